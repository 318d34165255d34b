package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.main.branch.PersonCenterFragment;

/**
 * The app's main screen. It shows the person centre, the one tab this tree holds.
 */
public class MainTabActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself. Adding it again
        // would stack a second person centre.
        if (savedInstanceState == null) {
            // commitNow is synchronous, so the fragment exists by the time onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PersonCenterFragment.newInstance()).commitNow();
        }
    }
}
