/*
 * Logs the current user into a live room or a recorded replay through the live SDK's DWLive and
 * DWLiveReplay singletons. Each call fills a login info with the room ids, plus the current user's
 * nickname and puid as viewer name and token. It then registers a listener with that info, turns
 * on the secure flag and starts the login. The SDK's success and failure callbacks are posted
 * through a Handler, so LoginCallback methods run on the thread that created the helper.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.os.Handler;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;

public class CCLoginHelper {

    private final Context context;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the helper must be
     * created on a thread that has one.
     */
    private final Handler handler;

    public CCLoginHelper(Context context) {
        this.context = context;
        this.handler = new Handler();
    }

    public void loginLive(String userId, String roomId, final LoginCallback callback) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUserId(userId);
        loginInfo.setRoomId(roomId);
        // Requires a logged-in user, because its nickname and puid are read with no null check.
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        loginInfo.setViewerName(user.getNickName()); /** 昵称 */
        loginInfo.setViewerToken(user.getPuid());

        // The listener and login info are registered, and the secure flag set, before startLogin,
        // so they are in place when the login runs.
        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
            @Override
            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo, PublishInfo publishInfo) {
                // Posting moves the SDK callback onto the handler's thread; a null callback means
                // the result is dropped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess();
                    }
                });
            }

            @Override
            public void onException(final DWLiveException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFailure();
                    }
                });
            }
        }, loginInfo);

        DWLive.getInstance().setSecure(true);

        DWLive.getInstance().startLogin();
    }

    /**
     * Same order of steps as loginLive, but the replay login also needs the live id and the record
     * id.
     */
    public void loginReplay(String userId, String roomId, String liveId, String recordId, final LoginCallback callback) {
        ReplayLoginInfo loginInfo = new ReplayLoginInfo();
        loginInfo.setUserId(userId);
        loginInfo.setRoomId(roomId);
        loginInfo.setLiveId(liveId);
        loginInfo.setRecordId(recordId);
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        loginInfo.setViewerName(user.getNickName());
        loginInfo.setViewerToken(user.getPuid());

        // The replay listener reports success with only a TemplateInfo; neither path passes any
        // SDK data on to LoginCallback.
        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
            @Override
            public void onException(DWLiveException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFailure();
                    }
                });
            }

            @Override
            public void onLogin(TemplateInfo templateInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess();
                    }
                });
            }
        }, loginInfo);

        DWLiveReplay.getInstance().setSecure(true);

        DWLiveReplay.getInstance().startLogin();
    }

    /**
     * Both methods run on the thread whose Looper the helper's Handler uses, and neither receives
     * details of the result.
     */
    public interface LoginCallback {
        void onSuccess();
        void onFailure();
    }
}
