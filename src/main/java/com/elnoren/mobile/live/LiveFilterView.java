/*
 * Shows a filter list in a portrait or landscape layout that is inflated into this view. A
 * FilterAdapter holds the highlighted row, and taps are reported to an optional
 * OnLiveFilterListener. show() must run before any tap can happen, because it creates both the
 * list and the adapter. Each tap first moves the highlight and redraws, then notifies the
 * listener.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;

public class LiveFilterView extends RelativeLayout {

    public interface OnLiveFilterListener {
        /**
         * 滤镜选中回调
         * @param position 选中滤镜位置
         */
        void onFilterSelected(int position);
    }

    private View view;
    private AdapterView<ListAdapter> listView;
    private OnLiveFilterListener listener;
    private FilterAdapter adapter;

    public LiveFilterView(Context context) {
        super(context);
    }

    public LiveFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both branches differ only in layout; each call replaces the earlier list and its adapter.
     */
    public void show(Context context, boolean isLandscape, int position) {
        // Inflating with this view as root attaches the layout, so without this clear a second
        // show() would stack a second layout, and findViewById could return the older list.
        removeAllViews();
        if (!isLandscape) {
            view = LayoutInflater.from(context).inflate(R.layout.view_filter_portrait, this);
            listView = view.findViewById(R.id.filter_listview);
            adapter = new FilterAdapter(context, isLandscape);
            listView.setAdapter(adapter);
            initListener();
            // Sets the initial highlight directly on the adapter, so showing the list never calls
            // the listener's onFilterSelected.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_filter_landscape, this);
            listView = view.findViewById(R.id.filter_listview);
            adapter = new FilterAdapter(context, isLandscape);
            listView.setAdapter(adapter);
            initListener();
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        listView.setOnItemClickListener(null);
        // The click handler reads the adapter field when a tap happens, so it always updates the
        // adapter built by the latest show().
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                if (listener != null) listener.onFilterSelected(position);
            }
        });
    }

    public void setOnLiveFilterListener(OnLiveFilterListener listener) {
        this.listener = listener;
    }
}
