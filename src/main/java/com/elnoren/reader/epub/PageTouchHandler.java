package com.elnoren.reader.epub;

import android.view.MotionEvent;

import com.elnoren.reader.epub.widget.PageView;

/**
 * Page hooks for touch, loading and paging events. The boolean results of a marking move and a
 * scroll report whether the handler consumed the gesture.
 */
public interface PageTouchHandler {
    public boolean isComputingLayout();

    public String getPageTitle(EpubPage page);

    public boolean isScrollMode();

    public float getLoadingPercent();

    public void onPageRecycled(EpubPage page);

    public void requestPage(EpubPage page);

    public boolean onMarkingMove(PageView view, MotionEvent event);

    public void onMarkingUp(PageView view, MotionEvent event);

    public void onPageLongPress(PageView view, MotionEvent event);

    public void onPageDown(PageView view, MotionEvent event);

    public void onPageSingleTap(PageView view, MotionEvent e);

    public void onPageDoubleTap(PageView view, MotionEvent e);

    public boolean onPageScroll(PageView view, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);
}
