/*
 * Hosts a TopicListFragment built from the intent extras and hands every back press to that
 * fragment.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseActivity;

public class TopicListInFolderActivity extends BaseActivity {

    private TopicListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);

        fragment = TopicListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            finish();
        }
    }
}
