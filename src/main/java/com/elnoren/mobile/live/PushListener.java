package com.elnoren.mobile.live;

/**
 * Events of the push side (the streamer of the user's own live).
 */
public interface PushListener {

    /**
     * Every method here matches a LiveCallback method of the same name and arguments, so a
     * callback can forward each one.
     */
    void onStreamStart(LiveParams liveParams);

    void onStreamStop(LiveParams liveParams);

    void onWindowChanged(LiveParams liveParams, WindowStyle windowStyle, int orientation, int distance);

    void onStreamRequested(LiveParams liveParams, String linkType);

    void onStreamEnd(LiveParams liveParams);

    void onControlsChanged(boolean isCloseVisible, boolean isBeautyOn, boolean isCameraOn, boolean isSoundOn);
}
