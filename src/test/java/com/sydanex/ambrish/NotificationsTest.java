/*
 * Robolectric tests of the push path, the notifications screen and the scheduled job. The push
 * test marks the app's process as foreground and hands a message intent to
 * MyFirebaseMessagingService. It then runs the SQLService that the push started and checks the
 * stored note, the local broadcast, the notification sound and the posted notification. The screen
 * test seeds DatabaseHelper and checks newest-first order, the day-first date format and a live
 * broadcast update. The job test checks the manifest permission, the return value of onStartJob
 * and its log line.
 */
package com.sydanex.ambrish;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.sydanex.ambrish.activity.NotificationsActivity;
import com.sydanex.ambrish.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message, the notifications screen, the scheduled job. */
public class NotificationsTest extends AppTestSupport {

    /**
     * Shared by all three tests for system services, the database and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushInForegroundIsStoredBroadcastSoundedAndNotified() throws Exception {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        me.pkgList = new String[] {app.getPackageName()};
        // Makes the app's own process the only running one, at foreground importance, so the push
        // takes its in-foreground path.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        final List<String> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives every data source default media info so the ringtone player can be prepared. The
        // players are collected to check what was played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        // Android delivers the push to the messaging service.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Result").putExtra("gcm.n.body", "Your test is graded");
        // Fed straight to handleIntent, as Android would deliver a push to the messaging service.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().handleIntent(push);
        shadowOf(Looper.getMainLooper()).idle();

        // Android runs the note store service it started.
        final SQLService sql = Robolectric.buildService(SQLService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        // The service stopping itself marks the end of its work, so the stored note can be read
        // after this.
        waitUntil(() -> shadowOf(sql).isStoppedBySelf());
        assertEquals("Your test is graded", new DatabaseHelper(app).getAllNotes().get(0).getNote());
        assertEquals(Collections.singletonList("Your test is graded"), broadcast);
        assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your test is graded", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens NotificationsActivity.
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationsListNewestFirstDayFirstAndShowAPushAtOnce() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Older is stored first and Newer second, and the list shows Newer on top.
        db.insertNote("Older");
        db.insertNote("Newer");
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).setup();
        RecyclerView rv = screen.get().findViewById(R.id.rv_notifications);
        assertEquals(2, laidOut(rv).getAdapter().getItemCount());
        assertEquals("Newer", text(row(rv, 0), R.id.tv_desc));
        String ts = db.getAllNotes().get(0).getTimestamp(); // yyyy-MM-dd HH:mm:ss
        // yyyy-MM-dd HH:mm:ss is shown as dd/MM/yyyy HH:mm:ss. Characters 8-10 give the day, 5-7
        // the month, 0-4 the year, and from index 10 the space and time follow unchanged.
        assertEquals(ts.substring(8, 10) + "/" + ts.substring(5, 7) + "/" + ts.substring(0, 4) + ts.substring(10),
                text(row(rv, 0), R.id.txt_date));

        // As Android runs a push: the broadcast reaches the open screen, the note is stored after.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("pushNotification").putExtra("message", "Newest"));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast alone adds a row at the top, before anything is stored.
        assertEquals(3, laidOut(rv).getAdapter().getItemCount());
        assertEquals("Newest", text(row(rv, 0), R.id.tv_desc));
        assertTrue(text(row(rv, 0), R.id.txt_date).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Older", text(row(rv, 2), R.id.tv_desc));
        // The note is stored only after the screen has shown it. The pause and resume that follow
        // must then show three rows, not a duplicate.
        db.insertNote("Newest");

        screen.pause().resume();
        assertEquals(3, laidOut(rv).getAdapter().getItemCount());
        assertEquals("Newest", text(row(rv, 0), R.id.tv_desc));
    }

    @Test
    public void scheduledJobIsDeclaredLogsAndFinishes() throws Exception {
        assertEquals("android.permission.BIND_JOB_SERVICE", app.getPackageManager()
                .getServiceInfo(new ComponentName(app, MyJobService.class), 0).permission);
        // onStartJob returning false tells JobScheduler that no work is still running for this
        // job.
        assertFalse(Robolectric.buildService(MyJobService.class).create().get().onStartJob(null));
        assertEquals("Performing long running task in scheduled job", ShadowLog.getLogsForTag("MyJobService").get(0).msg);
    }
}
