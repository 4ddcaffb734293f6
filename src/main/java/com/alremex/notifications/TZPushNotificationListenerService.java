/*
 * Intercepts incoming Firebase messages and posts its own notification when the "data" entry
 * parses to a payload with an image id or the category "message". Anything else, or any exception,
 * is handed to the React Native push library's own handling. CustomNotification first creates the
 * channel once per process, then picks a random id. It either fetches an image URL from an
 * authenticated endpoint, loads it with Fresco and posts a big-picture notification, or posts a
 * plain text one. Each action carries a copy of a bundle holding that id and the raw data for
 * TZPushNotificationService or MainActivity.
 */
package com.alremex.notifications;

import static com.alremex.notifications.Constants.ACTION_IDENTIFIER;
import static com.alremex.notifications.Constants.DATA;
import static com.alremex.notifications.Constants.LIKE;
import static com.alremex.notifications.Constants.NOTIFICATION;
import static com.alremex.notifications.Constants.NOTIFICATION_ID;
import static com.alremex.notifications.Constants.PREF_GROUP;
import static com.alremex.notifications.Constants.REPLY;
import static com.alremex.notifications.Constants.SERVICE_NOTIFICATION;
import static com.alremex.notifications.Constants.VIEW;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.dieam.reactnativepushnotification.modules.RNPushNotificationListenerService;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.alremex.MainActivity;
import com.alremex.R;
import com.alremex.notifications.pojo.ImageReq;
import com.alremex.notifications.pojo.ImageResponse;
import com.alremex.notifications.pojo.NotificationPayload;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TZPushNotificationListenerService extends RNPushNotificationListenerService {


  private static final String TAG = "PushNotificationHandler";

  private Gson gson = new GsonBuilder().create();


  private static final String NOTIFICATION_CHANNEL_ID = "rn-push-notification-channel-id";
  /**
   * Static, so it is shared by all CustomNotification instances; once set, channel creation is
   * skipped until the process restarts.
   */
  private static boolean channelCreated = false;


  @Override
  public void onMessageReceived(RemoteMessage message) {
    try {
      Map<String, String> data = message.getData();
      if (data.containsKey("data")) {
        String json = data.get("data");
        // If the JSON parses to null or has an unexpected shape, the NullPointerException or parse
        // exception that follows is caught below and the message is handled by the parent class.
        NotificationPayload payload = gson.fromJson(json, NotificationPayload.class);
        if (handleCustomNotification(payload)) {
          CustomNotification customNotification = new CustomNotification(this.getApplicationContext(), message, payload);
          customNotification.show();
          return;
        }
      }
      super.onMessageReceived(message);
    } catch (Exception e) {
      Log.e(TAG, "onMessageReceived: error falling back to original handling", e);
      super.onMessageReceived(message);
    }
  }

  /**
   * True only when a running process named after this package has foreground importance and a
   * non-empty package list; a null process list yields false.
   */
  private boolean isApplicationInForeground() {
    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    if (appProcesses != null) {
      for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
        if (appProcess.processName.equals(getApplication().getPackageName())
          && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          if (appProcess.pkgList.length > 0) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * The "message" literal is on the left, so a null category compares as false instead of
   * throwing.
   */
  private boolean handleCustomNotification(NotificationPayload payload) {
    if ((payload.detail != null && payload.detail.getImageId() != null)
            || ("message".equals(payload.category))) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Built once per accepted message; it owns the HTTP client, the token manager and the random
   * source used for the notification id and request codes.
   */
  public static class CustomNotification {
    public static final String KEY_TEXT_REPLY = "KEY_REPLY";
    private final Gson gson;
    private final OkHttpClient httpClient;
    private TokenManager tokenManager;
    private final Context context;
    private final RemoteMessage message;

    private final NotificationPayload data;

    private Random random = new Random(System.currentTimeMillis());
    private final SharedPreferences prefs;
    private final TZRNPushNotificationConfig config;

    CustomNotification(Context context, RemoteMessage message, NotificationPayload data) {
      this.context = context;
      this.message = message;
      this.data = data;
      this.tokenManager = new TokenManager(context);
      // OkHttp calls the authenticator when a response comes back 401, letting TokenManager supply
      // a new token before the request is retried.
      this.httpClient = new OkHttpClient.Builder().authenticator(new TokenAuthenticator(this.tokenManager)).build();
      this.gson = new GsonBuilder().create();
      this.prefs = this.context.getSharedPreferences(PREF_GROUP, Context.MODE_PRIVATE);
      this.config = new TZRNPushNotificationConfig(this.context);
    }

    public void show() {

      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

      // On Android 8+ a notification posted to a missing channel is not shown, so the channel is
      // ensured first.
      this.checkOrCreateChannel(notificationManager);

      String data = message.getData().get("data");

      int notificationId = Math.abs(random.nextInt());

      Bundle extra = new Bundle();
      // The id travels with every action so the receiving side can cancel this exact notification
      // later.
      extra.putInt(NOTIFICATION_ID, notificationId);
      extra.putString(DATA, data);

      // From onMessageReceived, only a "message" payload without an image id reaches the plain
      // branch. If show is reached with no detail and a non-message category,
      // data.detail.getImageId() throws, and the catch posts the fallback image.
      if ((this.data.detail != null && this.data.detail.getImageId() != null) || !"message".equals(this.data.category)) {
        this.showNotificationWithImage(this.data, notificationId, extra);
      } else {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PushNotificationHandler.getChannelId())
          .setSmallIcon(R.drawable.appicon)
          .setContentTitle(this.data.title)
          .setContentText(this.data.alert);

        this.applyNotificationActions(builder, extra, this.data);
        notificationManager.notify(notificationId, builder.build());
      }
    }

    private void showNotificationWithImage(NotificationPayload data, int notificationId, Bundle notificationBundle) {
      try {
        // The endpoint call is synchronous and runs on the calling thread before any image loading
        // starts.
        ImageResponse response = this.getImageUrl(data.detail.getImageId());
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(response.url)).build();
        // Fresco is initialized lazily because this path can run in a process where the app has
        // not set it up.
        if (!Fresco.hasBeenInitialized()) {
          Fresco.initialize(this.context);
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        // UiThreadImmediateExecutorService delivers these callbacks on the main thread; both paths
        // post under the same notificationId.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
          @Override
          protected void onNewResultImpl(@Nullable Bitmap bitmap) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(CustomNotification.this.context, PushNotificationHandler.getChannelId())
              .setSmallIcon(R.drawable.appicon)
              .setContentTitle(data.title)
              .setContentText(data.alert)
              .setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .bigLargeIcon(null))
              .setLargeIcon(bitmap);

            CustomNotification.this.applyNotificationActions(builder, notificationBundle, data);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CustomNotification.this.context);
            notificationManager.notify(notificationId, builder.build());
          }

          @Override
          protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            if (dataSource != null) {
              dataSource.close();
            }
            NotificationCompat.Builder builder = CustomNotification.this.fallBackImage(data, notificationBundle);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CustomNotification.this.context);
            notificationManager.notify(notificationId, builder.build());
          }
        }, UiThreadImmediateExecutorService.getInstance());
      } catch (NullPointerException | NoTokenException | IOException e) {
        Log.e(TAG, "show: image notification error", e);
        NotificationCompat.Builder builder = this.fallBackImage(data, notificationBundle);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.context);
        notificationManager.notify(notificationId, builder.build());
      }

    }

    /**
     * Posts the image id as JSON, with the current Authorization header, to the configured
     * endpoint, then maps the response body to an ImageResponse.
     */
    private ImageResponse getImageUrl(Integer imageId) throws IOException, NoTokenException {

      String endpoint = this.tokenManager.config.image_endpoint;
      if (endpoint == null) {
        throw new IOException("Endpoint url is missing");
      }

      String body = this.gson.toJson(new ImageReq(imageId));
      Request.Builder requestBuilder = new Request.Builder()
        .header("Authorization", this.tokenManager.getAuthHeader())
        .url(endpoint)
        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
      // The New Relic and Firebase Performance wrappers build and execute the same OkHttp request
      // while recording it for monitoring.
      Request request = OkHttp3Instrumentation.build(requestBuilder);
      Call call = OkHttp3Instrumentation.newCall(this.httpClient, request);
      Response response = FirebasePerfOkHttpClient.execute(call);
      // A body that is not valid JSON throws a Gson runtime exception that is not caught in
      // showNotificationWithImage, so it reaches onMessageReceived's catch and the parent handling
      // runs.
      return this.gson.fromJson(response.body().string(), ImageResponse.class);
    }

    /**
     * Builds the same big-picture layout with a bundled placeholder drawable, used whenever the
     * remote image cannot be fetched.
     */
    private NotificationCompat.Builder fallBackImage(NotificationPayload data, Bundle notificationBundle) {
      Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(this.context.getResources(), R.drawable.attachment_no_image);
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, PushNotificationHandler.getChannelId())
        .setSmallIcon(R.drawable.appicon)
        .setContentTitle(data.title)
        .setContentText(data.alert)
        .setStyle(new NotificationCompat.BigPictureStyle()
          .bigPicture(bitmap)
          .bigLargeIcon(null))
        .setLargeIcon(bitmap);

      applyNotificationActions(builder, notificationBundle, data);
      return builder;
    }

    private void applyNotificationActions(NotificationCompat.Builder builder, Bundle extra, NotificationPayload data) {
      PendingIntent viewAction;
      if ("message".equals(data.category)) {
        // Each action gets its own clone, so setting ACTION_IDENTIFIER for one action does not
        // overwrite the value in the others or in the shared extra.
        Bundle likeBundle = (Bundle) extra.clone();
        likeBundle.putString(ACTION_IDENTIFIER, LIKE);

        Bundle replyBundle = (Bundle) extra.clone();
        replyBundle.putString(ACTION_IDENTIFIER, REPLY);

        Bundle viewBundle = (Bundle) extra.clone();
        viewBundle.putString(ACTION_IDENTIFIER, VIEW);

        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
          .setLabel("Type a message")
          .build();
        PendingIntent replyAction = this.createPendingIntent(replyBundle);

        NotificationCompat.Action action = new NotificationCompat.Action.Builder(android.R.drawable.stat_notify_chat,
                "Reply", replyAction)
          .addRemoteInput(remoteInput)
          .setAllowGeneratedReplies(true)
          .build();
        builder.addAction(android.R.drawable.stat_notify_chat, "\uD83D\uDC4D", this.createPendingIntent(likeBundle));
        builder.addAction(action);
        // For messages, View opens MainActivity directly; for other categories, the tap goes
        // through TZPushNotificationService instead.
        viewAction = this.createViewIntent(viewBundle);
        builder.addAction(android.R.drawable.ic_menu_view, "View", viewAction);
      } else {
        Bundle viewBundle = (Bundle) extra.clone();
        viewBundle.putString(ACTION_IDENTIFIER, VIEW);
        viewAction = this.createPendingIntent(viewBundle);
      }

      // The view intent is also the content intent, so tapping the notification body does the same
      // as the View action.
      builder.setContentIntent(viewAction)
        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
        .setPriority(NotificationCompat.PRIORITY_MAX);
    }

    private PendingIntent createViewIntent(Bundle bundle) {
      Intent intent = new Intent(context, MainActivity.class);
      intent.putExtra(SERVICE_NOTIFICATION, bundle);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // On Android 12+ a mutability flag is required, and FLAG_MUTABLE lets the system add the
      // RemoteInput reply text to the intent.
      int flag = PendingIntent.FLAG_UPDATE_CURRENT;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        flag = PendingIntent.FLAG_MUTABLE;
      }

      // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT on one
      // does not replace the extras of another.
      return PendingIntent.getActivity(context, Math.abs(random.nextInt()), intent, flag);
    }

    private PendingIntent createPendingIntent(Bundle bundle) {
      // The bundle is stored under the NOTIFICATION key, where the service reads the action
      // identifier and notification id.
      Intent intent = new Intent(context, TZPushNotificationService.class);
      intent.putExtra(NOTIFICATION, bundle);

      int flag = PendingIntent.FLAG_UPDATE_CURRENT;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        flag = PendingIntent.FLAG_MUTABLE;
      }
      return PendingIntent.getService(context, Math.abs(random.nextInt()), intent, flag);
    }


    private void checkOrCreateChannel(NotificationManagerCompat manager) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        return;

      if (channelCreated)
        return;

      if (manager == null)
        return;

      Bundle bundle = new Bundle();
      String importanceString = bundle.getString("importance");
      int importance = NotificationManagerCompat.IMPORTANCE_HIGH;
      if (importanceString != null) {
        switch (importanceString.toLowerCase()) {
          case "default":
            importance = NotificationManagerCompat.IMPORTANCE_DEFAULT;
            break;
          case "max":
            importance = NotificationManagerCompat.IMPORTANCE_MAX;
            break;
          case "high":
            importance = NotificationManagerCompat.IMPORTANCE_HIGH;
            break;
          case "low":
            importance = NotificationManagerCompat.IMPORTANCE_LOW;
            break;
          case "min":
            importance = NotificationManagerCompat.IMPORTANCE_MIN;
            break;
          case "none":
            importance = NotificationManagerCompat.IMPORTANCE_NONE;
            break;
          case "unspecified":
            importance = NotificationManagerCompat.IMPORTANCE_UNSPECIFIED;
            break;
          default:
            importance = NotificationManagerCompat.IMPORTANCE_HIGH;
        }
      }

      // The channel id must equal PushNotificationHandler.getChannelId(); the name falls back to a
      // fixed string when config has none.
      NotificationChannel newChannel = new NotificationChannel(
        NOTIFICATION_CHANNEL_ID,
        config.getChannelName() != null ?
          config.getChannelName() :
          "rn-push-notification-channel",
        importance
      );
      newChannel.setDescription(config.getChannelDescription());
      newChannel.enableLights(true);
      newChannel.enableVibration(true);

      manager.createNotificationChannel(newChannel);

      // The flag is set only after the channel exists, so an early return above leaves it unset
      // and the check runs again next time.
      channelCreated = true;
    }
  }
}
