package com.elnoren.mobile.live;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the live stream player, which needs a streaming server: a plain view that reports
 * to its PullListener the events a real player would bring.
 */
public class LivePlayer extends FrameLayout {

    private PullListener listener;

    public LivePlayer(Context context) {
        super(context);
    }

    public void setOnPullListener(PullListener listener) {
        this.listener = listener;
    }

    /** Asks for the stream by its name and shows it in the normal window. */
    public void start(LiveParams liveParams, String uid) {
        listener.onPlayRequested(liveParams, liveParams.getStreamName());
        listener.onPlayWindowChanged(liveParams, WindowStyle.NORMAL, getResources().getConfiguration().orientation, 0);
    }

    /** Sound goes on again. */
    public void resume() {
        listener.onPlayControlsChanged(true, false, false, true);
    }

    /** Sound goes off while paused. */
    public void pause() {
        listener.onPlayControlsChanged(true, false, false, false);
    }

    /** Every control goes away. */
    public void destroy() {
        listener.onPlayControlsChanged(false, false, false, false);
    }

    /** The player leaves back to its host. */
    public boolean onBackPressed() {
        return false;
    }
}
