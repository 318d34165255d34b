package com.elnoren.mobile.login.ui;

import android.app.Activity;

/**
 * The user's profile screen; the person centre hands it the profile as "qrcodeinfo".
 */
public class PersonProfileActivity extends Activity {
}
