/*
 * React Native module named "PushNotificationHandler" that lets JavaScript cancel notifications by
 * id and briefly show a send-status message. Ids arrive as strings, are parsed to ints, and
 * anything null or non-numeric is logged and ignored.
 */
package com.alremex.notifications;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alremex.R;

public class PushNotificationHandler extends ReactContextBaseJavaModule {

    private static final String TAG = "PushNotificationHandler";

    public PushNotificationHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Cancels the notification whose id matches the parsed string, for example "123" cancels id
     * 123.
     */
    @ReactMethod
    public void completeHandler(String notificationId) {
        if (notificationId == null) {
            Log.e(TAG, "notificationId is null");
            return;
        }
        try {
            int id = Integer.parseInt(notificationId);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getReactApplicationContext());
            notificationManager.cancel(id);
        } catch (NumberFormatException e) {
            Log.e(TAG, "notificationId is not a number");
        }

    }

    /**
     * Reuses the given id, so the status text replaces the notification already shown under it,
     * and the status notification is then removed after a delay.
     */
    @ReactMethod
    public void messageEvent(String notificationId, boolean success) {
        if (notificationId == null) {
            Log.e(TAG, "notificationId is null");
            return;
        }
        try {
            int id = Integer.parseInt(notificationId);
            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getReactApplicationContext());

            String message = success ? "Message sent" : "Message not sent";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getReactApplicationContext(), getChannelId())
                    .setSmallIcon(R.drawable.appicon)
                    .setContentTitle("")
                    .setContentText(message);

            notificationManager.notify(id, builder.build());
            // The cancel runs on the main looper 1000 ms later, which leaves the status text
            // visible for about one second.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(id);
                }
            }, 1000);

        } catch (NumberFormatException e) {
            Log.e(TAG, "notificationId is not a number");
        }
    }

    /**
     * This string must match the channel id that the listener service creates, or posts on Android
     * 8+ target a channel that does not exist.
     */
    public static  String getChannelId() {
        return "rn-push-notification-channel-id";
    }

    @Override
    public String getName() {
        return "PushNotificationHandler";
    }

}
