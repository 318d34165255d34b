package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the image viewers, one page per image.
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor lets the pager be inflated from XML.
     */
    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
