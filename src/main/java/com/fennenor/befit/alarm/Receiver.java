/*
 * Turns alarm broadcasts into notifications and re-arms the alarms. Action a posts the daily
 * notification and b the after-days one, each opening WelcomeActivity, playing the default
 * notification sound and clearing itself when tapped; any other action posts nothing. The second
 * switch then moves the fired alarm to its next time, or for any other action restores both alarms
 * from their stored settings.
 */
package com.fennenor.befit.alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.fennenor.befit.R;

public class Receiver extends BroadcastReceiver {

    // Applies a big picture style to the notification; returns null if that fails
    private NotificationCompat.Style createBigPictureStyle(Context context, NotificationCompat.Builder builder,
                                                           int title, int text) {
        // If decoding the image or reading the strings throws, setStyle is never reached, so the
        // builder keeps its plain style and the notification is still posted.
        NotificationCompat.Style style = null;
        try {
            // The same drawable serves both alarm kinds; title and text arrive as string resource
            // ids.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.image_welcome_activity_0_land);
            NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle();
            bpStyle.bigPicture(bm);
            bpStyle.setBigContentTitle(context.getString(title));
            bpStyle.setSummaryText(context.getString(text));
            style = bpStyle;
            builder.setStyle(style);
        } catch (Exception e) {
            style = null;
        }
        return style;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // notify stays true only for the two known actions, so other broadcasts reach the
        // rescheduling switch without showing anything.
        boolean notify = true;

        switch (action) {

            case "a":
                builder.setContentIntent(AlarmIntents.buildActivityIntent(context, 1));
                builder.setContentTitle(context.getString(R.string.alarm_notification_daily_notification_title));
                builder.setContentText(context.getString(R.string.alarm_notification_daily_notification_text));
                builder.setTicker(context.getString(R.string.alarm_notification_daily_notification_ticker));
                builder.setSmallIcon(R.drawable.ic_download_service);
                builder.setAutoCancel(true);
                builder.setSound(alarmSound);

                createBigPictureStyle(context, builder, R.string.alarm_notification_daily_notification_title,
                        R.string.alarm_notification_daily_notification_text);

                break;

            case "b":
                builder.setContentIntent(AlarmIntents.buildActivityIntent(context, 2));
                builder.setContentTitle(context.getString(R.string.alarm_notification_after_days_notification_title));
                builder.setContentText(context.getText(R.string.alarm_notification_after_days_notification_text));
                builder.setTicker(context.getText(R.string.alarm_notification_after_days_notification_ticker));
                builder.setSmallIcon(R.drawable.ic_download_service);
                builder.setAutoCancel(true);
                builder.setSound(alarmSound);

                createBigPictureStyle(context, builder, R.string.alarm_notification_after_days_notification_title,
                        R.string.alarm_notification_after_days_notification_text);

                break;

            default:
                notify = false;
                break;
        }

        // Both kinds use id 1, so a new notification replaces any earlier one still shown,
        // whichever kind it was.
        if (notify)
            notificationManager.notify(1, builder.build());

        // Each alarm is set once, so this step is what keeps it repeating; the default case
        // restores both alarms without restarting the after-days countdown.
        switch (action) {

            case "a":
                AlarmScheduler.scheduleNextAlarm(context, 1);
                break;

            case "b":
                AlarmScheduler.scheduleNextAlarm(context, 2);
                break;

            default:
                AlarmScheduler.rescheduleAlarms(context, false);
                break;
        }
    }
}
