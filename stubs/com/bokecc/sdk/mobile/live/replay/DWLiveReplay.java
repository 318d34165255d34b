package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

/**
 * Stand-in for the CC replay SDK (com.bokecc, not served; its service cannot be had). Login answers
 * through the listener and refuses empty user, room or record ids; start hands the player the
 * recording, which has a fixed length of 45 minutes.
 */
public class DWLiveReplay {
    static final long RECORD_DURATION = 45 * 60 * 1000;
    private static final DWLiveReplay INSTANCE = new DWLiveReplay();

    private DWLiveReplayLoginListener loginListener;
    private ReplayLoginInfo loginInfo;
    private DWLiveReplayListener listener;
    private DWReplayPlayer player;

    public static DWLiveReplay getInstance() {
        return INSTANCE;
    }

    public void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo loginInfo) {
        this.loginListener = listener;
        this.loginInfo = loginInfo;
    }

    /** The stand-in has no connection to secure. */
    public void setSecure(boolean secure) {
    }

    public void startLogin() {
        if (TextUtils.isEmpty(loginInfo.getUserId()) || TextUtils.isEmpty(loginInfo.getRoomId())
                || TextUtils.isEmpty(loginInfo.getRecordId())) {
            loginInfo = null;
            loginListener.onException(new DWLiveException("user id, room id and record id are required"));
        } else {
            loginListener.onLogin(new TemplateInfo());
        }
    }

    public void setReplayParams(DWLiveReplayListener listener, Context context, DWReplayPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    public void start(Surface surface) {
        if (player == null || loginInfo == null) return;
        player.setSurface(surface);
        listener.onInitFinished();
        player.prepared(RECORD_DURATION);
    }

    public void stop() {
        if (player != null) player.pause();
    }

    public void onDestroy() {
        listener = null;
        player = null;
    }
}
