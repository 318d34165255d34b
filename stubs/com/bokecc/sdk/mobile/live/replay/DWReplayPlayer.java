package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the CC replay player (com.bokecc over ijkplayer, not served): it decodes nothing,
 * but its position runs with the clock at the chosen speed while it plays, and it seeks.
 */
public class DWReplayPlayer implements IMediaPlayer {
    private OnPreparedListener preparedListener;
    private long duration, position, playingSince;
    private float speed = 1f;
    private boolean playing;

    public DWReplayPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) { preparedListener = listener; }
    /**
     * Ignored in this stub, which decodes nothing; a real player draws its video frames on the
     * given surface.
     */
    public void setSurface(Surface surface) { }
    public boolean isPlaying() { return playing; }
    public long getDuration() { return duration; }

    public long getCurrentPosition() {
        if (!playing) return position;
        return Math.min(duration, position + (long) ((SystemClock.elapsedRealtime() - playingSince) * speed));
    }

    public void start() {
        playingSince = SystemClock.elapsedRealtime();
        playing = true;
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void seekTo(long millis) {
        position = Math.max(0, Math.min(duration, millis));
        playingSince = SystemClock.elapsedRealtime();
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        playingSince = SystemClock.elapsedRealtime();
        this.speed = speed;
    }

    public void release() {
        pause();
        preparedListener = null;
    }

    /** The recording of the given length is ready. */
    void prepared(long duration) {
        this.duration = duration;
        position = 0;
        if (preparedListener != null) preparedListener.onPrepared(this);
    }
}
