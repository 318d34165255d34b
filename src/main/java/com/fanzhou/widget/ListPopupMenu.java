/*
 * Builds its content in init from a ListView of the given strings and shows it at a gravity in the
 * anchor's window. A tap reports the text at the tapped position to whichever listener is set at
 * that moment; with no listener the tap does nothing.
 */
package com.fanzhou.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup list of text choices; a tap hands the chosen text to the listener.
 */
public class ListPopupMenu extends PopupWindow {

    public interface OnItemSelectedListener {
        void onItemSelected(String result);
    }

    private OnItemSelectedListener listener;

    /**
     * Must run before show, because this is where the content view is set. Calling it again
     * replaces the list.
     */
    public void init(Activity activity, final List<String> items) {
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The text comes from the items list itself, at the same position the adapter
                    // shows.
                    listener.onItemSelected(items.get(position));
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taking focus, together with the background drawable set below, lets the back key close
        // the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void show(View anchor, int gravity) {
        // Offsets 0,0 place it exactly at the gravity's spot in the anchor's window; for example,
        // Gravity.BOTTOM puts it at the bottom centre.
        showAtLocation(anchor, gravity, 0, 0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
