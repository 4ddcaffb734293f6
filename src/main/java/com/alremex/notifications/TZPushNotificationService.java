package com.alremex.notifications;

import static com.alremex.notifications.Constants.NOTIFICATION;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

/**
 * Hands a notification's like or reply action to the JS app as the headless task "TZPushNotificationAction":
 * actionIdentifier, notificationId, data (the push's JSON) and, for a reply, the typed text under KEY_REPLY.
 */
public class TZPushNotificationService extends HeadlessJsTaskService {
    public static final String TASK_KEY = "TZPushNotificationAction";

    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        Bundle notification = intent.getBundleExtra(NOTIFICATION);
        if (notification == null) {
            return null;
        }
        Bundle reply = RemoteInput.getResultsFromIntent(intent);
        if (reply != null) {
            String key = TZPushNotificationListenerService.CustomNotification.KEY_TEXT_REPLY;
            notification.putString(key, String.valueOf(reply.getCharSequence(key)));
        }
        return new HeadlessJsTaskConfig(TASK_KEY, Arguments.fromBundle(notification), 60000, true);
    }
}
