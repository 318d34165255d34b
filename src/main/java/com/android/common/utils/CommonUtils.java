package com.android.common.utils;

public class CommonUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(500L);
    }

    /** True when the previous accepted click was less than interval ms ago. */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime. With the 500 ms default, taps every 300 ms pass
        // at 0 and 600 ms, but not at 300.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
