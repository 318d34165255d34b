package com.elnoren.mobile.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Shows the fragment whose class name the extra "fragment" gives, with the intent's extras as
 * its arguments; back goes to that fragment first.
 */
public class SwipeBackFragmentContainerActivity extends BaseActivity {
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The arguments include the "fragment" extra itself.
            fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            // After recreation the manager restores the fragment itself; adding another would
            // stack a duplicate.
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
