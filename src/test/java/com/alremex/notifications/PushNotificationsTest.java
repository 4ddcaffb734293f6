/*
 * Sends pushes through TZPushNotificationListenerService under Robolectric, against a local
 * StubApiServer, and reads back what NotificationManager shows. Each test writes a config_json
 * preference that points the app at that server, delivers a RemoteMessage and waits for a new
 * notification. Action intents are then replayed through TZPushNotificationService to see the task
 * data JS receives. The server is started for each test, and the service's static channelCreated
 * flag is reset before each one.
 */
package com.alremex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alremex.JsSide;
import com.alremex.MainActivity;
import com.alremex.appWidgets.data.prefs.Prefs;
import com.facebook.react.bridge.ReactContext;
import com.alremex.stubserver.StubApiServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    /**
     * Push with an imageId that the service resolves through the image endpoint; one test swaps 7
     * for 8 to ask for a different image.
     */
    private static final String IMAGE_PUSH = "{\"detail\":{\"imageId\":7},\"title\":\"New photo\",\"alert\":\"Ann posted a photo\"}";
    private final JsSide js = new JsSide();
    private final NotificationManager manager = js.activity.getSystemService(NotificationManager.class);
    private StubApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; endpoint() reports the port actually bound,
        // and config writes that into the preferences.
        server = new StubApiServer(Paths.get("stubs/api-data.json"), 0);
        server.start();
        // The flag is static and outlives each test instance, so it is set back to false by
        // reflection to make every test start with no channel made.
        Field channelCreated = TZPushNotificationListenerService.class.getDeclaredField("channelCreated");
        channelCreated.setAccessible(true);
        channelCreated.set(null, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Replaces the whole config_json in one commit. Extra is appended after the default keys
     * inside the same object, so a repeated key such as accessToken comes later, and the tests
     * expect that later value to apply.
     */
    private void config(String extra) {
        js.activity.getSharedPreferences(Constants.PREF_GROUP, 0).edit().putString("config_json", "{\"endpoint\":\"" + server.endpoint()
                + "\",\"image_endpoint\":\"" + server.endpoint() + "image\",\"userId\":1,\"accessToken\":\"client-token\","
                + "\"refreshToken\":\"client-refresh\",\"oAuthClientID\":\"alremex-app\",\"oAuthClientSecret\":\"app-secret\"" + extra + "}").commit();
    }

    /** Firebase's part: delivers a push of the data given, and gives the notification it shows. */
    private Notification push(Map<String, String> data) throws Exception {
        List<Notification> before = shadowOf(manager).getAllNotifications();
        Robolectric.setupService(TZPushNotificationListenerService.class).onMessageReceived(new RemoteMessage(data));
        // Checks up to 200 times, calling JsSide.idle(10) and sleeping 10 ms between checks, until
        // the number of notifications differs from the snapshot.
        for (int i = 0; i < 200 && shadowOf(manager).getAllNotifications().size() == before.size(); i++) {
            JsSide.idle(10);
            Thread.sleep(10);
        }
        // get() throws if nothing new appeared in time, which fails the test.
        return shadowOf(manager).getAllNotifications().stream().filter(n -> !before.contains(n)).findFirst().get();
    }

    private Notification push(String data) throws Exception {
        return push(Collections.singletonMap("data", data));
    }

    /** The headless JS task that an action's intent starts, as JS receives it. */
    private String taskOf(Intent intent) {
        // Runs the service once with the action's intent and returns the last TASK_KEY message JS
        // received.
        Robolectric.buildService(TZPushNotificationService.class, intent).create().startCommand(0, 1);
        List<ReactContext.JSMessage> tasks = js.received(TZPushNotificationService.TASK_KEY);
        return tasks.get(tasks.size() - 1).data.toString();
    }

    private static Bitmap picture(Notification notification) {
        return notification.extras.getParcelable(Notification.EXTRA_PICTURE);
    }

    @Test
    public void imagePushShowsTheImageFromTheImageEndpoint() throws Exception {
        config("");
        Notification shown = push(IMAGE_PUSH);
        assertEquals("New photo", shown.extras.getString(Notification.EXTRA_TITLE));
        // The fetched image is expected to be 2 pixels wide, unlike the 416-pixel fallback
        // picture.
        assertEquals(2, picture(shown).getWidth());
        NotificationChannel channel = manager.getNotificationChannel(shown.getChannelId());
        assertEquals("alremex", channel.getName().toString());
        assertEquals("Messages and news from your club", channel.getDescription());
    }

    @Test
    public void expiredTokenIsRenewedOnceForTheImage() throws Exception {
        // Even with an expired access token, the picture must still be the fetched image, and
        // Prefs must hold a different token afterwards, so a refresh took place.
        config(",\"accessToken\":\"expired\"");
        assertEquals(2, picture(push(IMAGE_PUSH)).getWidth());
        assertNotEquals("expired", new Prefs(js.activity).getAccessToken());
    }

    @Test
    public void noImagePictureIsShownWhenTheImageCanNotBeHad() throws Exception {
        // Each config should keep the image from loading: no image endpoint, no access token, or
        // an expired token paired with an unknown refresh token.
        String[] failing = {",\"image_endpoint\":null", ",\"accessToken\":null", ",\"accessToken\":\"expired\",\"refreshToken\":\"unknown\""};
        for (String extra : failing) {
            config(extra);
            Notification shown = push(IMAGE_PUSH);
            assertEquals(416, picture(shown).getWidth());
            assertEquals("Ann posted a photo", shown.extras.getString(Notification.EXTRA_TEXT));
        }
        config("");
        // With a working config, an imageId that has no image gets the same fallback picture.
        assertEquals(416, picture(push(IMAGE_PUSH.replace("7", "8"))).getWidth());
    }

    @Test
    public void messagePushActionsReachJsAndViewOpensMainActivity() throws Exception {
        config("");
        Notification shown = push("{\"category\":\"message\",\"detail\":{},\"title\":\"Ann\",\"alert\":\"See you at 9?\"}");
        assertEquals("See you at 9?", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, shown.actions.length);
        assertEquals("\uD83D\uDC4D", shown.actions[0].title.toString());
        assertEquals("Reply", shown.actions[1].title.toString());
        // Replaying the first action must hand JS actionIdentifier=like.
        assertTrue(taskOf(shadowOf(shown.actions[0].actionIntent).getSavedIntent()).contains("actionIdentifier=like"));

        Intent reply = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence(TZPushNotificationListenerService.CustomNotification.KEY_TEXT_REPLY, "On my way");
        // Fills the intent as the system would after the user types, using the action's own
        // RemoteInputs so the text lands under KEY_TEXT_REPLY.
        android.app.RemoteInput.addResultsToIntent(shown.actions[1].getRemoteInputs(), reply, typed);
        String task = taskOf(reply);
        assertTrue(task.contains("actionIdentifier=reply") && task.contains("KEY_REPLY=On my way"));
        assertTrue(task.contains("data={\"category\":\"message\""));

        Intent view = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
        // Opening MainActivity with the content intent should pass the push to JS in the launch
        // options under SERVICE_NOTIFICATION, with actionIdentifier view.
        Robolectric.buildActivity(MainActivity.class, view).setup();
        List<ReactContext.JSMessage> launches = js.received("alremex launch options");
        Bundle opened = ((Bundle) launches.get(launches.size() - 1).data).getBundle(Constants.SERVICE_NOTIFICATION);
        assertEquals("view", opened.getString(Constants.ACTION_IDENTIFIER));
        assertTrue(opened.getString(Constants.DATA).contains("See you at 9?"));
    }

    @Test
    public void otherPushesGetTheDefaultHandlingAlsoWhenTheCustomPathFails() throws Exception {
        Map<String, String> workout = new HashMap<>();
        workout.put("data", "{\"category\":\"workout\"}");
        workout.put("title", "Workout");
        workout.put("message", "Time to train");
        assertEquals("Time to train", push(workout).extras.getString(Notification.EXTRA_TEXT));
        // Data that is not JSON still gives a notification titled from the title field.
        workout.put("data", "not json");
        assertEquals("Workout", push(workout).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void handlerModuleCancelsAndShowsMessageResults() {
        PushNotificationHandler handler = js.host.getCurrentReactContext().getNativeModule(PushNotificationHandler.class);
        // A sent message shows Message sent under id 42 and is expected to be gone after idling
        // for a second; a failed one stays until completeHandler cancels it.
        handler.messageEvent("42", true);
        assertEquals("Message sent", shadowOf(manager).getNotification(42).extras.getString(Notification.EXTRA_TEXT));
        JsSide.idle(1000);
        assertNull(shadowOf(manager).getNotification(42));
        handler.messageEvent("43", false);
        assertEquals("Message not sent", shadowOf(manager).getNotification(43).extras.getString(Notification.EXTRA_TEXT));
        handler.completeHandler("43");
        assertNull(shadowOf(manager).getNotification(43));
        // A null or non-numeric id must post nothing and must not throw.
        handler.messageEvent(null, true);
        handler.messageEvent("abc", true);
        handler.completeHandler("abc");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
