package com.elnoren.mobile.classicalcourse;

/**
 * Window style of the player: NORMAL in portrait, LARGE in landscape.
 */
public enum CCWindowStyle {
    /**
     * CCLiveReplayActivity uses LARGE for both landscape directions.
     */
    NORMAL, LARGE
}
