/*
 * Lets the user drag one child view, using translation rather than layout changes and keeping it
 * inside the layout. A gesture is intercepted only after a down inside the drag view moves farther
 * than the system touch slop, so taps still reach the children. From then on, onTouchEvent moves
 * the view until the gesture ends.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout whose drag view can be moved with a finger while dragging is enabled; a tap without a
 * move still reaches the drag view.
 */
public class LiveDragLayout extends RelativeLayout {

    private final int touchSlop;
    private View dragView;
    private boolean dragEnable;
    private boolean tracking, dragging;
    private float downX, downY, startX, startY;

    public LiveDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
        // Disabling dragging puts the view back at its laid-out position.
        if (!dragEnable && dragView != null) {
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
        }
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!dragEnable || dragView == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect hit = new Rect();
            dragView.getHitRect(hit);
            // Only a down inside the drag view's hit rectangle can start a drag. That rectangle
            // already includes the view's current translation.
            tracking = hit.contains((int) event.getX(), (int) event.getY());
            dragging = false;
            downX = event.getX();
            downY = event.getY();
            startX = dragView.getTranslationX();
            startY = dragView.getTranslationY();
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Compares straight-line distance with the slop. With a 16 px slop, a move of 10 px
            // right and 13 px down, about 16.4 px, starts a drag.
            dragging = tracking && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float x = startX + event.getX() - downX;
            float y = startY + event.getY() - downY;
            // Clamps each axis so the view's edges stay within the layout's bounds.
            dragView.setTranslationX(Math.max(-dragView.getLeft(), Math.min(x, getWidth() - dragView.getRight())));
            dragView.setTranslationY(Math.max(-dragView.getTop(), Math.min(y, getHeight() - dragView.getBottom())));
        } else if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // Any event other than a move or a down ends the drag.
            dragging = false;
        }
        return true;
    }
}
