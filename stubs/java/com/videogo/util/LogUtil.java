package com.videogo.util;

import android.util.Log;

/**
 * Stand-in for the camera cloud SDK's log helper: hands on to android.util.Log.
 */
public class LogUtil {

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
