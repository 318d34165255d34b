package com.elnoren.mobile.common;

/**
 * The modes a screen is opened in (intent extra "mode").
 */
public class ActivityModes {
    public static final int MODE_CREATE = 0;
    /**
     * Plain ints read from the "mode" extra, so no two modes may share a value.
     */
    public static final int MODE_TOPIC_DISCUSS = 5;
}
