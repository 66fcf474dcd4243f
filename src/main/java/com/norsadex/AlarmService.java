/*
 * A started service that posts one notification with two random messages and then stops itself. It
 * posts only when it is started with a non-null intent, the "prefEnableNoti" preference is on
 * (default true) and the day filter allows it. The preference is read once in onCreate. The
 * notification uses the same id 1200, channel "225", day filter and TalkingBabyBoy content intent
 * as AlarmManagerHelper, so either class replaces the other's notification.
 */
package com.norsadex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.melvetia.realtalkingmonkey.R;
import com.melvetia.realtalkingmonkey.TalkingBabyBoy;

import java.util.Calendar;
import java.util.Random;

public class AlarmService extends Service {

    int hour;
    SharedPreferences preferences;

    /**
     * Static, so it is shared by every instance and is reassigned in each showNotification.
     */
    static NotificationManager notificationManager;
    boolean notificationShown;
    String message;
    String tag;
    String text;
    Notification notification;
    boolean enabled;
    Resources resources;

    @Override
    public void onCreate() {
        super.onCreate();
        resources = getResources();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read only when the service is created; a change made while the service is alive is not
        // seen until it is created again.
        enabled = preferences.getBoolean("prefEnableNoti", true);
        message = "";
        text = "";
        tag = "";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as one from a system restart of the service, skips posting, and so
        // does a disabled preference.
        if (intent != null && enabled) {
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if(preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
            }
            preferences.edit();
            showNotification();
        }
        // The one-off work is done, so the service stops itself and is not restarted sticky.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts only on Sunday, Tuesday, Wednesday, Friday and Saturday. notificationShown starts
     * false in each new service instance, so the cancel step runs only on a repeated call to the
     * same instance.
     */
    private void showNotification()
    {
        // Get the notification manager service.
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Set the icon, scrolling text and timestamp
        notification = new Notification(R.drawable.ic_launcher, message,
                System.currentTimeMillis());
        if(notificationShown == true) {
            notificationManager.cancel(1200);
            notificationShown = false;
        }
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        if(today == Calendar.SUNDAY || today == Calendar.TUESDAY || today == Calendar.WEDNESDAY || today == Calendar.FRIDAY || today == Calendar.SATURDAY) {
            postNotification();
        }

        notificationShown = true;
    }
    /**
     * Same mapping as in AlarmManagerHelper: nextInt(14) picks one of the fourteen strings, and
     * every value 0 to 13 has a case. resources is set in onCreate, so it is available here.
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
    public void postNotification() {


        resources.getString(R.string.why_take_care);
        try {
            getResources();

            // Set the info for the views that show in the notification panel.
            message = randomMessage();
            String detail = randomMessage();

            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = "225";

            // Android 8.0 and later need a notification channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotifyMgr.getNotificationChannel(channelId) == null) {
                NotificationChannel mChannel = new NotificationChannel(channelId, "vod", importance);
                mNotifyMgr.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setAutoCancel(true);
            Intent notifyIntent = new Intent(this, TalkingBabyBoy.class);

            notifyIntent.putExtra("fromNoti","");
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher));

            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // AlarmManagerHelper builds an equal intent with request code 0, so both classes share
            // one PendingIntent, and FLAG_UPDATE_CURRENT updates its extras.
            PendingIntent pendingintent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingintent);
            mBuilder.setContentTitle(message);
            mBuilder.setContentText(detail);
            mBuilder.setSubText("");
            // Id 1200 replaces any notification already posted under it by either class.
            mNotifyMgr.notify(1200, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
