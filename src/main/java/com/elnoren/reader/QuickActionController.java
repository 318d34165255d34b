/*
 * Null-checking wrapper around a QuickActionWindow; mQAWindow is never assigned in this class, so
 * each method does nothing until a subclass or same-package code sets it.
 */
package com.elnoren.reader;

public class QuickActionController {
    protected QuickActionWindow mQAWindow;

    public QuickActionController() {
    }

    public void show() {
        if (mQAWindow != null) {
            mQAWindow.show();
        }

    }

    /**
     * Sets the slide-in-left style before showing so this show uses it, and the style stays set
     * for later show() calls.
     */
    public void showLeftAnimation() {
        if (mQAWindow != null) {
            mQAWindow.setAnimStyle(R.anim.slide_in_left);
            mQAWindow.show();
        }
    }

    public void dismiss() {
        if (mQAWindow != null) {
            mQAWindow.dismiss();
        }
    }

    public void setMode(int mode) {
        if (mQAWindow != null) {
            mQAWindow.setMode(mode);
        }
    }

    public void setOffsetY(int y) {
        if (mQAWindow != null) {
            mQAWindow.setOffsetY(y);
        }
    }

    public void setAnimStyle( int animStyle ) {
        if (mQAWindow != null) {
            mQAWindow.setAnimStyle(animStyle);
        }
    }
}
