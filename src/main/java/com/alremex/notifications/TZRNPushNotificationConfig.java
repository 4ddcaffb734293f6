/*
 * The meta-data Bundle is read once, at construction. If it can't be read or the manifest declares
 * none, the empty Bundle stays, so both getters give null and callers must supply their own
 * defaults.
 */
package com.alremex.notifications;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The notification channel's name and description, from the app's manifest meta-data. */
public class TZRNPushNotificationConfig {
    private static final String KEY_CHANNEL_NAME = "com.dieam.reactnativepushnotification.notification_channel_name";
    private static final String KEY_CHANNEL_DESCRIPTION = "com.dieam.reactnativepushnotification.notification_channel_description";

    private Bundle metadata = new Bundle();

    public TZRNPushNotificationConfig(Context context) {
        try {
            Bundle appMetadata = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data, so the empty default is
            // kept in that case.
            if (appMetadata != null) {
                metadata = appMetadata;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: the callers' defaults apply
        }
    }

    public String getChannelName() {
        return metadata.getString(KEY_CHANNEL_NAME);
    }

    public String getChannelDescription() {
        return metadata.getString(KEY_CHANNEL_DESCRIPTION);
    }
}
