package com.elnoren.reader.epub.mark;

import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a page mark over the page shown in a view.
 */
public interface PageMarkDrawer {
    /**
     * Called on each draw of the view whose page holds the mark.
     */
    void draw(View view, Canvas canvas, PageMark mark);
}
