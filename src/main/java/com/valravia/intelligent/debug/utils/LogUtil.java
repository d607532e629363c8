package com.valravia.intelligent.debug.utils;

import android.util.Log;

/**
 * The app's log: messages go to the platform log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
