/*
 * Wraps a context to post push messages as notifications on one channel with one fixed id, so each
 * new message replaces the last, and to play the default notification sound.
 * showNotificationMessage builds a pending intent, makes sure the channel exists on newer Android
 * versions, then posts. isAppIsInBackground is static and scans running processes for a foreground
 * entry carrying this package.
 */
package com.sydanex.ambrish.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Posts push messages as system notifications and plays the notification sound.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    private static final String CHANNEL_ID = "ielts_notifications";
    private static final String CHANNEL_NAME = "Notifications";
    private static final int NOTIFICATION_ID = 100;

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Posts a notification that opens the given intent. Does nothing when the message is empty.
     * The timestamp is in milliseconds; if it does not parse, the current time is used.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with request code
        // 0, so a tap opens the latest intent. FLAG_IMMUTABLE is added from Android M on, where it
        // exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Channels exist from Android O on. Re-creating an unchanged channel does nothing, so this
        // runs safely on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        long when;
        try {
            // Long.parseLong throws NumberFormatException on null or non-numeric text such as
            // "abc", and both cases fall back to now.
            when = Long.parseLong(timeStamp);
        } catch (NumberFormatException e) {
            when = System.currentTimeMillis();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Plays the default notification sound.
     */
    public void playNotificationSound() {
        // Any failure while fetching or playing the ringtone is logged and swallowed, so callers
        // need no error handling.
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            if (r != null) {
                r.play();
            }
        } catch (Exception e) {
            Log.e(TAG, "playNotificationSound: " + e.getMessage());
        }
    }

    /**
     * True unless a foreground process lists this app's package.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        // getRunningAppProcesses can return null, which is treated as no foreground process.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            // Only entries with foreground importance count, and pkgList is checked for null
            // before it is scanned.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.pkgList != null) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
