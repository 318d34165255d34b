/*
 * Hosts either a push side (LiveStreamer) or a pull side (LivePlayer) as child views and builds
 * each one lazily the first time it is needed. play() picks the side by comparing the session
 * owner's puid with the logged-in user's puid, while startPush() always takes the push side. Both
 * start methods set the started and streaming flags. These flags then route resume, pause and
 * handleBack to one side and guard them against calls made before a start. The controller
 * registers itself as the listener of each side and relays every event to one optional
 * LiveCallback, so pull-side request and controls events arrive through the same callback methods
 * as push-side ones.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

/**
 * 直播视图控制器
 */
public class LiveController extends RelativeLayout implements PushListener, PullListener {

    private Context context;
    private LiveStreamer streamer;
    private LivePlayer player;
    private LiveCallback liveCallback;

    /**
     * True when the most recent start took the push side; after a play() of someone else's session
     * it is false and all routing goes to the player.
     */
    private boolean streaming;//标记流，默认播放流
    /**
     * Set by play() or startPush() and cleared by release(); resume, pause, release and handleBack
     * throw while it is false.
     */
    private boolean started;

    public LiveController(Context context) {
        super(context);
        setContext(context);
    }

    public LiveController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public LiveController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds the streamer at most once and reuses it on later starts. It registers this controller
     * as its push listener before the streamer is added as a child view.
     */
    private void initStreamer() {
        if (streamer == null) {
            streamer = new LiveStreamer(context);
            streamer.setOnPushListener(this);
            addView(streamer);
        }
    }

    private void initPlayer() {
        if (player == null) {
            player = new LivePlayer(context);
            player.setOnPullListener(this);
            addView(player);
        }
    }

    /**
     * Throws before changing any state, so a null argument leaves started and streaming as they
     * were. Example: params puid 1024 and current user puid "1024" match, so the streamer starts
     * and receives isSend. Any other puid starts the player, which does not receive isSend.
     */
    public void play(LiveParams liveParams, String uid, boolean isSend) throws LiveException {
        if (liveParams == null) throw new LiveException("liveParams instance is null");

        started = true;
        streaming = isOwnLive(liveParams);
        if (streaming) {
            initStreamer();
            streamer.start(liveParams, uid, isSend);
        } else {
            initPlayer();
            player.start(liveParams, uid);
        }
    }

    /**
     * Skips the ownership check done by play(), so the caller decides that this device pushes the
     * stream.
     */
    public void startPush(String uid, String vdoid, String chatId) {
        started = true;
        streaming = true;
        initStreamer();
        streamer.startPush(uid, vdoid, chatId);
    }

    /**
     * Dispatches only by the streaming flag set at the last start, so the side it calls must have
     * been built by that start.
     */
    public void resume() throws LiveException {
        if (!started) throw new LiveException("onStart() must be invoked before onResume()");

        // Only the side chosen at start exists here.
        if (streaming) {
            streamer.resume();
        } else {
            player.resume();
        }
    }

    public void pause() throws LiveException {
        if (!started) throw new LiveException("onStart() must be invoked before onPause()");

        if (streaming) {
            streamer.pause();
        } else {
            player.pause();
        }
    }

    /**
     * Releases whichever sides were built and nulls them, and clears started, so later calls throw
     * until the next start.
     */
    public void release() throws LiveException {
        if (!started) throw new LiveException("onStart() must be invoked before onDestroy()");

        started = false;
        if (streamer != null) {
            streamer.destroy();
            streamer = null;
        }
        if (player != null) {
            player.destroy();
            player = null;
        }
    }

    /**
     * Returns the chosen side's onBackPressed result, so the caller can tell whether that side
     * consumed the back press.
     */
    public boolean handleBack() throws LiveException {
        if (!started) throw new LiveException("onStart() must be invoked before onBack()");

        if (streaming) {
            return streamer.onBackPressed();
        } else {
            return player.onBackPressed();
        }
    }

    /**
     * 直播开始
     */
    @Override
    public void onStreamStart(LiveParams liveParams) {
        if (liveCallback != null) liveCallback.onStreamStart(liveParams);
    }

    /**
     * 直播结束
     */
    @Override
    public void onStreamStop(LiveParams liveParams) {
        if (liveCallback != null) liveCallback.onStreamStop(liveParams);
    }

    /**
     * Push直播流UI变化回调
     */
    @Override
    public void onWindowChanged(LiveParams liveParams, WindowStyle windowStyle, int orientation, int distance) {
        if (liveCallback != null)
            liveCallback.onWindowChanged(liveParams, windowStyle, orientation, distance);
    }

    /**
     * Push直播流请求回调
     */
    @Override
    public void onStreamRequested(LiveParams liveParams, String linkType) {
        if (liveCallback != null) liveCallback.onStreamRequested(liveParams, linkType);
    }

    /**
     * 直播结束
     */
    @Override
    public void onStreamEnd(LiveParams liveParams) {
        if (liveCallback != null) liveCallback.onStreamEnd(liveParams);
    }

    /**
     * Pull回放流UI变化回调
     */
    @Override
    public void onPlayWindowChanged(LiveParams liveParams, WindowStyle windowStyle, int orientation, int distance) {
        if (liveCallback != null)
            liveCallback.onPlayWindowChanged(liveParams, windowStyle, orientation, distance);
    }

    /**
     * Pull回放流请求回调
     */
    @Override
    public void onPlayRequested(LiveParams liveParams, String playbackLink) {
        // The playback link is passed to onStreamRequested, so a callback sees push requests and
        // playback requests through one method.
        if (liveCallback != null) liveCallback.onStreamRequested(liveParams, playbackLink);
    }

    /**
     * Push直播流Controls显示变化回调
     */
    @Override
    public void onControlsChanged(boolean isCloseVisible, boolean isBeautyOn, boolean isCameraOn, boolean isSoundOn) {
        if (liveCallback != null) {
            liveCallback.onControlsChanged(isCloseVisible, isBeautyOn, isCameraOn, isSoundOn);
        }
    }

    @Override
    public void onPlayControlsChanged(boolean isCloseVisible, boolean isBeautyOn, boolean isCameraOn, boolean isSoundOn) {
        // Pull-side control changes reach the same onControlsChanged as push-side ones, so the
        // callback cannot tell which side sent them.
        if (liveCallback != null) {
            liveCallback.onControlsChanged(isCloseVisible, isBeautyOn, isCameraOn, isSoundOn);
        }
    }

    public void setOnLiveCallback(LiveCallback liveCallback) {
        this.liveCallback = liveCallback;
    }

    /**
     * The int puid is turned into decimal text by prefixing "" and is then compared with the
     * string puid of the logged-in user. Example: 7 becomes "7", which equals a user puid of "7".
     */
    public boolean isOwnLive(LiveParams liveParams) {
        UserInfo userInfo = LoginManager.getInstance(this.getContext()).getCurrentUser();
        return StringUtils.isEqual("" + liveParams.getPuid(), userInfo.getPuid());
    }

    /**
     * Returns null before the first start that needs a streamer and after release().
     */
    public LiveStreamer getLiveStreamer() {
        return streamer;
    }

    public LivePlayer getLivePlayer() {
        return player;
    }
}
