/*
 * Each of the four public methods chooses a Umeng SHARE_MEDIA platform and passes it to share.
 * share builds a ShareAction with that platform, the web media and the callback, then starts it.
 * The activity given to a call is optional, because the activity held since construction stands in
 * when it is null.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web page to WeChat or QQ through Umeng.
 */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareWeChatCircle(Activity activity, UMWeb web, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, web, listener);
    }

    public void shareWeChatFriend(Activity activity, UMWeb web, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN, web, listener);
    }

    public void shareQZone(Activity activity, UMWeb web, UMShareListener listener) {
        share(activity, SHARE_MEDIA.QZONE, web, listener);
    }

    public void shareQQFriend(Activity activity, UMWeb web, UMShareListener listener) {
        share(activity, SHARE_MEDIA.QQ, web, listener);
    }

    private void share(Activity activity, SHARE_MEDIA platform, UMWeb web, UMShareListener listener) {
        // The activity of the call wins when it is not null; the listener receives Umeng's reports
        // on how the share ended.
        new ShareAction(activity != null ? activity : this.activity).setPlatform(platform).withMedia(web)
                .setCallback(listener).share();
    }
}
