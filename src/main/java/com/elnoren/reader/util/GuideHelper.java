package com.elnoren.reader.util;

import android.content.Context;

public class GuideHelper {

    /**
     * After this, ReaderPrefs.getGuideFlag is 1 and the reader no longer shows the guide.
     */
    public static void markGuideShown(Context context) {
        // apply writes to disk later, but getGuideFlag in this process sees 1 at once.
        ReaderPrefs.prefs(context).edit().putInt(ReaderPrefs.KEY_GUIDE_FLAG, 1).apply();
    }
}
