/*
 * Starts WebAppViewerActivity on the purse page, handing it the page address inside a
 * WebViewerParams extra.
 */
package com.elnoren.mobile.main;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens the user's purse, a page of the app's server.
 */
public class PurseLauncher {

    public static void launch(Activity activity) {
        WebViewerParams params = new WebViewerParams();
        // The base URL is read from AppUrls on each launch, so a changed base takes effect on the
        // next call.
        params.setUrl(AppUrls.getBaseUrl() + "/purse");
        activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }
}
