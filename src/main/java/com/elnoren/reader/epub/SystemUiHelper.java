package com.elnoren.reader.epub;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.elnoren.reader.util.ScreenUtils;

/**
 * Shows and hides the reader's tool bar and bottom bar together; shown bars hide again after a
 * while without use.
 */
public class SystemUiHelper {
    private static final long HIDE_DELAY = 5000;

    public interface VisibilityCondition {
        boolean isNightTheme();
    }

    private final Activity activity;
    private final View toolbar;
    private final View bottomBar;
    /**
     * The no-argument Handler uses the looper of the thread that builds this helper, so the
     * delayed hide runs on that thread.
     */
    private final Handler handler = new Handler();
    private VisibilityCondition condition;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setBarsVisible(false);
        }
    };

    public SystemUiHelper(Activity activity, View toolbar, View bottomBar) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.bottomBar = bottomBar;
    }

    public void setCondition(VisibilityCondition condition) {
        this.condition = condition;
    }

    /**
     * Hides the bars when they show, shows them otherwise.
     */
    public void toggleBars() {
        // The toolbar's visibility stands for both bars, since they are always set together.
        setBarsVisible(toolbar.getVisibility() != View.VISIBLE);
    }

    /**
     * Restarts the wait before shown bars hide.
     */
    public void resetHideTimer() {
        // Removing first keeps at most one hide pending, however often this is called.
        handler.removeCallbacks(hideRunnable);
        if (toolbar.getVisibility() == View.VISIBLE) {
            handler.postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    private void setBarsVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A null condition counts as the day theme.
        ScreenUtils.applyStatusBar(activity, !visible, condition != null && condition.isNightTheme());
        // After hiding, this only cancels the pending hide. After showing, it starts a new
        // five-second wait.
        resetHideTimer();
    }
}
