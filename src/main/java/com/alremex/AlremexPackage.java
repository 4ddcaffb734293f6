/*
 * Registers the app's native code with React Native. createNativeModules gives two modules, each
 * built with the React context, and createViewManagers gives two view managers that take no
 * context. Each call builds new instances, so no object is shared between calls.
 */
package com.alremex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.alremex.notifications.PushNotificationHandler;
import com.alremex.timeline.TimelineManager;
import com.alremex.workoutBuilder.WorkoutBuilderManager;
import com.alremex.workoutintervalplayer.WorkoutIntervalPlayerModule;

import java.util.Arrays;
import java.util.List;

public class AlremexPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(
                new PushNotificationHandler(reactContext),
                new WorkoutIntervalPlayerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(
                new TimelineManager(),
                new WorkoutBuilderManager());
    }
}
