package com.elnoren.reader.epub.mark;

import android.view.MotionEvent;
import android.widget.ImageView;

import com.elnoren.reader.epub.EpubViewModel;
import com.elnoren.reader.epub.widget.PageView;

/**
 * Turns touches on a page into text marking: a long press selects text, the selection's popup
 * underlines, copies, shares or notes it, and a tap on an underline opens its popup.
 */
public class PageMarkController {
    private final EpubViewModel viewModel;
    private ImageView floatView;
    private PageMarkCallback markCallback;

    public PageMarkController(EpubViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setFloatView(ImageView floatView) {
        this.floatView = floatView;
    }

    public void setMarkCallback(PageMarkCallback markCallback) {
        this.markCallback = markCallback;
    }

    public void handleTouch(PageView view, MotionEvent event) {
    }

    public boolean handleDown(PageView view, MotionEvent event) {
        return false;
    }

    public boolean handleUp(PageView view, MotionEvent event) {
        return false;
    }

    public boolean handleLongPress(PageView view, MotionEvent event) {
        return false;
    }

    public boolean handleSingleTap(PageView view, MotionEvent event) {
        return false;
    }

    public void handleDoubleTap(PageView view, MotionEvent event) {
    }
}
