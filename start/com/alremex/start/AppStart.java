package com.alremex.start;

import android.view.ViewGroup;

import com.alremex.MainActivity;
import com.alremex.MainApplication;
import com.alremex.logging.LogEventsTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import timber.log.Timber;

/*
 * The app's start under Robolectric, not a test: Android creates MainApplication and MainActivity, and each
 * further method plays the host that can't run here and prints what a user would see.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("MainApplication started; MainActivity shows " + content.getChildAt(0).getClass().getSimpleName()
                + " \"" + content.getChildAt(0).getContentDescription() + "\", the empty root where the JS bundle draws");
        Timber.i("app started");
        System.out.println("log files: " + Arrays.toString(LogEventsTree.getLogFiles(app)));
    }
}
