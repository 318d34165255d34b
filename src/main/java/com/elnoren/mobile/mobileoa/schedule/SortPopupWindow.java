/*
 * Builds a vertical list of tappable text rows, one per SORTS entry, and shows it as a drop-down
 * under an anchor view. Each row maps its index to one Listener method, so a listener must be set
 * before any row is tapped.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The sort choices under the title: default (manual) order, time, label and priority.
 */
public class SortPopupWindow extends PopupWindow {

    public interface Listener {
        void onDefaultSort();

        void onTimeSort();

        void onLabelSort();

        void onPrioritySort();
    }

    /**
     * The array order defines the mode index: 0 default, 1 time, 2 label, 3 priority; reordering
     * it changes which listener method each row calls.
     */
    private static final String[] SORTS = {"默认", "按时间", "按标签", "按优先级"};

    private Listener listener;

    public SortPopupWindow(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < SORTS.length; i++) {
            // A final copy of the loop index, so each row's click handler keeps its own mode.
            final int mode = i;
            TextView item = new TextView(activity);
            item.setText(SORTS[i]);
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 0) {
                        listener.onDefaultSort();
                    } else if (mode == 1) {
                        listener.onTimeSort();
                    } else if (mode == 2) {
                        listener.onLabelSort();
                    } else {
                        // Any index past 2 falls through to the priority sort.
                        listener.onPrioritySort();
                    }
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the background drawable, lets a touch outside the window
        // or the back key dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }
}
