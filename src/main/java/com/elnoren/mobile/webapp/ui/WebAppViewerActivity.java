package com.elnoren.mobile.webapp.ui;

import android.app.Activity;

/**
 * Shows the web page that the "webViewerParams" extra names.
 */
public class WebAppViewerActivity extends Activity {
}
