/*
 * Drives the app from outside under Robolectric. Each scenario first stores the config it needs in
 * shared preferences, then acts as the launcher, Firebase or JS would: it places widgets and waits
 * for their refresh job, delivers pushes and taps their actions, or mounts native views through
 * JsSide and touches them. shows flattens any resulting view tree to its visible texts, and the
 * output goes to standard out. Nothing is asserted; a scenario fails only when a call throws.
 */
package com.alremex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.alremex.MainActivity;
import com.alremex.MainApplication;
import com.alremex.JsSide;
import com.alremex.R;
import com.alremex.appWidgets.WidgetsTest;
import com.alremex.appWidgets.WidgetsUpdater;
import com.alremex.appWidgets.ui.appointments.AppointmentsRemoteViewsService;
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider;
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider;
import com.alremex.appWidgets.ui.nutritionGoal.WidgetNutritionGoalProvider;
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddMediumProvider;
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider;
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddTrainerMediumProvider;
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider;
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider;
import com.alremex.logging.LogEventsTree;
import com.alremex.notifications.TZPushNotificationListenerService;
import com.alremex.notifications.TZPushNotificationService;
import com.alremex.stubserver.StubApiServer;
import com.alremex.timeline.TimelineManagerTest;
import com.alremex.workoutintervalplayer.WorkoutIntervalPlayerModule;
import com.alremex.workoutintervalplayer.WorkoutIntervalPlayerService;

import com.facebook.react.bridge.ReactContext;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Job;

import timber.log.Timber;

