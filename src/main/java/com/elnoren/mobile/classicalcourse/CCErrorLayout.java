/*
 * Builds the prompt in code as a vertical, centred stack of text, an action button and a close
 * button, and turns clicks into CCToastListener calls. The action reported depends on which text
 * resource setOperateName last gave the action button, so callers set it before the prompt is
 * shown.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Network prompt over the player: a message, an action (reload, or go on playing) and a close
 * button, reported through CCToastListener.
 */
public class CCErrorLayout extends LinearLayout implements View.OnClickListener {

    public static final int OPERATE_RELOAD = 1;
    public static final int OPERATE_GO_ON = 2;

    private final TextView contentView;
    private final Button operateButton;
    private final Button closeButton;
    /**
     * The text resource id last passed to setOperateName; it is 0 until then.
     */
    private int operateName;
    private CCToastListener listener;

    public CCErrorLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.color_333333);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        operateButton = new Button(context);
        closeButton = new Button(context);
        closeButton.setText(R.string.cc_close);
        addView(contentView);
        addView(operateButton);
        addView(closeButton);
        operateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setOnCCToastListener(CCToastListener listener) {
        this.listener = listener;
    }

    public void setContent(int resId) {
        contentView.setText(resId);
    }

    public void setOperateName(int resId) {
        operateName = resId;
        operateButton.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set.
        if (listener == null) return;
        if (v == closeButton) {
            listener.onClose();
        } else {
            // Only the cc_reload text yields OPERATE_RELOAD. Any other id, including 0 when
            // setOperateName was never called, yields OPERATE_GO_ON.
            listener.onOperate(operateName == R.string.cc_reload ? OPERATE_RELOAD : OPERATE_GO_ON);
        }
    }

    public interface CCToastListener {
        void onClose();

        void onOperate(int operation);
    }
}
