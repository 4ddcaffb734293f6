/*
 * Starts the interval player through its native module and runs the resulting start request in
 * WorkoutIntervalPlayerService. It then checks the foreground notification and its channel, and
 * the SimpleTimerTick events JS gets about once a second. Finally it checks that stopping sends a
 * finished event and that no ticks come after it.
 */
package com.alremex.workoutintervalplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alremex.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WorkoutIntervalPlayerModuleTest {

    @Test
    public void playerRunsInTheForegroundTicksEverySecondAndSendsFinishWhenStopped() throws Exception {
        JsSide js = new JsSide();
        Application app = js.activity.getApplication();
        WorkoutIntervalPlayerModule module = js.host.getCurrentReactContext().getNativeModule(WorkoutIntervalPlayerModule.class);

        module.start();
        ServiceController<WorkoutIntervalPlayerService> service =
                Robolectric.buildService(WorkoutIntervalPlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Interval Workout", notification.extras.getString(Notification.EXTRA_TITLE));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Interval Workout", manager.getNotificationChannel(notification.getChannelId()).getName().toString());
        // A wait of 1.5 s leaves room for at least two ticks if they come once a second.
        Thread.sleep(1500);
        assertTrue(js.received("SimpleTimerTick").size() >= 2);

        module.stop();
        assertEquals(WorkoutIntervalPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        int ticks = js.received("SimpleTimerTick").size();
        assertEquals("{finished=true}", js.received("SimpleTimerTick").get(ticks - 1).data.toString());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // Another 1.1 s, longer than one tick period, checks that the timer really stopped: the
        // tick count must not grow.
        Thread.sleep(1100);
        assertEquals(ticks, js.received("SimpleTimerTick").size());
    }
}
