package com.elnoren.core.util;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Keeps one popup open at a time: registering a popup dismisses the one registered before it if
 * that is still showing.
 */
public class PopupManager {

    private static final PopupManager INSTANCE = new PopupManager();

    /**
     * Held weakly, so a popup held nowhere else can be collected; get() then returns null and
     * nothing is dismissed.
     */
    private WeakReference<PopupWindow> current;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public void register(PopupWindow popupWindow) {
        PopupWindow previous = current == null ? null : current.get();
        // Registering the same popup again leaves it open.
        if (previous != null && previous != popupWindow && previous.isShowing()) {
            previous.dismiss();
        }
        current = new WeakReference<>(popupWindow);
    }
}
