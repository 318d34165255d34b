package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the CC live SDK's player (com.bokecc over ijkplayer, not served): it decodes
 * nothing, but keeps the play state and reports prepared and the stream's size like the real one;
 * a stopped player starts again only once a new stream is prepared.
 */
public class DWLivePlayer implements IMediaPlayer {
    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener sizeListener;
    private Surface surface;
    private boolean playing, prepared;
    private int videoWidth, videoHeight;

    public DWLivePlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) { preparedListener = listener; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { sizeListener = listener; }
    public void setSurface(Surface surface) { this.surface = surface; }
    public boolean isPlaying() { return playing; }
    public void start() { playing = surface != null && prepared; }
    public void pause() { playing = false; }
    public void stop() { playing = prepared = false; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }

    public void release() {
        stop();
        surface = null;
    }

    /** The stream of the given size is ready: reported to the listeners as ijkplayer does. */
    void prepared(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        prepared = true;
        if (preparedListener != null) preparedListener.onPrepared(this);
        if (sizeListener != null) sizeListener.onVideoSizeChanged(this, width, height, 1, 1);
    }
}
