/*
 * Handles Firebase Cloud Messaging traffic. A message with a data payload schedules a MyJobService
 * job, and a message with a notification part is shown as a system notification that opens
 * PlayerActivity, with chosen data keys passed as extras. One message can do both. New tokens are
 * logged and handed to sendRegistrationToServer. showNotification fetches an optional image,
 * builds the notification and, on Android O and later, registers its channel before posting.
 */
package com.dalberel.molin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nicesongs.music2021.R;
import com.dalberel.molin.PlayerActivity;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);

        sendRegistrationToServer(s);
    }

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The data map is not passed to the job; the job only gets a fixed tag.
            scheduleJob();
        }

        // Handle notification message, if present.
        if (remoteMessage.getNotification() != null) {
            String messageBody = remoteMessage.getNotification().getBody();

            Log.d(TAG, "Message Notification Body: " + messageBody);
            String imgUrl = null;
            // The image URL is optional. When it is absent, imgUrl stays null and the notification
            // has no large icon.
            if (remoteMessage.getNotification().getImageUrl() != null) {
                imgUrl = remoteMessage.getNotification().getImageUrl().toString();
            }
            // The data map is passed along too, so a notification message can also carry routing
            // keys for PlayerActivity.
            showNotification(remoteMessage.getNotification().getTitle(), messageBody, imgUrl, remoteMessage.getData());
        }

    }

    /**
     * Receives a refreshed FCM token; currently does nothing with it.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title       FCM message title received.
     * @param messageBody FCM message body received.
     */
    private void showNotification(String title, String messageBody, String imgUrl, Map<String, String> m) {

        Intent intent = new Intent(this, PlayerActivity.class);// PlayerActivity
        // Each of the four data keys is copied only when present, so PlayerActivity must treat
        // every extra as optional.
        String newMarketUrl = m.get("NewMarketUrl"); // 应该是 String 类型
        if (null != newMarketUrl) {
            intent.putExtra("NewMarketUrl", newMarketUrl);
        }
        String app = m.get("App");
        if (app != null) {
            intent.putExtra("App", app);
        }
        String fileName = m.get("FileName");
        if (fileName != null) {
            intent.putExtra("FileName", fileName);
        }
        String mTitle = m.get("Title");
        if (mTitle != null) {
            intent.putExtra("Title", mTitle);
        }

        // CLEAR_TOP with SINGLE_TOP reuses a PlayerActivity already running at the top of the task
        // and hands the new extras to it, instead of starting another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one pending
        // intent, and its extras are overwritten by the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bit = null;
        if (imgUrl != null) {
            RequestBuilder<Bitmap> lf = Glide.with(this).asBitmap();
            lf.load(imgUrl);
            FutureTarget<Bitmap> futureTarget =
                    lf.submit();
            try {
                // get() blocks until Glide has decoded the bitmap. Any failure is printed and bit
                // stays null, so the notification is still posted, just without a large icon.
                bit = futureTarget.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(this).clear(futureTarget);
        }

        // The builder and the channel created below use the same channel ID. On Android O and
        // later, a notification posted to a channel that does not exist is not shown.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_stat_ic_notification)
                        .setContentTitle(title)
                        .setSubText(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                        .setLargeIcon(bit)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // VISIBILITY_SECRET keeps this channel's notifications off the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setLightColor(Color.RED);
            channel.canShowBadge();
            channel.enableVibration(true);
            channel.getAudioAttributes();
            channel.getGroup();
            channel.setBypassDnd(true);
            channel.setVibrationPattern(new long[]{100, 100, 200});
            channel.shouldShowLights();
            // This runs for every notification. When the channel ID already exists, the call does
            // not reset the settings already in place.
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed ID of 0 makes each new notification replace the one before instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // mustSchedule throws instead of returning a status when the job cannot be scheduled, so a
        // failure propagates out of onMessageReceived.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job.Builder builder = dispatcher.newJobBuilder();
        builder.setService(MyJobService.class);
        builder.setTag("my-job-tag");
        Job myJob = builder.build();


        dispatcher.mustSchedule(myJob);
    }


}
