package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A linear layout manager whose scrolling can be switched off, e.g. while text is being marked.
 */
public class PagerLayoutManager extends LinearLayoutManager {
    /**
     * When false, both directions report no scrolling, whatever the orientation. Starts true.
     */
    private boolean scrollEnabled = true;

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
