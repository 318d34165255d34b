/*
 * Combines every method of PushListener with PullListener's play-window change, so one host
 * implementation receives the window events of both sides.
 */
package com.elnoren.mobile.live;

/**
 * What LiveController tells its host about the push and pull sides.
 */
public interface LiveCallback {

    void onStreamStart(LiveParams liveParams);

    void onStreamStop(LiveParams liveParams);

    void onWindowChanged(LiveParams liveParams, WindowStyle windowStyle, int orientation, int distance);

    void onStreamRequested(LiveParams liveParams, String linkType);

    void onStreamEnd(LiveParams liveParams);

    void onPlayWindowChanged(LiveParams liveParams, WindowStyle windowStyle, int orientation, int distance);

    void onControlsChanged(boolean isCloseVisible, boolean isBeautyOn, boolean isCameraOn, boolean isSoundOn);
}
