package com.dalberel.molin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalberel.molin.core.AlarmReceiver;
import com.dalberel.molin.core.AppContextHelper;
import com.dalberel.molin.service.MyFirebaseMessagingService;
import com.dalberel.molin.service.MyJobService;
import com.google.firebase.messaging.RemoteMessage;
import com.nicesongs.music2021.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Host;

public class NotificationTest extends AppTest {

    /**
     * Returns the notification with the largest when, or null if none is posted. With >=, a tie
     * goes to the one listed later.
     */
    private Notification latest() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification newest = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (newest == null || notification.when >= newest.when) {
                newest = notification;
            }
        }
        return newest;
    }

    private Notification alarm() throws InterruptedException {
        // setClass makes the broadcast explicit so AlarmReceiver gets it. runFor gives the
        // receiver 100 ms of looper time and some real time to post before the notification is
        // read.
        app.sendBroadcast(new Intent("android.media.action.DISPLAY_NOTIFICATION").setClass(app, AlarmReceiver.class));
        Host.runFor(100);
        return latest();
    }

    @Test
    public void alarmsPostDailySongsAndTappingOnePlaysIt() throws Exception {
        Notification first = alarm();
        String sent = new AppContextHelper(app).getStringPreference("alreadySent");
        Notification second = alarm();
        String title = second.extras.getString(Notification.EXTRA_TITLE);
        assertNotEquals(first.extras.getString(Notification.EXTRA_TITLE), title);
        // The test expects the "alreadySent" preference to change with each alarm, in step with
        // the differing title.
        assertNotEquals(sent, new AppContextHelper(app).getStringPreference("alreadySent"));

        // getSavedIntent unwraps the Intent held by the notification's PendingIntent.
        Intent tap = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        // With a language stored, LoginActivity does not route to the welcome screen, which it
        // does when none is set (see SplashTest).
        com.dalberel.molin.util.PreferenceUtil.putString(app, PREFS, "music_language", "en");
        Robolectric.buildActivity(LoginActivity.class, tap).setup();
        // Waits up to 15000 ms of app time for LoginActivity to start the player.
        Intent open = Host.nextStartedActivity(15000);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
        // The notification title is the song title wrapped in 《 and 》.
        assertEquals(title, "《" + ((TextView) player.findViewById(R.id.songTitle)).getText() + "》");
    }

    @Test
    public void aPushPostsItsNotificationWithTheServedImageAndItsDataStartsTheJob() throws Exception {
        Bundle payload = new Bundle();
        // The gcm.n keys are the notification part of the message as RemoteMessage reads it.
        // FileName and Title travel as data.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "New songs");
        payload.putString("gcm.n.body", "Ten new songs today");
        payload.putString("gcm.n.image", "http://127.0.0.1:18931/push/cover.png");
        payload.putString("FileName", "RainSong.wav");
        payload.putString("Title", "Rain Song");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // onMessageReceived runs on its own thread, as it does off the main thread on a device,
        // while it fetches the image. join waits up to 20 s of real time.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(payload)));
        delivery.start();
        delivery.join(20000);

        Notification posted = latest();
        assertEquals("New songs", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new songs today", posted.extras.getString(Notification.EXTRA_TEXT));
        // The sub text is the app name, which the payload does not carry.
        assertEquals("MingNanYu", posted.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertNotNull(posted.getLargeIcon());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("Rain Song", tap.getStringExtra("Title"));
        assertEquals(PlayerActivity.class.getName(), tap.getComponent().getClassName());
        // The data part of the push starts MyJobService.
        assertEquals(MyJobService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
