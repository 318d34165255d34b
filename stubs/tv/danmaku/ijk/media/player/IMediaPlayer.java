package tv.danmaku.ijk.media.player;

/** Stand-in for ijkplayer's IMediaPlayer (not served): only the listener types the app implements. */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