/*
 * The app's start under Robolectric, not a test: Android creates MainApplication and MainActivity, and each
 * further method plays the host that can't run here and prints what a user would see.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class AppStart {

    @Test
    public void start() {
        // Robolectric creates the application before the method runs, so getApplication gives the
        // app's MainApplication instance.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // setup() runs create, start, postCreate, resume and visible, so the content view exists
        // when it is read next.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the view given to setContentView; with no
        // child this throws.
        System.out.println("MainApplication started; MainActivity shows " + content.getChildAt(0).getClass().getSimpleName()
                + " \"" + content.getChildAt(0).getContentDescription() + "\", the empty root where the JS bundle draws");
        Timber.i("app started");
        System.out.println("log files: " + Arrays.toString(LogEventsTree.getLogFiles(app)));
    }

    /**
     * The launcher's part: places each widget, which runs the refresh against the API (-Dendpoint=..., else the
     * stand-in server started here on stubs/api-data.json), and prints what each widget shows to a client, then to a trainer.
     */
    @Test
    public void widgets() throws Exception {
        // With -Dendpoint the widgets use that API; otherwise the StubApiServer serves
        // stubs/api-data.json and endpoint() gives its address.
        String endpoint = System.getProperty("endpoint");
        if (endpoint == null) {
            StubApiServer server = new StubApiServer(Paths.get("stubs/api-data.json"), 0);
            server.start();
            endpoint = server.endpoint();
        }
        // The shared part ends with a comma, so each writeConfig call appends its own user fields
        // and the closing brace.
        String config = "{\"loginStage\":\"home\",\"endpoint\":\"" + endpoint + "\",\"isLoggedIn\":true,"
                + "\"oAuthClientID\":\"alremex-app\",\"oAuthClientSecret\":\"app-secret\",\"manageAppointment\":true,";
        // The client config is written first, so the six widgets placed next refresh as user 1;
        // the trainer config replaces it before the last two.
        writeConfig(config + "\"userId\":1,\"accessToken\":\"client-token\",\"refreshToken\":\"client-refresh\"}");
        place(WidgetNutritionGoalProvider.class, R.layout.widget_nutrition_goal);
        place(WidgetCaloriesProvider.class, R.layout.widget_calories);
        place(WidgetStepsProvider.class, R.layout.widget_steps);
        place(WidgetThingsToDoProvider.class, R.layout.widget_things_to_do);
        place(WidgetQuickAddSmallProvider.class, R.layout.widget_quick_add_small);
        place(WidgetQuickAddMediumProvider.class, R.layout.widget_quick_add_medium);
        writeConfig(config + "\"userId\":2,\"accessToken\":\"trainer-token\",\"refreshToken\":\"trainer-refresh\",\"isTrainer\":true}");
        // The appointments widget's ListView is kept so a row can be tapped after the rows are
        // printed.
        ListView list = place(WidgetAppointmentsProvider.class, R.layout.widget_appointments).findViewById(R.id.list_view);
        place(WidgetQuickAddTrainerMediumProvider.class, R.layout.widget_quick_add_trainer_medium);
        // The rows come from the service's factory, not the placed widget: onDataSetChanged loads
        // them, and each getViewAt result is applied to real views so shows can read their texts.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(AppointmentsRemoteViewsService.class).onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("  appointments row: " + shows(rows.getViewAt(i).apply(RuntimeEnvironment.getApplication(), null)));
        }
        // tapRow gives the intent that a tap on the first row fires; resolving it names the
        // activity it opens.
        Intent opened = WidgetsTest.tapRow(list, rows.getViewAt(0));
        System.out.println("  a tap on the first row opens " + RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0)
                .activityInfo.name + " with " + opened.getDataString());
    }

    /** Firebase's part: delivers a push of each kind to the app's messaging service, and prints the notifications posted. */
    @Test
    public void push() throws Exception {
        // js.activity supplies the NotificationManager, and js.received later reads what the taps
        // sent to JS.
        JsSide js = new JsSide();
        StubApiServer server = new StubApiServer(Paths.get("stubs/api-data.json"), 0);
        server.start();
        // image_endpoint is the stub server's address with "image" appended.
        writeConfig("{\"endpoint\":\"" + server.endpoint() + "\",\"image_endpoint\":\"" + server.endpoint() + "image\",\"userId\":1,"
                + "\"accessToken\":\"client-token\",\"refreshToken\":\"client-refresh\",\"oAuthClientID\":\"alremex-app\",\"oAuthClientSecret\":\"app-secret\"}");
        // The third push keeps title and message as separate keys beside its data, while the first
        // two put everything in one data JSON.
        Map<String, String> other = new HashMap<>();
        other.put("data", "{\"category\":\"workout\"}");
        other.put("title", "Workout");
        other.put("message", "Time to train");
        List<Map<String, String>> pushes = Arrays.asList(
                Collections.singletonMap("data", "{\"detail\":{\"imageId\":7},\"title\":\"New photo\",\"alert\":\"Ann posted a photo\"}"),
                Collections.singletonMap("data", "{\"category\":\"message\",\"detail\":{},\"title\":\"Ann\",\"alert\":\"See you at 9?\"}"),
                other);
        NotificationManager manager = js.activity.getSystemService(NotificationManager.class);
        for (Map<String, String> data : pushes) {
            // The snapshot lets the new notification be told apart from earlier ones.
            List<Notification> before = shadowOf(manager).getAllNotifications();
            // The service may post later, so the loop below keeps idling until the count grows; it
            // ends only when a new notification appears.
            Robolectric.setupService(TZPushNotificationListenerService.class).onMessageReceived(new RemoteMessage(data));
            while (shadowOf(manager).getAllNotifications().size() == before.size()) JsSide.idle(10);
            // The new notification is the first one absent from the snapshot.
            Notification notification = shadowOf(manager).getAllNotifications().stream().filter(n -> !before.contains(n)).findFirst().get();
            // EXTRA_PICTURE is set only on big-picture notifications, so it is null for pushes
            // without an image.
            Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
            System.out.println("push " + data + "\n  shows: " + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.getString(Notification.EXTRA_TEXT) + (picture == null ? "" : ", picture " + picture.getWidth() + "x"
                    + picture.getHeight()) + ", actions: " + (notification.actions == null ? 0 : notification.actions.length));
            if (notification.actions != null) {
                // The action's saved intent is started by hand, as a tap would do; startCommand
                // passes flags 0 and start id 1.
                Robolectric.buildService(TZPushNotificationService.class, shadowOf(notification.actions[0].actionIntent).getSavedIntent())
                        .create().startCommand(0, 1);
                System.out.println("  after a tap on its first action JS received: " + js.received(TZPushNotificationService.TASK_KEY));
                // The content intent relaunches MainActivity; the last launch-options message is
                // the one this tap produced.
                Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
                List<ReactContext.JSMessage> launches = js.received("alremex launch options");
                System.out.println("  after a tap on View JS received: " + launches.get(launches.size() - 1));
            }
        }
        server.stop();
    }

    /** The JS app's part for the timeline view: sample rows, a tap, a swipe, the complete button and a drag. */
    @Test
    public void timeline() {
        JsSide js = new JsSide();
        // mount builds RNTimeline with the sample rows as its data prop; idle lets the list lay
        // out its children before they are read.
        ViewGroup list = js.mount("RNTimeline", "{\"data\":" + TimelineManagerTest.ROWS + "}");
        JsSide.idle(1000);
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("RNTimeline row " + i + " shows: " + shows(list.getChildAt(i)));
        // Row 1 takes the tap, then the swipe left, then the complete press, in that order, as a
        // user would.
        list.getChildAt(1).findViewById(R.id.content).performClick();
        JsSide.swipeLeft(list.getChildAt(1));
        list.getChildAt(1).findViewById(R.id.complete).performClick();
        // Moves row 1 to position 3 with a drag.
        JsSide.drag(list, 1, 3);
        js.host.getCurrentReactContext().jsReceived.forEach(message -> System.out.println("JS received: " + message));
    }

    /** The JS app's part for the workout builder view and the interval player. */
    @Test
    public void workout() throws Exception {
        JsSide js = new JsSide();
        ViewGroup list = js.mount("TRWorkoutBuilder", "{\"data\":[{\"id\":1,\"title\":\"Squat\"},{\"id\":2,\"title\":\"Lunge\"},"
                + "{\"id\":3,\"title\":\"Plank\"}],\"contentPadding\":{\"top\":8,\"bottom\":8}}");
        System.out.println("TRWorkoutBuilder shows: " + shows(list));
        // The tap on row 1, Lunge, sends its item to JS as an OnClickEvent.
        list.getChildAt(1).performClick();
        // Dragging 0 to 2 moves Squat to the end, so the rows read Lunge, Plank, Squat.
        JsSide.drag(list, 0, 2);
        System.out.println("after a tap on Lunge and a drag of Squat to the end: " + shows(list));
        // The module comes from the context built from the app's packages, the same instance JS
        // would call.
        WorkoutIntervalPlayerModule player = js.host.getCurrentReactContext().getNativeModule(WorkoutIntervalPlayerModule.class);
        player.start();
        // start only asks Android to start the service: Robolectric records the intent, and
        // buildService with getNextStartedService creates and starts the service by hand.
        ServiceController<WorkoutIntervalPlayerService> service = Robolectric.buildService(WorkoutIntervalPlayerService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        System.out.println("foreground notification: "
                + shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));
        // Three seconds of real time for the player to tick before it is stopped; its ticks are
        // printed below.
        Thread.sleep(3000);
        // stop only asks Android to stop the service, so destroy runs its onDestroy here.
        player.stop();
        service.destroy();
        js.host.getCurrentReactContext().jsReceived.forEach(message -> System.out.println("JS received: " + message));
    }

    private static void writeConfig(String json) {
        // commit, unlike apply, writes before returning, so the config is stored before the next
        // place call.
        RuntimeEnvironment.getApplication().getSharedPreferences("group.com.alremex.elevatedhealthclub", 0)
                .edit().putString("config_json", json).commit();
    }

    private static View place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        // createWidget binds a new widget id for the provider and layout and runs the provider's
        // onUpdate.
        int id = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(provider, layout);
        // WidgetsUpdater keeps its refresh in a static job field, read here by reflection; the
        // loop sleeps until the field is null or the job has completed, so the views read next
        // hold the refreshed content.
        Field job = WidgetsUpdater.class.getDeclaredField("job");
        job.setAccessible(true);
        while (job.get(null) != null && !((Job) job.get(null)).isCompleted()) Thread.sleep(10);
        // getViewFor gives the widget's views as last updated.
        View widget = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
        System.out.println(provider.getSimpleName() + " shows: " + shows(widget));
        return widget;
    }

    /** The texts a user sees in a view, in order. */
    static String shows(View view) {
        // A hidden or gone view and everything under it show nothing.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView ends the walk; newlines become spaces so each text prints on one line, as
        // "[Squat] ".
        if (view instanceof TextView) return "[" + ((TextView) view).getText().toString().replace('\n', ' ') + "] ";
        StringBuilder texts = new StringBuilder();
        // The loop also checks for ViewGroup, so a plain View that is not a TextView gives an
        // empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shows(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
