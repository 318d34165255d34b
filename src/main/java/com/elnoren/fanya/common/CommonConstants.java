package com.elnoren.fanya.common;

public class CommonConstants {
    public static final String KEY_SCREEN_STATE = "screen_state";
    public static final String PREVIEW_MODE_KEY = "preview_mode";

    /**
     * The mirror class the open course belongs to; null when it is not a mirror.
     */
    private static String[] mirrorInfo;

    public static void setMirrorInfo(String... info) {
        // Keeps the array as passed; a call with no arguments stores an empty array, not null.
        mirrorInfo = info;
    }
}
