/*
 * A Robolectric test of the reminder alarm set up by launching the app. Two starts with a pause
 * between them must leave one database entry and one scheduled alarm. Firing that alarm must post
 * notification 1200 and schedule the next one. It reuses the clock and assertion helpers from
 * AlarmScheduleTest, and restores the default time zone after the test.
 */
package com.norsadex;

import static com.norsadex.AlarmScheduleTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.a.a.screens.RunningApp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

public class ReminderTest extends RunningApp {
    /**
     * Taken when the test instance is built, before clockAt replaces the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void startSetsTheEveningAlarmOnceAndItsFiringPostsTheReminder() {
        // Wednesday 20:00 is past the 19:00 alarm time, so today is out and the next alarm is two
        // days on.
        clockAt(Calendar.WEDNESDAY, 20, 0);
        launch();
        // The pause and the second launch check that starting again neither adds an entry nor
        // schedules a second alarm.
        controller.pause();
        launch();

        assertEquals(1, new AlarmDatabase(activity).getAllEntries().size());
        ShadowAlarmManager alarms = alarms(activity);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm evening = alarms.peekNextScheduledAlarm();
        assertAlarmInDays(2, evening);

        // fireAlarm delivers the alarm's intent, and idling runs the code that handles it.
        alarms.fireAlarm(evening);
        shadowOf(Looper.getMainLooper()).idle();
        assertReminder(activity, notifications(activity).getNotification(1200));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The clock has not moved, so the rescheduled alarm is again two days ahead.
        assertAlarmInDays(2, alarms.peekNextScheduledAlarm());
    }
}
