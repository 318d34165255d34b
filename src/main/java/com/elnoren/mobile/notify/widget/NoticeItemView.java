/*
 * Stacks a title TextView above a NoticeBodyView in a vertical LinearLayout. setData copies both
 * strings from a notice, and getContentView hands out the body view so callers can style it or
 * attach to it.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.notify.NoticeInfo;

/**
 * A notice row: its title above its content.
 */
public class NoticeItemView extends LinearLayout {

    private final TextView title;
    private final TextView content;

    public NoticeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        // Declared as a TextView but built as a NoticeBodyView, so callers may cast what
        // getContentView returns.
        content = new NoticeBodyView(context);
        addView(title);
        addView(content);
    }

    /**
     * notice must not be null; each call replaces both texts.
     */
    public void setData(NoticeInfo notice) {
        title.setText(notice.getTitle());
        content.setText(notice.getContent());
    }

    public TextView getContentView() {
        return content;
    }
}
