package com.elnoren.mobile.group;

import android.app.Activity;

/**
 * The user's groups screen.
 */
public class HomeGroupContainerActivity extends Activity {
}
