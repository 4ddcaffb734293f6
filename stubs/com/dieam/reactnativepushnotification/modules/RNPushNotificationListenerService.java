/*
 * Stand-in for react-native-push-notification's listener service: its default handling of a push shows a plain
 * notification of the message's "title" and "message" data in the library's channel.
 */
package com.dieam.reactnativepushnotification.modules;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class RNPushNotificationListenerService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "rn-push-notification-channel-id";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "rn-push-notification-channel", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(message.getData().get("title"))
                .setContentText(message.getData().get("message"))
                .build();
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), notification);
    }
}
