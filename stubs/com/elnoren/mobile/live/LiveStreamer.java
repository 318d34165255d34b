package com.elnoren.mobile.live;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the camera push streamer, which needs a camera and a streaming server: a plain view
 * that reports to its PushListener the events a real push would bring.
 */
public class LiveStreamer extends FrameLayout {

    private PushListener listener;
    private LiveParams liveParams;

    public LiveStreamer(Context context) {
        super(context);
    }

    public void setOnPushListener(PushListener listener) {
        this.listener = listener;
    }

    public void start(LiveParams liveParams, String uid, boolean isSend) {
        this.liveParams = liveParams;
        listener.onStreamStart(liveParams);
    }

    public void startPush(String uid, String vdoid, String chatId) {
        liveParams = new LiveParams();
        liveParams.setVdoid(vdoid);
        listener.onStreamStart(liveParams);
    }

    /** Camera and sound go on again. */
    public void resume() {
        listener.onControlsChanged(true, false, true, true);
    }

    /** Camera and sound go off while paused. */
    public void pause() {
        listener.onControlsChanged(true, false, false, false);
    }

    public void destroy() {
        listener.onStreamStop(liveParams);
    }

    /** Back ends the live and is handled here. */
    public boolean onBackPressed() {
        listener.onStreamEnd(liveParams);
        return true;
    }
}
