/*
 * Compound view that inflates six preset remark labels into itself and gives itself a background
 * and 12dp padding on every side. Every constructor builds the views, so the labels exist as soon
 * as the view is created. Tapping a label passes that label's current text to the registered
 * OnQuickRemarkListener. When no listener is set, taps do nothing.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

public class LiveQuickRemarkView extends RelativeLayout implements View.OnClickListener {

    public interface OnQuickRemarkListener {
        /**
         * 评论选中回调
         * @param remark 选中评论
         */
        void onRemarkSelected(CharSequence remark);
    }

    private TextView remark1;
    private TextView remark2;
    private TextView remark3;
    private TextView remark4;
    private TextView remark5;
    private TextView remark6;

    private OnQuickRemarkListener listener;

    public LiveQuickRemarkView(Context context) {
        super(context);
        initViews();
    }

    public LiveQuickRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveQuickRemarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.bg_live_praise);
        // Padding is converted from dp to pixels for the device, so the inset looks the same on
        // every screen density.
        int padding = DensityUtils.dp2px(getContext(), 12.0F);
        setPadding(padding, padding, padding, padding);

        // Attaches the inflated labels as children of this view, which is why the lookups that
        // follow use this view's findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_quick_remark, this);
        remark1 = findViewById(R.id.quick_remark_1);
        remark2 = findViewById(R.id.quick_remark_2);
        remark3 = findViewById(R.id.quick_remark_3);
        remark4 = findViewById(R.id.quick_remark_4);
        remark5 = findViewById(R.id.quick_remark_5);
        remark6 = findViewById(R.id.quick_remark_6);
        remark1.setOnClickListener(this);
        remark2.setOnClickListener(this);
        remark3.setOnClickListener(this);
        remark4.setOnClickListener(this);
        remark5.setOnClickListener(this);
        remark6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches on view id and reads the label's text at tap time, so text changed after
        // inflation is what gets sent.
        int id = v.getId();
        if (id == R.id.quick_remark_1) {
            notifyRemark(remark1.getText());
        } else if (id == R.id.quick_remark_2) {
            notifyRemark(remark2.getText());
        } else if (id == R.id.quick_remark_3) {
            notifyRemark(remark3.getText());
        } else if (id == R.id.quick_remark_4) {
            notifyRemark(remark4.getText());
        } else if (id == R.id.quick_remark_5) {
            notifyRemark(remark5.getText());
        } else if (id == R.id.quick_remark_6) {
            notifyRemark(remark6.getText());
        }
    }

    /**
     * Dropping the tap when no listener is set keeps clicks safe before
     * setOnLiveQuickRemarkListener is called.
     */
    private void notifyRemark(CharSequence remark) {
        if (listener != null) {
            listener.onRemarkSelected(remark);
        }
    }

    public void setOnLiveQuickRemarkListener(OnQuickRemarkListener listener) {
        this.listener = listener;
    }
}
