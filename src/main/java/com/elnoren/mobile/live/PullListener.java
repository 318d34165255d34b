package com.elnoren.mobile.live;

/**
 * Events of the pull side (the player of someone else's live).
 */
public interface PullListener {

    /**
     * Same arguments as LiveCallback.onPlayWindowChanged, so a callback can forward it directly.
     */
    void onPlayWindowChanged(LiveParams liveParams, WindowStyle windowStyle, int orientation, int distance);

    void onPlayRequested(LiveParams liveParams, String playbackLink);

    void onPlayControlsChanged(boolean isCloseVisible, boolean isBeautyOn, boolean isCameraOn, boolean isSoundOn);
}
