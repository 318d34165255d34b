package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web engine's CookieManager: hands on to the platform WebView's cookie store.
 */
public class CookieManager {

    private static final CookieManager instance = new CookieManager();

    public static CookieManager getInstance() {
        return instance;
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }
}
