package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * The body of a notice; its listener hears the actions under a notice.
 */
public class NoticeBodyView extends TextView {

    public interface NoticeBodyListener {
        /** The user asked for all replies. */
        void onLoadAll();
    }

    public NoticeBodyView(Context context) {
        super(context);
    }
}
