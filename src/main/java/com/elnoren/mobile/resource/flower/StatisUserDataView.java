/*
 * Rebuilds its children on each setData call: one white TextView for each count above zero, in the
 * fixed order flowers, topics, followers, and returns how many it added.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.user.UserInfo;

/**
 * Shows a user's nonzero counts in a row, e.g. "花 12  话题 3".
 */
public class StatisUserDataView extends LinearLayout {

    public StatisUserDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns how many counts it shows.
     */
    public int setData(UserFlowerData data, UserInfo userInfo) {
        // Clearing first keeps repeated calls from stacking rows, so the view shows only the
        // latest data.
        removeAllViews();
        int[] counts = {data.flower, data.topic, data.fans};
        String[] labels = {"花", "话题", "粉丝"};
        for (int i = 0; i < counts.length; i++) {
            // Zero and negative counts are skipped. For example, flower 12, topic 0 and fans 5
            // give the two items "花 12" and "粉丝 5", and setData returns 2.
            if (counts[i] > 0) {
                TextView item = new TextView(getContext());
                item.setText(labels[i] + " " + counts[i]);
                item.setTextColor(Color.WHITE);
                // The 16-pixel right padding is the only spacing between items.
                item.setPadding(0, 0, 16, 0);
                addView(item);
            }
        }
        // Because the view was cleared above, the child count equals the number of items added in
        // this call.
        return getChildCount();
    }
}
