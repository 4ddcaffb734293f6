/*
 * Shared string keys for notification bundles and intents, the SharedPreferences file name and the
 * image endpoint config key.
 */
package com.alremex.notifications;

public class Constants {
  public static String LIKE = "like";
  public static String REPLY = "reply";
  public static String VIEW = "view";
  public static String ACTION_IDENTIFIER = "actionIdentifier";
  public static String NOTIFICATION = "notification";
  public static String SERVICE_NOTIFICATION = "ServiceNotification";
  public static String NOTIFICATION_ID = "notificationId";
  public static String DATA = "data";
  public static final String PREF_GROUP = "group.com.alremex.elevatedhealthclub";
  public static final String IMAGE_ENDPOINT = "image_endpoint";
}
