/*
 * Timber tree that forwards each log call into a java.util.logging Logger whose FileHandler writes
 * the files. The constructor resolves the log folder, opens the handler on it and attaches the
 * handler to the logger named "LogEvents". getLogFiles resolves the same folder, so it lists
 * exactly the files that handler produces. The tag passed to log is dropped, and every priority is
 * mapped to Level.ALL before the record is written.
 */
package com.alremex.logging;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import timber.log.Timber;

/*
 * Timber tree that writes log messages to rotating files in the
 * "tzlogs" folder of the app's own Downloads directory.
 */

public class LogEventsTree extends Timber.Tree {
    private static final String TAG = "LogEventsTree";
    private final Logger logger;
    public LogEventsTree(Context context) {
        File TZLogsDir = getDirectory(context);
        Log.d(TAG, "LogEventsTree:" + TZLogsDir.getPath());
        FileHandler fileHandler;
        try {
            // %g is the generation number: with a 1,048,576-byte limit and a count of 3, output
            // rotates across log0.txt, log1.txt and log2.txt, and append=true continues the
            // current file after a restart.
            fileHandler = new FileHandler(TZLogsDir.getPath() + "/log%g.txt", 1024 * 1024, 3, true);
        } catch (IOException e) {
            // A failure to open the file handler is rethrown unchecked, so constructing the tree
            // fails.
            throw new RuntimeException(e);
        }
        fileHandler.setFormatter(new SimpleFormatter());
        // Logger.getLogger returns the same instance for the same name within the process, so the
        // handler is attached to that shared logger.
        logger = Logger.getLogger("LogEvents");
        logger.setLevel(Level.ALL);
        logger.addHandler(fileHandler);
    }

    private static File getDirectory(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, which is why the
        // internal files directory is used instead.
        File downloadDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDirectory == null) {
            downloadDirectory = context.getFilesDir();
        }
        File TZLogsDir = new File(downloadDirectory , "tzlogs");
        if (TZLogsDir.exists() && TZLogsDir.isDirectory()) {
            return TZLogsDir;
        }
        TZLogsDir.mkdirs();
        return TZLogsDir;
    }

    public static File[] getLogFiles(Context context) {
        return getDirectory(context).listFiles();
    }

    @Override
    protected void log(int priority, String tag, String message,
                       Throwable throwable) {
        logger.log(priorityToLevel(priority), message, throwable);
    }

    /**
     * Every branch, including default, returns Level.ALL, so the Android priority has no effect on
     * the level recorded.
     */
    private Level priorityToLevel(int priority) {
        switch (priority) {
            case 1:
                return Level.ALL;
            case Log.VERBOSE:
                return Level.ALL;
            case Log.DEBUG:
                return Level.ALL;
            case Log.INFO:
                return Level.ALL;
            case Log.WARN:
                return Level.ALL;
            case Log.ERROR:
                return Level.ALL;
            default:
                return Level.ALL;
        }
    }
}
