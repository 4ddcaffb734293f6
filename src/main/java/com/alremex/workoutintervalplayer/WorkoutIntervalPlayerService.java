/*
 * Runs as a foreground service that emits a SimpleTimerTick event to JS once per second while it
 * is alive. The timer starts in onCreate, independent of start commands. onStartCommand only
 * promotes the service to the foreground with a silent, low-importance notification that opens
 * MainActivity. onDestroy cancels the timer and then sends one last event under the same name
 * carrying the finish flag, so JS tells the end apart from regular ticks by that key.
 */
package com.alremex.workoutintervalplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.alremex.MainActivity;
import com.alremex.R;
import com.alremex.RNEventSender;

import java.util.Timer;
import java.util.TimerTask;

public class WorkoutIntervalPlayerService extends Service {

    private static final String TAG = "NativePlayer";

    public static final String ACTION_TAG = "workoutinterval_start_action";
    public static final String START_ACTION = "workoutinterval_start_action";
    public static final String STOP_ACTION = "workoutinterval_stop_action";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only while started.
        return null;
    }

    /**
     * Both are set in onCreate and nulled by clear, so clear can run more than once without
     * failing.
     */
    private Timer timer;
    private TimerTask task;

    private final WorkoutIntervalPushNotificationConfig notificationConfig = new WorkoutIntervalPushNotificationConfig();

    private static final String CHANNEL_ID = "WorkoutIntervalChannel";

    private void createNotificationChannel() {
        // IMPORTANCE_LOW and a null sound keep the channel silent; creating a channel whose id
        // already exists only updates its name and description.
        NotificationChannelCompat.Builder channelCompatBuilder = new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_LOW)
                .setDescription(notificationConfig.getChannelDescription())
                .setName(notificationConfig.getChannelName())
                .setSound(null, null);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(
                getApplicationContext());
        notificationManagerCompat.createNotificationChannel(channelCompatBuilder.build());
    }

    private Notification buildForegroundNotification() {
        createNotificationChannel();

        Intent notificationIntent = new Intent(this, MainActivity.class);

        // Newer Android releases require PendingIntents to declare mutability; request code 0
        // means every start reuses the same PendingIntent.
        int flags = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, flags);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getNotificationTitle())
                .setContentText(getNotificationText())
                .setSmallIcon(R.drawable.appicon)
                .setContentIntent(pendingIntent)
                .setTicker(getNotificationTitle())
                .setSound(null)
                .build();
    }

    private CharSequence getNotificationTitle() {
        return "Interval Workout";
    }

    private String getNotificationText() {
        return "";
    }

    private void sendEventToJS(WritableMap params) {
        RNEventSender.INSTANCE.sendEventToJS("SimpleTimerTick", getApplication(), params);
    }


    private TimerTask createTimerTask() {
        // Runs on the Timer's own thread; each tick sends an empty map, unlike the final event,
        // which carries the finish key.
        return new TimerTask() {
            @Override
            public void run() {
                WritableMap map = Arguments.createMap();
                sendEventToJS(map);
            }
        };
    }

    /**
     * Cancelling the task and the timer stops any future ticks; a tick that is already running
     * still completes.
     */
    private void clear(){
        if (task != null){
            task.cancel();
            task = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        timer = new Timer();
        task = createTimerTask();
        // The first tick fires at once (delay 0), then every 1000 ms at a fixed rate, so ticks
        // that run late are caught up in a burst rather than drifting.
        timer.scheduleAtFixedRate(task, 0, 1000);

    }

    private static final int ONGOING_NOTIFICATION_ID = 983473532;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // A service started in foreground mode must call startForeground soon after it starts;
        // repeated starts re-post the notification under the same id.
        startForeground(ONGOING_NOTIFICATION_ID, buildForegroundNotification());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped before the finish event so no new tick is scheduled after it.
        clear();
        sendFinishedTask();
        // Passing true also removes the notification.
        stopForeground(true);
    }

    private void sendFinishedTask(){
        WritableMap map = Arguments.createMap();
        map.putBoolean(WorkoutIntervalPlayerModule.FINISH_KEY, true);
        sendEventToJS(map);
    }

}
