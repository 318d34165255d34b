/*
 * Extends RecyclerView with a single hook: after each size change has been handled by the base
 * class, the view passes itself to one optional listener so callers can react to the new
 * dimensions.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DocumentPager extends RecyclerView {

    private OnSizeChangedListener sizeChangedListener;

    /**
     * Only one listener is held, so each call replaces the previous one; passing null turns the
     * callback off.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public DocumentPager(Context context) {
        super(context);
    }

    public DocumentPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DocumentPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The base class runs first, so the listener sees the new size already applied.
        if (sizeChangedListener != null) sizeChangedListener.onSizeChanged(this);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(View view);
    }
}
