/*
 * Topic search screen built on BaseSearchActivity. The list fragment is made from the intent's
 * args bundle marked FROM_SEARCH, and keywords are forwarded to it. When the screen closes, the
 * changed and deleted topics that the fragment recorded are returned to the caller.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseSearchActivity;

public class TopicSearchActivity extends BaseSearchActivity {

    private static final int REQUEST_CODE_SEARCH = 0xFF23;
    private TopicListFragment topicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // setup.
        searchType = 3;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        // Cached, so every call returns the same instance until startSearch replaces it.
        if (topicFragment == null) {//搜索页面
            Bundle args = getIntent().getBundleExtra("args");
            args.putInt("from", TopicListFragment.FROM_SEARCH);//搜索页面增加该参数
            topicFragment = TopicListFragment.newInstance(args);
        }
        return topicFragment;
    }

    @Override
    protected void search(String keyword) {
        // The search is skipped when there is no fragment or the fragment is finishing.
        if (topicFragment != null && !topicFragment.isFinishing()) {
            topicFragment.search(keyword);
        }
    }

    /**
     * Adds a new fragment for the keyword over the search container and puts it on the back stack.
     * It also replaces the field, so later searches and finish use the new fragment. The
     * state-loss commit lets this run even after the activity state has been saved.
     */
    protected void startSearch(String keyword) {
        Bundle args = getIntent().getBundleExtra("args");
        args.putInt("from", TopicListFragment.FROM_SEARCH);//搜索页面增加该参数
        args.putString("searchContent", keyword);
        topicFragment = TopicListFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, topicFragment)
                .addToBackStack(getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for REQUEST_CODE_SEARCH is passed straight back to the caller. Calling
        // super.finish skips the override below, so this data is not replaced by the topic lists.
        if (requestCode == REQUEST_CODE_SEARCH) {
            setResult(RESULT_OK, data);
            super.finish();
        }
    }

    @Override
    public void finish() {
        // Whenever a fragment exists, the result is set to its changed and deleted topics, stored
        // as Serializable values in an args bundle.
        if (topicFragment != null) {
            Intent data = new Intent();
            Bundle args = new Bundle();
            args.putSerializable("changedTopicList", topicFragment.getChangedTopics());
            args.putSerializable("deletedTopicList", topicFragment.getDeletedTopics());
            data.putExtra("args", args);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
