package com.elnoren.mobile.downloadcenter.ui;

import android.app.Activity;

/**
 * The download centre screen.
 */
public class DownloadCenterActivity extends Activity {
}
