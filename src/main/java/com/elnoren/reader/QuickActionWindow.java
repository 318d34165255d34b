package com.elnoren.reader;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

/**
 * A popup of quick actions over the reader: shown at the bottom or top of the anchor's window
 * (its mode), offsetY away from that edge, with an entry animation when one is set.
 */
public class QuickActionWindow extends PopupWindow {
    public static final int MODE_BOTTOM = 0;
    public static final int MODE_TOP = 1;

    private final View anchor;
    private int mode = MODE_BOTTOM;
    private int offsetY;
    private int animStyle;

    public QuickActionWindow(View anchor, View contentView) {
        // Full width, as tall as the content.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
    }

    public void show() {
        // offsetY counts from the chosen edge: downward with MODE_TOP, upward with MODE_BOTTOM.
        showAtLocation(anchor, mode == MODE_TOP ? Gravity.TOP : Gravity.BOTTOM, 0, offsetY);
        // 0 means no animation has been set.
        if (animStyle != 0) {
            getContentView().startAnimation(AnimationUtils.loadAnimation(anchor.getContext(), animStyle));
        }
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Takes effect at the next show; a showing window keeps its edge.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        if (isShowing()) {
            // -1 keeps the current width and height; x is reset to 0.
            update(0, offsetY, -1, -1);
        }
    }
}
