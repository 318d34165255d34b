/*
 * Connectivity hooks follow the activity's lifecycle: the receiver is registered in onCreate and
 * removed in onDestroy. Each broadcast and each configuration change becomes a call to one of the
 * empty protected methods that subclasses override.
 */
package com.elnoren.mobile.classicalcourse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Surface;

/**
 * Base of the player screens: reports turns to portrait, landscape and reverse landscape (the
 * screen handles its orientation changes itself) and changes of the network.
 */
public class CCBaseLiveActivity extends Activity {

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Asks for the active network when the broadcast arrives instead of reading the
            // broadcast's extras, so it reports the state at delivery time.
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            boolean hasInternet = info != null && info.isConnected();
            // isWifi can be true only when hasInternet is; a connected mobile network gives (true,
            // false), and no network gives (false, false).
            onNetworkChanged(hasInternet, hasInternet && info.getType() == ConnectivityManager.TYPE_WIFI);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
        } else if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
            onReverseLandscape();
        } else {
            onLandscape();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate; a subclass that overrides onDestroy must call
        // super or the receiver stays registered.
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    protected void onPortrait() {
    }

    protected void onLandscape() {
    }

    protected void onReverseLandscape() {
    }

    protected void onNetworkChanged(boolean hasInternet, boolean isWifi) {
    }
}
