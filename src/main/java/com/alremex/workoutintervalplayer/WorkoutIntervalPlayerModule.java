/*
 * Exposed to JS as WorkoutIntervalPlayer; start and stop each build an explicit intent for
 * WorkoutIntervalPlayerService with no extras, the first to start it in the foreground and the
 * second to stop it.
 */
package com.alremex.workoutintervalplayer;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/** The JS module that starts and stops the interval workout player; its ticks reach JS as "SimpleTimerTick". */
public class WorkoutIntervalPlayerModule extends ReactContextBaseJavaModule {
    public static final String FINISH_KEY = "finished";

    public WorkoutIntervalPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WorkoutIntervalPlayer";
    }

    @ReactMethod
    public void start() {
        // On Android 8 and later, startForegroundService obliges the service to call
        // startForeground soon after, or the system stops it with an error.
        ContextCompat.startForegroundService(getReactApplicationContext(),
                new Intent(getReactApplicationContext(), WorkoutIntervalPlayerService.class));
    }

    @ReactMethod
    public void stop() {
        getReactApplicationContext().stopService(new Intent(getReactApplicationContext(), WorkoutIntervalPlayerService.class));
    }
}
