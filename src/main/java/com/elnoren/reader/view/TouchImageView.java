/*
 * Caps the view's measured size at the screen size set by setScreenSize, while FIT_CENTER scales
 * the image to fit that box and keeps its aspect.
 */
package com.elnoren.reader.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that fits its image into the screen size it is given.
 */
public class TouchImageView extends AppCompatImageView {
    private int screenWidth;
    private int screenHeight;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until both sides are positive, the normal measurement stands uncapped.
        if (screenWidth > 0 && screenHeight > 0) {
            // Each side is capped on its own: measured 1200x800 with a 1080x1920 screen gives
            // 1080x800.
            setMeasuredDimension(Math.min(getMeasuredWidth(), screenWidth), Math.min(getMeasuredHeight(), screenHeight));
        }
    }
}
