package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.AppUrls;

public class TopicUrlHelper {

    /**
     * Makes a server-relative or scheme-less address absolute; an absolute one stays as it is.
     */
    public static String formatUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        // A slash is inserted only when the path lacks one.
        return AppUrls.getBaseUrl() + (url.startsWith("/") ? "" : "/") + url;
    }

    /**
     * The thumbnail address of a photo, sized to 64dp on this screen.
     */
    public static String getPhotoUrl(Context context, String url) {
        // This is 64dp in pixels: at density 2.0 the size is 128, giving "w=128&h=128".
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        url = formatUrl(url);
        // Uses & when the address already has a query.
        return url + (url.contains("?") ? "&" : "?") + "w=" + size + "&h=" + size;
    }
}
