/*
 * Checks that a message logged through Timber after the Robolectric application has started is
 * written to a file named log0.txt inside a tzlogs folder, found through
 * LogEventsTree.getLogFiles.
 */
package com.alremex.logging;

import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class LogEventsTreeTest {

    @Test
    public void timberMessageOfTheStartedAppLandsInTzlogs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Timber.i("workout saved");

        // findFirst().get() throws when no log0.txt is among the files, so the test fails here
        // before the asserts run.
        File log = Arrays.stream(LogEventsTree.getLogFiles(app))
                .filter(f -> f.getName().equals("log0.txt")).findFirst().get();
        assertTrue(log.getParentFile().getName().equals("tzlogs"));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("workout saved"));
    }
}
