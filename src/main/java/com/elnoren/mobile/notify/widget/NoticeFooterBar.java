/*
 * Builds a LinearLayout of four TextViews in a fixed order: the reply count, the praise panel, the
 * reply order and the "load all" control. setData fills only the count. A click on the last view
 * is forwarded to the NoticeBodyListener if one is set. Callers decide through the setters which
 * parts show and whether the order view is enabled.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

/**
 * The bar between a notice and its replies: the reply count, a praise panel, the reply order and
 * a "load all" control.
 */
public class NoticeFooterBar extends LinearLayout {

    private final TextView count;
    private final View praisePanel;
    private final TextView replyOrder;
    private final TextView loadAll;
    /**
     * Stays null until setNoticeBodyListener is called; clicks made before then are ignored.
     */
    private NoticeBodyView.NoticeBodyListener listener;

    public NoticeFooterBar(Context context) {
        super(context);
        count = new TextView(context);
        // An empty TextView whose only role here is to be shown or hidden through
        // setPraisePanelVisiable.
        praisePanel = new TextView(context);
        replyOrder = new TextView(context);
        loadAll = new TextView(context);
        loadAll.setText("全部");
        loadAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set or replaced after construction still
                // receives later clicks.
                if (listener != null) {
                    listener.onLoadAll();
                }
            }
        });
        addView(count);
        addView(praisePanel);
        addView(replyOrder);
        addView(loadAll);
    }

    public void setData(NoticeInfo notice) {
        // A null reply list counts as zero, so a notice with three replies shows "3" and one with
        // no list shows "0"; notice itself must not be null.
        int replies = notice.getReply() == null ? 0 : notice.getReply().size();
        count.setText(String.valueOf(replies));
    }

    public void setReplyOrder(List<String> orders) {
        // A null list clears the text; ["new", "old"] shows "new / old".
        replyOrder.setText(orders == null ? "" : TextUtils.join(" / ", orders));
    }

    public void setNoticeBodyListener(NoticeBodyView.NoticeBodyListener listener) {
        this.listener = listener;
    }

    public void setLoadAllVisibility(int visibility) {
        loadAll.setVisibility(visibility);
    }

    public void setReplyOrderEnable(boolean enable) {
        // Disabling only changes the enabled state; the view keeps its visibility and text.
        replyOrder.setEnabled(enable);
    }

    public void setReplyOrderVisiable(int visibility) {
        replyOrder.setVisibility(visibility);
    }

    public void setPraisePanelVisiable(int visibility) {
        praisePanel.setVisibility(visibility);
    }

    /**
     * Exposed so callers can attach their own listener or change the text directly; a later
     * setReplyOrder call overwrites that text.
     */
    public TextView getReplyOrderView() {
        return replyOrder;
    }
}
