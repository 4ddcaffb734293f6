/* Stand-in for React Native's HeadlessJsTaskService: starts the JS task that getTaskConfig gives; the JS side records it. */
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public abstract class HeadlessJsTaskService extends Service {
    protected abstract HeadlessJsTaskConfig getTaskConfig(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig config = getTaskConfig(intent);
        if (config != null) {
            ((ReactApplication) getApplication()).getReactNativeHost().getCurrentReactContext()
                    .startHeadlessTask(config.getTaskKey(), config.getData());
        }
        // Stops at once, unlike React Native, which stops only once its tasks finish.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
