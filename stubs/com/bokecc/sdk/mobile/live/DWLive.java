/*
 * One shared room object holds the login and play parameters. setDWLiveLoginParams must come
 * before startLogin. start and sendPublicChatMsg return early until setDWLivePlayParams has run,
 * and after startLogin rejects the ids.
 */
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the CC live SDK's room (com.bokecc, not served; its service cannot be had). Login
 * answers through the listener and refuses empty user or room ids; start hands the player a 16:9
 * stream that has only this viewer; public chat comes back through onPublicChatMessage.
 */
public class DWLive {
    public enum PlayStatus { PREPARING, PLAYING }

    static final int STREAM_WIDTH = 1280, STREAM_HEIGHT = 720;
    private static final DWLive INSTANCE = new DWLive();

    private DWLiveLoginListener loginListener;
    private LoginInfo loginInfo;
    private DWLiveListener listener;
    private DWLivePlayer player;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener listener, LoginInfo loginInfo) {
        this.loginListener = listener;
        this.loginInfo = loginInfo;
    }

    /** The stand-in has no connection to secure. */
    public void setSecure(boolean secure) {
    }

    public void startLogin() {
        if (TextUtils.isEmpty(loginInfo.getUserId()) || TextUtils.isEmpty(loginInfo.getRoomId())) {
            loginInfo = null;
            loginListener.onException(new DWLiveException("user id and room id are required"));
        } else {
            loginListener.onLogin(new TemplateInfo(), new Viewer(), new RoomInfo(), new PublishInfo());
        }
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context, DocView docView, DWLivePlayer player) {
        this.listener = listener;
        this.player = player;
    }

    public void start(Surface surface) {
        if (player == null || loginInfo == null) return;
        player.setSurface(surface);
        listener.onLiveStatus(PlayStatus.PLAYING);
        player.prepared(STREAM_WIDTH, STREAM_HEIGHT);
        listener.onUserCountMessage(1);
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public void sendPublicChatMsg(String msg) {
        if (listener == null || loginInfo == null) return;
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        listener.onPublicChatMessage(new ChatMessage(loginInfo.getViewerName(), "student", msg, time));
    }

    /**
     * The login info is kept, so start works again once new play params are set.
     */
    public void onDestroy() {
        listener = null;
        player = null;
    }
}
