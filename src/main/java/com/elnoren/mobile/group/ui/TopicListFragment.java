/*
 * Shows the topics of one group and folder in a plain list, using each Topic's toString, which is
 * its title, and can filter them by a keyword. search first shows any list that TopicManager has
 * cached for that group, folder and keyword. It then loads the list from the server, and on
 * success it caches and shows the result. show refills the list that the adapter wraps, so
 * onCreateView must run before search.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.app.BaseFragment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicManager;
import com.fanzhou.task.DataLoaderTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The topics of a group or of a folder in it (args "groupId", "folderId"), or those matching a
 * search ("from" 1, "searchContent"). A list opened from the main tab has "from" 2.
 */
public class TopicListFragment extends BaseFragment {

    public static final int FROM_SEARCH = 1;
    public static final int FROM_MAIN_TAB = 2;

    private final ArrayList<Topic> topics = new ArrayList<>();
    private final ArrayList<Topic> changedTopics = new ArrayList<>();
    private final ArrayList<Topic> deletedTopics = new ArrayList<>();
    private ArrayAdapter<Topic> adapter;

    public static TopicListFragment newInstance(Bundle args) {
        TopicListFragment fragment = new TopicListFragment();
        // A null bundle is replaced with an empty one, so later getArguments calls never return
        // null.
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, topics);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String keyword = getArguments().getString("searchContent");
        // Loads at once unless this is a search screen that has no keyword yet. In that case
        // nothing is loaded here.
        if (getArguments().getInt("from") != FROM_SEARCH || keyword != null) {
            search(keyword);
        }
    }

    /**
     * Loads the list's topics whose title or text holds the keyword (all for null).
     */
    public void search(String keyword) {
        // Joins the group id, folder id and keyword with slashes, and null parts become "null".
        // For example, group "g1" with no folder and no keyword gives "g1/null/null".
        final String key = getArguments().getString("groupId") + "/" + getArguments().getString("folderId") + "/" + keyword;
        List<Topic> cached = TopicManager.getInstance().get(key);
        if (cached != null) {
            show(cached);
        }
        String url = AppUrls.getTopicListUrl(getArguments().getString("groupId"), getArguments().getString("folderId"), keyword);
        new DataLoaderTask<>(getContext(), url, Topic[].class, new TaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object result) {
                TMsg<Topic[]> msg = (TMsg<Topic[]>) result;
                // Only a result of 1 counts as success, and nothing is shown once the host is
                // finishing. On failure, any cached list stays on screen.
                if (msg.getResult() == 1 && !isFinishing()) {
                    List<Topic> loaded = Arrays.asList(msg.getMsg());
                    TopicManager.getInstance().put(key, loaded);
                    show(loaded);
                }
            }
        }).execute();
    }

    private void show(List<Topic> list) {
        // The list is cleared and refilled in place because the ArrayAdapter holds this very list.
        // Assigning a new list would leave the adapter showing the old one.
        topics.clear();
        topics.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public boolean canGoBack() {
        return true;
    }

    public boolean isFromMainTab() {
        return getArguments().getInt("from") == FROM_MAIN_TAB;
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    public ArrayList<Topic> getChangedTopics() {
        return changedTopics;
    }

    public ArrayList<Topic> getDeletedTopics() {
        return deletedTopics;
    }
}
