package com.fanzhou.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

    /** A context is invalid when it is missing or is an activity that is finishing or gone. */
    public static boolean isInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed needs API level 17 or later.
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
