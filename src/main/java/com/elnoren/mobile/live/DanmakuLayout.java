/*
 * Slides text views across the layout from its right edge until each has fully passed the left
 * edge, over eight seconds at constant speed, and removes each view when its run ends. Messages
 * take rows in turn, cycling through the count set by setMode. Every running animator is kept in a
 * list so that pause, resume and release can act on all of them.
 */
package com.elnoren.mobile.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Danmaku: messages that fly across the view from right to left, one row after another over the
 * number of rows set by setMode.
 */
public class DanmakuLayout extends FrameLayout {

    private static final long DURATION = 8000;

    private final List<Animator> animators = new ArrayList<>();
    private int rows = 1;
    private int nextRow;

    public DanmakuLayout(Context context) {
        super(context);
    }

    public void setMode(int rows) {
        // A count below one is raised to one, so the modulo in addDanmaku never divides by zero.
        this.rows = Math.max(1, rows);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public TextView createDanmaku(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2, 1, 1, Color.BLACK);
        view.setSingleLine();
        return view;
    }

    public void addDanmaku(final TextView view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Rows are spaced one and a half line heights apart, rounded down. With a 40 px line
        // height, row 2 starts at 2 * 40 * 3 / 2 = 120 px.
        params.topMargin = nextRow * view.getLineHeight() * 3 / 2;
        nextRow = (nextRow + 1) % rows;
        addView(view, params);
        view.setTranslationX(getWidth());
        // The width is read at call time, so a layout that has not been measured yet makes the
        // message start at 0.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, getWidth(),
                -view.getPaint().measureText(view.getText().toString()));
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animator);
                removeView(view);
            }
        });
        animators.add(animator);
        animator.start();
    }

    public void pause() {
        for (Animator animator : animators) animator.pause();
    }

    public void resume() {
        for (Animator animator : animators) animator.resume();
    }

    public void release() {
        // Cancelling fires onAnimationEnd, which removes entries from animators, so the loop walks
        // a copy of the list.
        for (Animator animator : new ArrayList<>(animators)) animator.cancel();
        animators.clear();
        removeAllViews();
    }
}
