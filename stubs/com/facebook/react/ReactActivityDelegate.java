/* Stand-in for React Native's ReactActivityDelegate: names the main component and gives its launch options. */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final String mainComponentName;

    /**
     * This stub ignores the activity, while React Native's delegate keeps it.
     */
    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }
}
