package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The search field bar at the top of lists.
 */
public class SearchBar extends LinearLayout {

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
