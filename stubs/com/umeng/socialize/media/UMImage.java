package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng sharing's image (not served): a thumbnail given by URL or drawable id. */
public class UMImage {
    /**
     * Drops the image; Umeng's UMImage keeps it.
     */
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
