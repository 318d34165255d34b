/*
 * Opens the live or the replay player for the given CCParams, after logging the current user into
 * the room through CCLoginHelper. The activity is started only from the success callback. A failed
 * login shows a login-error toast and opens nothing.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.fanzhou.util.ToastUtils;

public class CCLauncher {

    public static void launchLive(final Context context, final CCParams params) {
        // The activity gets the same params object, so the player sees the ids that were used to
        // log in.
        new CCLoginHelper(context).loginLive(params.getUserId(), params.getRoomId(), new CCLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(context, CCLivePlayActivity.class);
                intent.putExtra("params", params);
                context.startActivity(intent);
            }

            @Override
            public void onFailure() {
                ToastUtils.show(context, context.getString(R.string.cc_login_error));
            }
        });
    }

    public static void launchReplay(final Context context, final CCParams params) {
        new CCLoginHelper(context).loginReplay(params.getUserId(), params.getRoomId(),
                params.getLiveId(), params.getRecordId(), new CCLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(context, CCLiveReplayActivity.class);
                intent.putExtra("params", params);
                // Marks the replay as not local, because it plays from the logged-in room rather
                // than from a download.
                intent.putExtra("is_local", false);
                context.startActivity(intent);
            }

            @Override
            public void onFailure() {
                ToastUtils.show(context, context.getString(R.string.cc_login_error));
            }
        });
    }

}
