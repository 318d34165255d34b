/*
 * Lists the live_filters strings as single-choice rows and checks the row at selectedPosition.
 * That position starts at 0, so the first filter is checked until another is set. In landscape the
 * text is white; otherwise it is black.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elnoren.mobile.R;

/**
 * The names of the live filters, with the selected one checked; in landscape the text is light,
 * over the video.
 */
public class FilterAdapter extends BaseAdapter {

    private final Context context;
    private final boolean isLandscape;
    private final String[] filters;
    private int selectedPosition;

    public FilterAdapter(Context context, boolean isLandscape) {
        this.context = context;
        this.isLandscape = isLandscape;
        this.filters = context.getResources().getStringArray(R.array.live_filters);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the position and does not redraw. The caller has to call
        // notifyDataSetChanged for the new check mark to appear.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public Object getItem(int position) {
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(filters[position]);
        view.setTextColor(isLandscape ? Color.WHITE : Color.BLACK);
        // The check state is set on every bind, so a recycled row loses the check mark of the row
        // it showed before.
        view.setChecked(position == selectedPosition);
        return view;
    }
}
