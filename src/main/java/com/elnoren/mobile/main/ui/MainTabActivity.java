package com.elnoren.mobile.main.ui;

import android.support.v4.app.FragmentActivity;

/**
 * The app's main screen.
 */
public class MainTabActivity extends FragmentActivity {
}
