package com.elnoren.mobile.main.branch;

import android.app.Activity;

/**
 * The app settings screen.
 */
public class AppSettingActivity extends Activity {
}
