/*
 * Schedules alarms and also acts on them as a broadcast receiver. A boot broadcast only re-arms
 * the alarms; any other broadcast, including the PendingIntents built in createAlarmIntent, may
 * post a notification and then re-arms. scheduleAlarms cancels the enabled alarms' PendingIntents,
 * loads every entry from AlarmDatabase and sets one exact wake-up for each enabled alarm on its
 * next enabled weekday. Each PendingIntent uses the alarm's row id as its request code, so cancel
 * and set address the same entry. Notifications reuse id 1200 and channel "225", so a new one
 * replaces the one before it.
 */
package com.norsadex;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melvetia.realtalkingmonkey.R;
import com.melvetia.realtalkingmonkey.TalkingBabyBoy;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class AlarmManagerHelper extends BroadcastReceiver {
    boolean active;

    /**
     * Static, so it is shared by every instance; it is assigned in showNotification.
     */
    static NotificationManager manager;
    boolean notificationShown;
    String message;
    String tag;
    String text;
    Notification notification;
    /**
     * Must be set before randomMessage runs; postNotification assigns it first.
     */
    Resources resources;

    boolean receiving;

    public AlarmManagerHelper() {
        super();
        message = "";
        text = "";
        tag = "";

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system clears alarms set with AlarmManager on reboot, so on boot the alarms are only
        // re-armed and no notification is posted.
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            scheduleAlarms(context);
        } else {
            // The notification comes first, then the next occurrence is set, because the alarm
            // that just fired was a one-shot exact alarm.
            showNotification(context);
            scheduleAlarms(context);
        }
    }

    public static void scheduleAlarms(Context ctxt) {
        // Cancelling first removes the earlier registrations before new times are computed from
        // the current database contents.
        cancelAlarms(ctxt);

        AlarmDatabase adapter = new AlarmDatabase(ctxt);
        List<AlarmEntry> alarms = adapter.getAllEntries();

        // getAllEntries returns null when there are no rows.
        if (alarms == null || alarms.size() == 0) {
            return;
        }

        for (AlarmEntry alarm : alarms) {
            if (alarm.enabled) {

                PendingIntent pendingIntent = createAlarmIntent(ctxt, alarm);
                Calendar calendar = Calendar.getInstance();
                // The day loop below runs Sunday to Saturday, so the week does too, whatever the locale.
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
                calendar.set(Calendar.MINUTE, alarm.minute);
                // Seconds are zeroed, but milliseconds keep the current value.
                calendar.set(Calendar.SECOND, 0);

                boolean added = false;
                // Calendar numbers the days 1 for Sunday through 7 for Saturday, and entry day
                // index i - 1 matches day i.
                int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minuteNow = Calendar.getInstance().get(Calendar.MINUTE);
                // First pass: find the earliest enabled day from today on that is still ahead. For
                // example, on Wednesday (4) at 10:30, an alarm at 09:00 on Monday and Friday skips
                // Monday (2 < 4) and is set for Friday 09:00. An alarm for the current minute
                // counts as already past.
                for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; ++i) {
                    if (alarm.isDayEnabled(i - 1) && i >= today) {
                        if (!(i == today && alarm.hour < hourNow) &&
                                !(i == today && alarm.hour == hourNow && alarm.minute <= minuteNow)
                                ) {
                            calendar.set(Calendar.DAY_OF_WEEK, i);
                            setAlarm(ctxt, calendar, pendingIntent);
                            added = true;
                            break;
                        }
                    }
                }

                // Second pass, for when nothing is left this week: the earliest enabled day up to
                // today is moved one week ahead, but only for weekly alarms. For example, on
                // Friday at 20:00 a weekly 09:00 Monday/Friday alarm gets next Monday; a
                // non-weekly alarm is not set.
                if (!added) {
                    for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; ++i) {
                        if (alarm.isDayEnabled(i - 1) && i <= today) {
                            if (alarm.weekly) {
                                calendar.set(Calendar.DAY_OF_WEEK, i);
                                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                                setAlarm(ctxt, calendar, pendingIntent);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private static void setAlarm(Context ctxt, Calendar calendar, PendingIntent pendingIntent) {
        AlarmManager manager = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Rebuilds each enabled alarm's PendingIntent so that AlarmManager.cancel can match it.
     * Matching ignores extras, so the component and the request code (the alarm id) decide which
     * alarm is cancelled.
     */
    public static void cancelAlarms(Context ctxt) {
        AlarmDatabase adapter = new AlarmDatabase(ctxt);
        List<AlarmEntry> alarms = adapter.getAllEntries();

        if (alarms == null) {
            return;
        }

        for (AlarmEntry alarm : alarms) {
            if (alarm.enabled) {

                PendingIntent pendingIntent = createAlarmIntent(ctxt, alarm);

                AlarmManager manager = (AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE);
                manager.cancel(pendingIntent);
            }
        }
    }

    private static PendingIntent createAlarmIntent(Context ctxt, AlarmEntry alarm) {
        Intent intent = new Intent(ctxt, AlarmManagerHelper.class);

        intent.putExtra("id", alarm.id);
        intent.putExtra("name", alarm.name);
        intent.putExtra("timeHour", alarm.hour);
        intent.putExtra("timeMinute", alarm.minute);
        // An entry with no tone, which AlarmDatabase loads as a null Uri, passes an empty tone.
        intent.putExtra("alarmTone", ((alarm.tone != null) ? alarm.tone.toString() : ""));
        intent.putExtra("repeatWeekly", alarm.weekly);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The row id, cast to int, is the request code, so each alarm has its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of one that already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, (int) alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Runs for every broadcast other than boot, but posts only on Sunday, Tuesday, Wednesday,
     * Friday and Saturday. On Monday or Thursday nothing is shown, though onReceive still
     * reschedules.
     */
    private void showNotification(Context context) {
        receiving = true;
        active = true;
        // Get the notification manager service.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Set the icon, scrolling text and timestamp
        notification = new Notification(R.drawable.ic_launcher, message,
                System.currentTimeMillis());
        // Removes the notification this instance posted before, since the same id 1200 is about to
        // be reused.
        if (notificationShown == true) {
            manager.cancel(1200);
            notificationShown = false;
        }
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        if(today == Calendar.SUNDAY || today == Calendar.TUESDAY || today == Calendar.WEDNESDAY || today == Calendar.FRIDAY || today == Calendar.SATURDAY) {
            postNotification(context);
        }

        notificationShown = true;
    }
    /**
     * nextInt(14) yields 0 to 13, and the switch covers each of these, so the initial string is
     * replaced in every case. It reads the resources field, which must already be set.
     */
    private String randomMessage() {
        String rs = resources.getString(R.string.no_one_talk);
        int rand = new Random().nextInt(14);
        switch (rand) {
            case 0:
                rs = resources.getString(R.string.hello_friend);
                break;
            case 1:
                rs = resources.getString(R.string.no_one_talk);
                break;
            case 2:
                rs = resources.getString(R.string.come_back);
                break;
            case 3:
                rs = resources.getString(R.string.luv_u);
                break;
            case 4:
                rs = resources.getString(R.string.forget);
                break;
            case 5:
                rs = resources.getString(R.string.sounds_fun);
                break;
            case 6:
                rs = resources.getString(R.string.miss_you);
                break;
            case 7:
                rs = resources.getString(R.string.hungry_cat);
                break;
            case 8:
                rs = resources.getString(R.string.play_with_me);
                break;
            case 9:
                rs = resources.getString(R.string.ready_fun);
                break;
            case 10:
                rs = resources.getString(R.string.your_smile);
                break;
            case 11:
                rs = resources.getString(R.string.always_here);
                break;
            case 12:
                rs = resources.getString(R.string.still_friends);
                break;
            case 13:
                rs = resources.getString(R.string.why_take_care);
                break;
        }

        return rs;
    }
    public void postNotification(Context context) {

        // Assigned before randomMessage is called, because randomMessage uses this field.
        resources = context.getResources();
        try {
            // Set the info for the views that show in the notification panel.
            message = randomMessage();
            // The title and the text are drawn separately and can be the same string.
            String detail = randomMessage();

            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = "225";
            // Android 8.0 and later need a notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotifyMgr.getNotificationChannel(channelId) == null) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "vod", importance);

                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                // Values alternate off and on durations in milliseconds, starting with a 100 ms
                // delay.
                mChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });

                mNotifyMgr.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setAutoCancel(true);
            Intent notifyIntent = new Intent(context, TalkingBabyBoy.class);

            notifyIntent.putExtra("fromNoti","");
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher));

            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across posts and
            // updates its extras.
            PendingIntent pendingintent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingintent);
            mBuilder.setContentTitle(message);
            mBuilder.setContentText(detail);
            mBuilder.setSubText("");
            mNotifyMgr.notify(1200, mBuilder.build());
        } catch (Exception e) {
            // Any failure is printed and swallowed, so onReceive still goes on to scheduleAlarms.
            e.printStackTrace();
        }
    }



}
