/*
 * Gives the fixed name and description of the interval workout's notification channel.
 */
package com.alremex.workoutintervalplayer;

public class WorkoutIntervalPushNotificationConfig {

    public String getChannelName() {
        return "Interval Workout";
    }

    public String getChannelDescription() {
        return "Shows the interval workout while it plays";
    }
}
