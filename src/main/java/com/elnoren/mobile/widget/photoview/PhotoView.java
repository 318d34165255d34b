package com.elnoren.mobile.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's zoomable image view, on the PhotoView library.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    /**
     * Only constructors are added; zooming and gestures come from the library class.
     */
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
