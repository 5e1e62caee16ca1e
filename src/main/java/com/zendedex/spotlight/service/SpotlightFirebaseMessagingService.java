/*
 * Turns incoming Firebase data messages into a system notification and keeps the device token
 * current. onMessageReceived acts only on messages with a data payload. It reads message, screen,
 * postId, commentId, badgeCount and sound, and broadcasts the badge count on the RxBus. It then
 * builds a notification whose tap opens MainActivity if isAppRunning finds the app's process, or
 * SplashActivity otherwise, carrying those values as extras. onNewToken hands each refreshed token
 * to DeviceManager.
 */
package com.zendedex.spotlight.service;

import amazonaws.mobile.util.ThreadUtils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zendedex.spotlight.MainActivity;
import com.zendedex.spotlight.R;
import com.zendedex.spotlight.SplashActivity;
import com.zendedex.spotlight.bus.BusEvent;
import com.zendedex.spotlight.bus.EventIds;
import com.zendedex.spotlight.bus.RxBus;
import com.zendedex.spotlight.device.DeviceManager;

import java.util.List;

public class SpotlightFirebaseMessagingService extends FirebaseMessagingService {
    private static final String LOG_TAG = "SpotlightFirebaseMsgSvc";

    /**
     * Shared RxBus instance; the badge count from each data message is posted here as an
     * EVENT_NOTIFICATION_BADGE_COUNT event.
     */
    private RxBus rxBus = RxBus.getInstance();

    @Override
    public void onNewToken(String s) {
        Log.d("LOG_TAG", "firebase onNewToken called");
        super.onNewToken(s);
        // Hands the new token to the DeviceManager singleton for this application context.
        DeviceManager.getInstance(getApplicationContext()).setDeviceToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any notification-payload body is only logged; when a data payload exists, body is
        // replaced by its message entry, which is null if that key is absent.
        String body;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // this is not currently used
            body = remoteMessage.getNotification().getBody();
            Log.d(LOG_TAG, "Message Notification Body: " + body);
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(LOG_TAG, "Message data payload: " + remoteMessage.getData());
            body = remoteMessage.getData().get("message");
            String screen = remoteMessage.getData().get("screen");
            // Without a screen key the screen extra defaults to notification.
            if (screen == null) {
                screen = "notification";
            }
            String postId = remoteMessage.getData().get("postId");
            String commentId = remoteMessage.getData().get("commentId");
            String bc =  remoteMessage.getData().get("badgeCount");
            int badgeCount;
            // A missing badgeCount leaves the badge number at 1 and posts no bus event; a value
            // that isn't a valid int makes Integer.parseInt throw NumberFormatException out of
            // this method before any notification is built.
            if (bc != null) {
                badgeCount = Integer.parseInt(bc);
                // badgeCount is assigned in both branches, so it isn't effectively final; this
                // copy is what the anonymous Runnable captures, and the post is handed to the UI
                // thread instead of running on the thread the message arrived on.
                final int finalBadgeCount = badgeCount;
                // tell the current screen about the new badge count
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        SpotlightFirebaseMessagingService.this.rxBus.post(
                                new BusEvent(EventIds.EVENT_NOTIFICATION_BADGE_COUNT, finalBadgeCount));
                    }
                });
            } else {
                badgeCount = 1;
            }
            // The channel is the one MainActivity creates.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                    getResources().getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.ic_app_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setNumber(badgeCount)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setColor(getResources().getColor(R.color.color_accent))
                    .setDefaults(-1)
                    .setContentText(body)
                    .setAutoCancel(true);
            String sound = remoteMessage.getData().get("sound");
            // Only the presence of the sound key matters: any value selects the system default
            // notification sound, and the value itself is never read.
            if (sound != null) {
                Uri defaultSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                notificationBuilder.setSound(defaultSoundUri);
            }
            // Masking keeps the low 28 bits of the clock, so the cast gives a non-negative int
            // from 0 to 268435455; as the PendingIntent request code it keeps taps from different
            // messages from sharing one intent and its extras.
            int notif_id = (int) (System.currentTimeMillis() & 0xfffffff);
            // Build an Intent to relaunch into the main activity or splash activity depending on whether we're running
            Intent intent;
            if (isAppRunning(this, "com.zendedex.spotlight")) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, SplashActivity.class);
            }
            intent.putExtra("default", body);
            intent.putExtra("screen", screen);
            intent.putExtra("postId", postId);
            intent.putExtra("commentId", commentId);
            // The PendingIntent is immutable, so its extras are fixed when it is created; the
            // notification is posted with id 0, so each new message replaces the one already shown
            // instead of stacking.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, notif_id, intent,
                    PendingIntent.FLAG_IMMUTABLE));
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).notify(0, notificationBuilder.build());
        }
    }

    /**
     * Scans the running app processes for one whose name equals packageName exactly; a null list
     * from ActivityManager counts as not running. The result only picks the tap target in
     * onMessageReceived.
     */
    public static boolean isAppRunning(final Context context, final String packageName) {
        @SuppressLint("ServiceCast") final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
