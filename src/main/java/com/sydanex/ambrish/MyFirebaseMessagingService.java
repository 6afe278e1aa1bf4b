package com.sydanex.ambrish;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sydanex.ambrish.activity.NotificationsActivity;
import com.sydanex.ambrish.utils.NotificationUtils;

/**
 * Firebase messaging service
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private NotificationUtils notificationUtils;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Only messages with a notification part do anything here. The body is stored through
     * SQLService and then handled for the foreground.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null) {
            return;
        }

        if (remoteMessage.getNotification()!= null) {
            Log.d(TAG, "Notification Body:" + remoteMessage.getNotification().getBody());

            // The body is passed under "message_id", the extra key SQLService reads before
            // inserting a note.
            final Intent intent = new Intent(MyFirebaseMessagingService.this, SQLService.class);
            intent.putExtra("message_id", remoteMessage.getNotification().getBody());
            startService(intent);

            handleNotification(remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Acts only in the foreground. It broadcasts "pushNotification" with extra "message", plays a
     * sound and posts a notification that opens NotificationsActivity.
     */
    private void handleNotification(String message) {
        Log.d(TAG + "1", "handleNotification");
        Log.d(TAG + "1", "Notification Body: " + message);
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();

            Intent intent = new Intent(getApplicationContext(), NotificationsActivity.class);
            intent.putExtra("message", message);

            // The current time in milliseconds, as a string, serves as the notification timestamp.
            showNotificationMessage(getApplication(), "The Ielts App", message, String.valueOf(System.currentTimeMillis()), intent);
        }
        // If the app is in background, firebase itself handles the notification
    }

    /**
     * This method is to handle the data messages
     * @param intent
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // Every extra is copied into a data map, and onMessageReceived gets it only while the app
        // is in the background. The superclass has had the intent once above and gets it no
        // second time.
        try {
            if (intent.getExtras() != null) {
                RemoteMessage.Builder builder = new RemoteMessage.Builder("MyFirebaseMessagingService");
                for (String key : intent.getExtras().keySet()) {
                    // An extra whose value is null throws here, and the catch ends the copy.
                    builder.addData(key, intent.getExtras().get(key).toString());
                }
                if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                    RemoteMessage message = builder.build();
                    onMessageReceived(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing notification with text
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {

        notificationUtils = new NotificationUtils(context);

        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK removes
        // the task's existing activities first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }


}
