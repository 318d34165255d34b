package com.elnoren.reader.epub;

import android.view.MotionEvent;

import com.elnoren.reader.epub.widget.PageView;

/**
 * Page hooks for touch, loading and paging events. The boolean results of single tap and fling
 * report whether the handler consumed the gesture.
 */
public interface PageTouchHandler {
    public boolean isEnabled();

    public String getPageTitle(EpubPage page);

    public boolean canZoom();

    public float getScale();

    public void onPageLoaded(EpubPage page);

    public void onPageChanged(EpubPage page);

    public boolean onPageSingleTap(PageView view, MotionEvent event);

    public void onPageDoubleTap(PageView view, MotionEvent event);

    public void onPageLongPress(PageView view, MotionEvent event);

    public void onPageTouch(PageView view, MotionEvent event);

    public void onPageDown(PageView view, MotionEvent e);

    public void onPageUp(PageView view, MotionEvent e);

    public boolean onPageFling(PageView view, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);
}
