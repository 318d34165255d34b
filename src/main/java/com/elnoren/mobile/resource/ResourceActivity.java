package com.elnoren.mobile.resource;

import android.app.Activity;

/**
 * The resource centre screen.
 */
public class ResourceActivity extends Activity {
}
