/*
 * Robolectric tests of the home-screen widgets against a stub API server loaded from
 * stubs/api-data.json. Each test writes the config JSON where the app reads it and places widgets
 * through the shadow AppWidgetManager. It then waits for WidgetsUpdater's background job and
 * checks the drawn views, the Prefs and the intents started. One Prefs instance over the
 * application's preferences is shared by every placement within a test, so later placements see
 * what earlier ones stored.
 */
package com.alremex.appWidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.alremex.MainActivity;
import com.alremex.R;
import com.alremex.appWidgets.data.model.CompletionState;
import com.alremex.appWidgets.data.prefs.Prefs;
import com.alremex.appWidgets.ui.appointments.AppointmentsRemoteViewsService;
import com.alremex.appWidgets.ui.appointments.WidgetAppointmentsProvider;
import com.alremex.appWidgets.ui.calories.WidgetCaloriesProvider;
import com.alremex.appWidgets.ui.nutritionGoal.WidgetNutritionGoalProvider;
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddMediumProvider;
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider;
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddTrainerMediumProvider;
import com.alremex.appWidgets.ui.steps.WidgetStepsProvider;
import com.alremex.appWidgets.ui.thingsToDo.WidgetThingsToDoProvider;
import com.alremex.stubserver.StubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import kotlinx.coroutines.Job;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Prefs prefs = new Prefs(app);
    private StubApiServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so the calls and token state of one test never reach the
        // next.
        server = new StubApiServer(Paths.get("stubs/api-data.json"), 0);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Writes the config as the JS app does; client user 1 unless the extra JSON says otherwise. */
    private void config(String extra) {
        // extra is spliced in before the closing brace, so it must begin with a comma. It may
        // repeat a base key, and the tests rely on the later value, as with userId 2 and
        // trainer-token in the appointments test.
        String json = "{\"loginStage\":\"home\",\"endpoint\":\"" + server.endpoint() + "\",\"userId\":1,\"isLoggedIn\":true,"
                + "\"accessToken\":\"client-token\",\"refreshToken\":\"client-refresh\","
                + "\"oAuthClientID\":\"alremex-app\",\"oAuthClientSecret\":\"app-secret\"" + extra + "}";
        // Same preferences file and key the app reads; commit writes synchronously, so the next
        // read already sees the new JSON.
        app.getSharedPreferences("group.com.alremex.elevatedhealthclub", 0).edit().putString("config_json", json).commit();
        WidgetsConfigProvider.INSTANCE.appConfig(app, true);
    }

    /** Places a widget as a launcher does (onUpdate follows), waits for the refresh, and gives what it shows. */
    private View place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        // createWidget gives the new widget id, which getViewFor later uses to read back the drawn
        // views.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
        // job is a private static field, so it is read by reflection; it is null when no refresh
        // was started.
        Field field = WidgetsUpdater.class.getDeclaredField("job");
        field.setAccessible(true);
        Job job = (Job) field.get(null);
        while (job != null && !job.isCompleted()) Thread.sleep(10);
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    /** The launcher's part for a tap on a row of a widget's list: shows the row in the list and taps it; gives the activity started. */
    public static Intent tapRow(ListView list, RemoteViews row) {
        // Marks the row as a list child before inflating it into the list's context, as a launcher
        // does for collection rows.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View tapped = row.apply(list.getContext(), list);
        // A one-row adapter that returns the inflated row, so performItemClick acts on that exact
        // view.
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), 0, new String[]{""}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return tapped;
            }
        });
        // Measuring and laying out at 500 by 500 px gives the list a laid-out child before the
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 500);
        list.performItemClick(tapped, 0, 0);
        // The next activity intent recorded by the application shadow, or null when the click
        // started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both give false.
     */
    private static boolean shown(View widget, int id) {
        return widget.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void refreshFetchesOnlyTheDataOfPlacedWidgetsThatFitTheRole() throws Exception {
        config("");
        place(WidgetStepsProvider.class, R.layout.widget_steps);
        assertTrue(prefs.getSteps().contains("4200"));
        assertNull(prefs.getNutrition());
        assertNull(prefs.getAppointments());
        assertEquals("client-token", prefs.getAccessToken());
        assertTrue(WidgetsUpdater.INSTANCE.isLoginStageChanged(app, "{\"loginStage\":\"login\"}"));
        assertFalse(WidgetsUpdater.INSTANCE.isLoginStageChanged(app, "{\"loginStage\":\"home\"}"));
    }

    @Test
    public void nutritionGoalWidgetShowsTheGoalsOfTodaysRings() throws Exception {
        config("");
        View widget = place(WidgetNutritionGoalProvider.class, R.layout.widget_nutrition_goal);
        assertEquals("2000", text(widget, R.id.calories_value));
        assertEquals("150", text(widget, R.id.protein_value));
        assertEquals("70", text(widget, R.id.fat_value));
        assertEquals("200", text(widget, R.id.carbs_value));
        assertTrue(shown(widget, R.id.nutrition_layout));
        assertFalse(shown(widget, R.id.empty_view));
        assertTrue(((ImageView) widget.findViewById(R.id.fat_progress)).getDrawable() != null);
    }

    @Test
    public void caloriesWidgetShowsIntakeGoalStarAndCaloriesBurnt() throws Exception {
        config("");
        View widget = place(WidgetCaloriesProvider.class, R.layout.widget_calories);
        assertEquals("1850", text(widget, R.id.calories_intake));
        assertEquals(" / 2000", text(widget, R.id.calories_goal));
        assertTrue(shown(widget, R.id.calories_intake_star));
        assertEquals("1920", text(widget, R.id.calories_burn));
    }

    @Test
    public void appointmentsWidgetListsTrainersAppointmentsOfToday() throws Exception {
        config(",\"userId\":2,\"accessToken\":\"trainer-token\",\"isTrainer\":true,\"manageAppointment\":true");
        View widget = place(WidgetAppointmentsProvider.class, R.layout.widget_appointments);
        assertTrue(shown(widget, R.id.list_view));
        assertTrue(shown(widget, R.id.widget_add_icon));
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(AppointmentsRemoteViewsService.class)
                .onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        View row = rows.getViewAt(0).apply(app, null);
        assertEquals("09:00 - 10:00", text(row, R.id.appointment_time));
        assertEquals("Personal training", text(row, R.id.appointment_title));
        assertEquals("Ann Lee", text(row, R.id.appointment_attendees));
        Intent opened = tapRow(widget.findViewById(R.id.list_view), rows.getViewAt(0));
        assertEquals("alremex://widget.appointment.open", opened.getDataString());
        assertEquals(app.getPackageName(), opened.getPackage());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void stepsAndThingsToDoWidgetsShowTodaysStepsAndCalendarItems() throws Exception {
        config("");
        assertEquals("7300", text(place(WidgetStepsProvider.class, R.layout.widget_steps), R.id.steps_value));
        View things = place(WidgetThingsToDoProvider.class, R.layout.widget_things_to_do);
        assertEquals("Leg day\nWeigh in", text(things, R.id.things_to_do_list));
        assertFalse(shown(things, R.id.empty_view));
    }

    @Test
    public void quickAddButtonsOpenTheirLinksInMainActivity() throws Exception {
        config("");
        place(WidgetQuickAddMediumProvider.class, R.layout.widget_quick_add_medium).findViewById(R.id.widget_quick_add_workout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("alremex://widget.workout.add", opened.getDataString());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        place(WidgetQuickAddSmallProvider.class, R.layout.widget_quick_add_small).findViewById(R.id.widget_add_icon).performClick();
        assertEquals("alremex://widget.calendar.add", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void basicMembersAndMissingPermissionsGreyTheButtonsOut() throws Exception {
        config(",\"isBasicMember\":true");
        View medium = place(WidgetQuickAddMediumProvider.class, R.layout.widget_quick_add_medium);
        assertFalse(medium.findViewById(R.id.widget_quick_add_meal).isEnabled());
        assertEquals(128, ((ImageView) medium.findViewById(R.id.widget_quick_add_meal_icon)).getImageAlpha());
        config(",\"isTrainer\":true,\"manageClient\":true");
        View trainer = place(WidgetQuickAddTrainerMediumProvider.class, R.layout.widget_quick_add_trainer_medium);
        assertFalse(trainer.findViewById(R.id.widget_quick_add_appt).isEnabled());
        assertTrue(trainer.findViewById(R.id.widget_quick_add_client).isEnabled());
    }

    @Test
    public void eachWidgetShowsTheWarningToTheRoleItIsNotFor() throws Exception {
        config(",\"isTrainer\":true");
        View calories = place(WidgetCaloriesProvider.class, R.layout.widget_calories);
        assertTrue(shown(calories, R.id.widget_warning_layout));
        assertFalse(shown(calories, R.id.widget_content_layout));
        assertFalse(shown(place(WidgetQuickAddSmallProvider.class, R.layout.widget_quick_add_small), R.id.widget_add_icon_container));
        config("");
        View appointments = place(WidgetAppointmentsProvider.class, R.layout.widget_appointments);
        assertTrue(shown(appointments, R.id.widget_warning_layout));
        assertTrue(shown(place(WidgetQuickAddTrainerMediumProvider.class, R.layout.widget_quick_add_trainer_medium), R.id.widget_trainer_warning));
    }

    @Test
    public void completionStateIsEqualWithinTheDeviationOfTheGoal() {
        assertEquals(CompletionState.LESS, CompletionState.Companion.state(0.89, 0.1));
        assertEquals(CompletionState.EQUAL, CompletionState.Companion.state(0.9, 0.1));
        assertEquals(CompletionState.EQUAL, CompletionState.Companion.state(1.1, 0.1));
        assertEquals(CompletionState.MORE, CompletionState.Companion.state(1.11, 0.1));
        assertEquals(CompletionState.EQUAL, CompletionState.Companion.state(1.0, 0.0));
    }

    @Test
    public void expiredAccessTokenIsRenewedOnceAndTheCallRetried() throws Exception {
        config(",\"accessToken\":\"expired\"");
        assertEquals("7300", text(place(WidgetStepsProvider.class, R.layout.widget_steps), R.id.steps_value));
        assertNotEquals("expired", prefs.getAccessToken());
        assertNotEquals("client-refresh", prefs.getRefreshToken());
        String renewed = prefs.getAccessToken();
        assertEquals("7300", text(place(WidgetStepsProvider.class, R.layout.widget_steps), R.id.steps_value));
        assertNotEquals("expired", prefs.getAccessToken());
        assertNotEquals(renewed, prefs.getAccessToken());
    }

    @Test
    public void refreshGivesUpWhenTheTokensCanNotBeRenewed() throws Exception {
        config(",\"accessToken\":\"expired\",\"refreshToken\":\"unknown\"");
        assertEquals("-", text(place(WidgetStepsProvider.class, R.layout.widget_steps), R.id.steps_value));
        assertEquals("expired", prefs.getAccessToken());
    }

    @Test
    public void loggedOutConfigClearsStoredDataAndDrawsWidgetsEmpty() throws Exception {
        config("");
        place(WidgetNutritionGoalProvider.class, R.layout.widget_nutrition_goal);
        app.getSharedPreferences("group.com.alremex.elevatedhealthclub", 0).edit().putString("config_json", "{}").commit();
        View widget = place(WidgetNutritionGoalProvider.class, R.layout.widget_nutrition_goal);
        assertNull(prefs.getNutrition());
        assertNull(prefs.getAccessToken());
        assertTrue(shown(widget, R.id.empty_view));
    }
}
