package com.belletec.logutils;

import android.util.Log;

/**
 * Logs to Android's log and into the log of the FileLogger made last.
 */
public class FLog {
    static FileLogger fileLogger;

    public static void e(String tag, String message) {
        Log.e(tag, message);
        FileLogger logger = fileLogger;
        if (logger != null) logger.append("E/" + tag + ": " + message);
    }
}
