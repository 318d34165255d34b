/*
 * Hosts a TopicListFragment built from the launch intent's extras and gives that fragment the
 * first say on the back key.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.TopicManager;
import com.elnoren.mobile.main.ui.MainTabActivity;

public class TopicListActivity extends BaseActivity {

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
            if (!fragment.canGoBack()) {
                return;
            }
            if (fragment.isFromMainTab()) {
                TopicManager.getInstance().clearCache();
                Intent intent = new Intent(TopicListActivity.this, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return;
            }
        }

        finish();
    }
}
