package com.elnoren.core.util;

import android.view.View;

public class ViewUtils {

    /**
     * findViewById typed by the caller's variable.
     */
    public static <T extends View> T findView(View parent, int id) {
        // T is unchecked: a wrong type throws ClassCastException in the caller. A missing id gives
        // null.
        return parent.findViewById(id);
    }
}
