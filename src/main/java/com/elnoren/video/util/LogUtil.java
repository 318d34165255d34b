package com.elnoren.video.util;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class LogUtil {

    private static final String TAG = "elnoren";

    public static void log(String msg) {
        // Log.d rejects a null message, so String.valueOf logs "null" instead.
        Log.d(TAG, String.valueOf(msg));
    }
}
