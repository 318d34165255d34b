package com.elnoren.mobile.live;

/**
 * Size of the live window.
 */
public enum WindowStyle {
    /**
     * Passed along with orientation and distance in the window-changed callbacks.
     */
    NORMAL, LARGE
}
