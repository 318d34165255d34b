package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng sharing's result callback (not served). */
public interface UMShareListener {
    /**
     * Umeng's listener also has onStart and onCancel.
     */
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
