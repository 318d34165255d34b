/*
 * Builds the screen in code as a full-size TextureView under a full-size CCReplayOperationView,
 * and wires the replay SDK to it in a fixed order. onCreate hands the player to DWLiveReplay, the
 * texture listener starts playback once a surface exists, and onPrepared starts the player and a
 * once-a-second position update. Control clicks come back through CCReplayOperationListener and
 * act on the player or the screen orientation. The base activity's orientation hooks switch the
 * controls between NORMAL and LARGE, and onDestroy stops the update and releases the player and
 * the SDK.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWReplayPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a recorded class ("params") that CCLauncher has logged in to, under the replay controls:
 * play and pause, seek, speed, current and end time, share, and landscape.
 */
public class CCLiveReplayActivity extends CCBaseLiveActivity implements TextureView.SurfaceTextureListener,
        CCReplayOperationView.CCReplayOperationListener, IMediaPlayer.OnPreparedListener {

    private CCParams params;
    private DWReplayPlayer player;
    private CCReplayOperationView operationView;
    /**
     * Created with the activity on the main thread, so progressUpdater runs there and may touch
     * the views.
     */
    private final Handler handler = new Handler();

    /** Shows the position every second while the screen is open. */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            operationView.setCurrentTime(player.getCurrentPosition());
            // Re-posts itself, so it runs until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reads only the title and share parameters from it.
        params = getIntent().getParcelableExtra("params");
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.BLACK);
        TextureView videoView = new TextureView(this);
        root.addView(videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        operationView = new CCReplayOperationView(this);
        operationView.setCourseName(params.getTitle());
        operationView.setWindowStyle(CCWindowStyle.NORMAL);
        operationView.setOnCCReplayOperationListener(this);
        root.addView(operationView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        player = new DWReplayPlayer(this);
        player.setOnPreparedListener(this);
        // Gives the SDK the player before any surface exists; the start call in
        // onSurfaceTextureAvailable relies on this having run.
        DWLiveReplay.getInstance().setReplayParams(new CCLoggingReplayListener(), getApplicationContext(), player);
        videoView.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Playback can begin only here, once the TextureView has a surface to draw into.
        DWLiveReplay.getInstance().start(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to this code rather than to the
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The duration is known only once the player is prepared, so the end time is set here.
        operationView.setEndTime(player.getDuration());
        player.start();
        operationView.setPlaying(true);
        // Position updates start only once playback has begun.
        handler.post(progressUpdater);
    }

    @Override
    public void onShareClick() {
        new CCSharePopup(this, params.getShareParams()).show();
    }

    @Override
    public void onBackClick() {
        // In portrait, back leaves the screen; in landscape, it first returns to portrait.
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDocClick() {
    }

    @Override
    public void onZoomClick() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onVideoVisibleChanged(boolean videoVisible) {
    }

    @Override
    public void onPlayChanged(boolean play) {
        if (play) {
            player.start();
        } else {
            player.pause();
        }
    }

    @Override
    public void onDanmakuChanged(boolean danmakuOn) {
    }

    @Override
    public void onBarsVisibilityChanged(boolean barsVisible) {
    }

    @Override
    public void onSpeedChanged(float speed) {
        player.setSpeed(speed);
    }

    @Override
    public void onSeek(long millis) {
        player.seekTo(millis);
        // Shows the position read back from the player rather than millis.
        operationView.setCurrentTime(player.getCurrentPosition());
    }

    @Override
    protected void onPortrait() {
        operationView.setWindowStyle(CCWindowStyle.NORMAL);
    }

    @Override
    protected void onLandscape() {
        operationView.setWindowStyle(CCWindowStyle.LARGE);
    }

    /**
     * Upside-down landscape uses the same large controls as landscape.
     */
    @Override
    protected void onReverseLandscape() {
        operationView.setWindowStyle(CCWindowStyle.LARGE);
    }

    @Override
    protected void onDestroy() {
        // The updater is removed before release so it does not call the released player.
        handler.removeCallbacks(progressUpdater);
        player.release();
        DWLiveReplay.getInstance().onDestroy();
        super.onDestroy();
    }
}
