package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens the user's course list of a type (0: all courses), a page of the app's server.
 */
public class CourseLauncher {

    public static void launch(Activity activity, int type) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(AppUrls.getBaseUrl() + "/course/list?type=" + type);
        activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }
}
