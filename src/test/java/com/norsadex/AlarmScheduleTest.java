/*
 * Robolectric tests of the evening reminder alarm: which time it is scheduled for after boot, when
 * its notification is posted, and how AlarmDatabase stores entries. clockAt fakes the day and hour
 * by replacing the default time zone. Each test changes that zone and the locale, and restoreZone
 * puts both back after it. The static helpers clockAt, alarms, notifications, assertAlarmInDays
 * and assertReminder are shared with ReminderTest through a static import. Every alarm the tests
 * expect is at 19:00 local time, and each reminder must use strings from LINES and open
 * TalkingBabyBoy.
 */
package com.norsadex;

import static java.util.Calendar.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.melvetia.realtalkingmonkey.R;
import com.melvetia.realtalkingmonkey.TalkingBabyBoy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * RobolectricTestRunner gives each test a fresh Robolectric application, so alarms, notifications
 * and the database start out empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {
    /**
     * String resources that a reminder's title and text may each be drawn from, independently of
     * each other.
     */
    static final int[] LINES = {R.string.hello_friend, R.string.no_one_talk, R.string.come_back, R.string.luv_u,
            R.string.forget, R.string.sounds_fun, R.string.miss_you, R.string.hungry_cat, R.string.play_with_me,
            R.string.ready_fun, R.string.your_smile, R.string.always_here, R.string.still_friends,
            R.string.why_take_care};
    /**
     * JUnit makes a new instance for each test, so these capture the defaults as they were before
     * that test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Calendar.getInstance() reads the real clock: a zone of the right offset makes local time that day and hour. */
    static void clockAt(int day, int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long real = utc.getTimeInMillis();
        utc.set(DAY_OF_WEEK, day);
        utc.set(HOUR_OF_DAY, hour);
        utc.set(MINUTE, minute);
        utc.set(SECOND, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (utc.getTimeInMillis() - real), "test"));
    }

    static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    static ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The expected time is today in the faked zone plus the given days, at 19:00:00. The tolerance
     * of 1000 ms covers the milliseconds that clockAt and this method leave in place.
     */
    static void assertAlarmInDays(int days, ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar want = Calendar.getInstance();
        want.add(DAY_OF_MONTH, days);
        want.set(HOUR_OF_DAY, 19);
        want.set(MINUTE, 0);
        want.set(SECOND, 0);
        assertEquals(want.getTimeInMillis(), alarm.triggerAtTime, 1000.0);
    }

    static void assertReminder(Context context, Notification reminder) {
        assertNotNull(reminder);
        List<String> lines = Arrays.stream(LINES).mapToObj(context::getString).collect(Collectors.toList());
        assertTrue(lines.contains(reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString()));
        assertTrue(lines.contains(reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        // The saved intent inside the content PendingIntent must name TalkingBabyBoy.
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(TalkingBabyBoy.class.getName(), opens.getComponent().getClassName());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /**
     * Makes an enabled alarm at 19:00 with the given day indexes set. The boot cases read these
     * indexes as 0 for Sunday through 6 for Saturday.
     */
    private void insert(boolean weekly, int... days) {
        AlarmEntry entry = new AlarmEntry();
        entry.name = "EveningBrief0432";
        entry.hour = 19;
        entry.weekly = weekly;
        entry.enabled = true;
        for (int day : days)
            entry.setDayEnabled(day, true);
        new AlarmDatabase(app).insertEntry(entry);
    }

    private void clearNotifications() {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Creates the service and delivers one start command, with flags 0 and start id 1.
     */
    private void startService() {
        Robolectric.buildService(AlarmService.class, new Intent(app, AlarmService.class)).create().startCommand(0, 1);
    }

    private void broadcast(Intent intent) {
        // Idling lets the receivers run before the caller asserts.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterBootTheAlarmIsSetForTheNextEnabledDayAfterNowWrappingToNextWeek() {
        insert(true, 0, 2, 3, 5, 6);
        // Each case is day, hour, minute and the expected days until the alarm. Wednesday 18:59
        // fires that same day. At Wednesday 19:00 the time has arrived, so the next enabled day is
        // Friday, two days on. Sunday 20:00 wraps to Tuesday.
        int[][] cases = {{WEDNESDAY, 18, 59, 0}, {WEDNESDAY, 19, 0, 2}, {MONDAY, 10, 0, 1}, {SATURDAY, 20, 0, 1}, {SUNDAY, 20, 0, 2}};
        // The UK's week starts on Monday.
        for (Locale country : new Locale[] {Locale.US, Locale.UK}) {
            // Both locales are run because Calendar's week fields, including those clockAt sets,
            // follow the default locale's first day of the week.
            Locale.setDefault(country);
            for (int[] c : cases) {
                clockAt(c[0], c[1], c[2]);
                broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                // Each boot must leave exactly one alarm, so rescheduling replaces the earlier one
                // rather than adding to it.
                assertEquals(1, alarms(app).getScheduledAlarms().size());
                assertAlarmInDays(c[3], alarms(app).peekNextScheduledAlarm());
            }
        }
        assertEquals(0, notifications(app).size());
    }

    @Test
    public void aOneOffAlarmWhoseDaysArePastIsNotSet() {
        // A one-off alarm for Monday, seen on Tuesday, has no day left to fire.
        insert(false, 1);
        clockAt(TUESDAY, 8, 0);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, alarms(app).getScheduledAlarms().size());
    }

    @Test
    public void theReminderIsPostedExceptOnMondayAndThursdayWhetherFiredOrStarted() {
        // Calendar numbers the days from SUNDAY (1) to SATURDAY (7), so the loop covers a full
        // week. Each day is tested both through the receiver and through a service start.
        for (int day = SUNDAY; day <= SATURDAY; day++) {
            clockAt(day, 19, 0);
            clearNotifications();
            broadcast(new Intent(app, AlarmManagerHelper.class));
            boolean posts = day != MONDAY && day != THURSDAY;
            assertEquals(posts ? 1 : 0, notifications(app).size());
            clearNotifications();
            startService();
            assertEquals(posts ? 1 : 0, notifications(app).size());
        }
        // The loop ends on Saturday, which posts, so notification 1200 exists to inspect.
        assertReminder(app, notifications(app).getNotification(1200));
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, AlarmService.class), 0));

        clearNotifications();
        // With prefEnableNoti off, a service start on Saturday, which would otherwise post, posts
        // nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefEnableNoti", false).commit();
        startService();
        assertEquals(0, notifications(app).size());
    }

    @Test
    public void savedAlarmsReadBackWithTheirDays() {
        // Weekly and enabled are left unset here, so their defaults must read back as false and
        // the tone as null.
        AlarmEntry entry = new AlarmEntry();
        entry.name = "wake";
        entry.hour = 7;
        entry.minute = 45;
        entry.setDayEnabled(1, true);
        entry.setDayEnabled(6, true);
        AlarmDatabase db = new AlarmDatabase(app);
        db.insertEntry(entry);
        insert(true, 0);

        List<AlarmEntry> saved = db.getAllEntries();
        assertEquals(2, saved.size());
        // getAllEntries returns the two entries in the order they were inserted.
        AlarmEntry back = saved.get(0);
        assertEquals("wake", back.name);
        assertEquals(7, back.hour);
        assertEquals(45, back.minute);
        assertTrue(!back.weekly && !back.enabled && saved.get(1).weekly && saved.get(1).enabled);
        assertNull(back.tone);
        for (int day = 0; day < 7; day++) {
            assertEquals(day == 1 || day == 6, back.isDayEnabled(day));
            assertEquals(day == 0, saved.get(1).isDayEnabled(day));
        }
    }
}
