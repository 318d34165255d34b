/*
 * A vertical LinearLayout that puts a bookmark header above its content and hides it with a
 * negative top padding equal to the header's measured height. onInterceptTouchEvent takes over a
 * gesture once it becomes a clear downward pull. onTouchEvent then scrolls the layout by a damped
 * distance, updates the header and reports its state to the listener. On release it animates the
 * scroll back to zero. If the pull went far enough, it asks the listener to delete the bookmark
 * when hasBookMark is set, or to add one otherwise. mode moves from idle to pulling to released,
 * and back to idle when the animation reaches zero.
 */
package com.elnoren.reader.epub.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.BookMarks;

public class PullDownBookMarksView extends LinearLayout {

    //下拉RefreshScrollView完成添加/取消书签的距离
    private int extraThreshold = 20;
    //是否可以下拉刷新
    private boolean pullDownEnabled = true;
    //当前的模式
    private int mode = MODE_IDLE;

    //下拉时的文字
    private String pullText;
    //释放添加/取消书签的文字
    private String releaseText;

    //书签滑块高度
    private int headerHeight;
    //书签滑块视图
    private BookmarkHeaderView headerView;
    /**
     * Only its nullness is read, through hasBookMark; reset clears both.
     */
    private BookMarks bookMarks;
    //有无书签标识
    private boolean hasBookMark;
    //动画时间
    public static final int ANIMATION_DURATION = 150;

    /**
     * Raw pixels compared with the finger's move, not scaled for density.
     */
    private static final int MIN_PULL_DISTANCE = 50;//在下拉距离大于 50 的时候才进行刷新
    /**
     * A finger travel of 250 px, for example, becomes a scroll of -100 px.
     */
    private static final float DRAG_FACTOR = 2.5f;//每次进行下拉时，距离要除以此值
    //闲置状态
    public static final int MODE_IDLE = 0;
    //下拉刷新状态
    public static final int MODE_PULLING = 1;
    //添加或取消书签状态
    public static final int MODE_RELEASED = 2;

    private OnScrollChangedListener scrollListener;

    public PullDownBookMarksView(Context context) {
        this(context, null);
    }

    public PullDownBookMarksView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownBookMarksView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int touchSlop;

    /**
     * The header is measured by hand because it has no layout yet, and getMeasuredHeight would
     * otherwise be 0. The negative top padding of that height pushes it above the visible top, and
     * scrolling to a negative Y brings it into view.
     */
    private void init() {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.getTouchSlop();
        setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_background_color));
        pullText = getContext().getResources().getString(R.string.lib_reader_pull_down_add_bookmark);
        releaseText = getContext().getResources().getString(R.string.lib_reader_release_add_bookmark);
        headerView = new BookmarkHeaderView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(headerView, 0, params);
        //测量设置header
        measureHeader(headerView);
        //得到header应将被scroll的距离
        headerHeight = headerView.getMeasuredHeight();
        setPadding(0, -headerHeight, 0, 0);
    }

    public boolean isPullDownEnabled() {
        return pullDownEnabled;
    }

    public void setPullDownEnabled(boolean pullDownEnabled) {
        this.pullDownEnabled = pullDownEnabled;
    }

    public void setBookMarks(BookMarks bookMarks) {
        this.bookMarks = bookMarks;
        // hasBookMark decides whether a completed pull deletes or adds, and which hint strings are
        // used.
        hasBookMark = (this.bookMarks != null);
        headerView.setBookmarkState(hasBookMark);
    }

    private void applyNightBackground() {
        setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_background_color_night));
    }

    private void applyDayBackground() {
        setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_background_color));
    }

    /**
     * Theme 3 is the only one mapped to the night background; the header gets the theme either
     * way.
     */
    public void setReaderTheme(int theme) {
        // 主题 3 使用夜间背景
        if (theme == 3) {
            applyNightBackground();
        } else {
            applyDayBackground();
        }
        headerView.applyTheme(theme);
    }

    private int maxPullHeight;

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        // Caps the reveal at a third of the height; it is 0 until the first layout.
        maxPullHeight = h / 3;
    }

    private float downY;
    private float downX;
    private float lastY;
    private boolean dragging;

    /**
     * 判断是否请求父Rv拦截点击事件
     *
     * @param event 触摸事件类型
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;

        if (!pullDownEnabled) return intercept;
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: // 记录手指按下位置
                downY = lastY = event.getY();
                downX = event.getX();
                dragging = false;
                mode = MODE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float curY = event.getY();// 判断是否需要拖动Refresh View
                    float dy = curY - lastY;
                    float adY = Math.abs(dy);
                    float dx = event.getX() - downX;
                    float adx = Math.abs(dx);
                    // lastY still holds the down position here, so the pull must be at least
                    // MIN_PULL_DISTANCE px downward from the touch point, past the touch slop, and
                    // more vertical than horizontal. An upward move never starts a drag.
                    if (adY > touchSlop && adY > adx && dy >= MIN_PULL_DISTANCE) {
                        lastY = curY;
                        mode = MODE_PULLING;
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            default:
                break;
        }

        // Once dragging, true is returned so the rest of the gesture goes to onTouchEvent instead
        // of the children.
        intercept = dragging;
        return intercept;
    }

    /**
     * 根据手指滑动，移动Refresh View
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullDownEnabled) return false;
        // Touches starting on a screen edge are left to others.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN reaches this point only when no child consumed it.
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    lastY = ev.getY();
                    mode = MODE_PULLING;
                    updateDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Nothing happens on release unless a drag was in progress. The threshold check
                // reads the scroll position reached during the pull; the animation returns it to
                // zero over the following frames.
                if (dragging) {
                    dragging = false;
                    mode = MODE_RELEASED;
                    animateBack();
                    onPullReleased();
                }
                break;
        }
        return true;
    }

    private void onPullReleased() {
        // For example, with a 60 px header, the scroll must exceed 80 px, about 200 px of finger
        // travel at the 2.5 damping. The clamp to maxPullHeight in setHeaderScroll also bounds the
        // scroll that can reach this check.
        if (Math.abs(getScrollY()) > headerHeight + extraThreshold) {
            if (hasBookMark) {
                if (scrollListener != null) {
                    scrollListener.onDeleteBookmark();
                }
            } else {
                if (scrollListener != null) {
                    scrollListener.onAddBookmark();
                }
            }
        }
    }

    private void updateDrag() {
        // Taking the minimum with 0 ignores movement above the down point. For example, downY 100
        // and lastY 350 give -250, which rounds to a scroll of -100.
        float cy = Math.min(downY - lastY, 0);
        int scroll = Math.round(cy / DRAG_FACTOR);
        notifyDragDistance(scroll);
        updateHintText();
        setHeaderScroll(scroll);
    }

    public void reset() {
        bookMarks = null;
        mode = MODE_IDLE;
        hasBookMark = false;
        headerView.resetBookmarkState();
    }

    public int getMode() {
        return mode;
    }

    private void notifyDragDistance(int scroll) {
        // Progress is reported only after the damped distance passes twice the touch slop; the
        // flag tells the listener whether this pull would delete.
        if (Math.abs(scroll) > touchSlop * 2 && scrollListener != null) {
            scrollListener.onPullProgress(hasBookMark);
        }
    }

    /**
     * Strings are re-read on every drag step so they follow hasBookMark if it changed after init.
     */
    public void updateHintText() {
        if (hasBookMark) {
            pullText = getContext().getResources().getString(R.string.lib_reader_pull_down_delete_bookmark);
            releaseText = getContext().getResources().getString(R.string.lib_reader_release_delete_bookmark);
        } else {
            pullText = getContext().getResources().getString(R.string.lib_reader_pull_down_add_bookmark);
            releaseText = getContext().getResources().getString(R.string.lib_reader_release_add_bookmark);
        }
    }

    /**
     * There are three bands. Below the header height, tips and icon are shown and the pull text is
     * reported. Past it, tips are hidden; the pull text is still reported until the extra
     * threshold, and beyond that the release text with release set to true.
     */
    private void setHeaderScroll(int scroll) {
        headerView.setBookmarkState(hasBookMark);
        if (Math.abs(scroll) < headerHeight) {
            headerView.showTipsAndIcon();
            if (scrollListener != null)
                scrollListener.onHeaderStateChanged(false, pullText, hasBookMark, false, false);
        } else {
            headerView.hideTipsAndIcon();
            if (Math.abs(scroll) > headerHeight + extraThreshold) {
                if (scrollListener != null)
                    scrollListener.onHeaderStateChanged(true, releaseText, hasBookMark, true, true);
            } else {
                if (scrollListener != null)
                    scrollListener.onHeaderStateChanged(true, pullText, hasBookMark, false, true);
            }
        }
        if (scroll == 0) {
            headerView.setBookmarkState(hasBookMark);
        }
        // Any distance at or past maxPullHeight is pinned to -maxPullHeight.
        int clampedScroll = Math.abs(scroll) >= maxPullHeight ? -maxPullHeight : scroll;

        scrollTo(0, clampedScroll);

    }

    /**
     * Called on each animation frame with the interpolated offset. The header text switches from
     * release to pull wording once the offset drops below the header height, and mode returns to
     * idle only when the offset reaches exactly 0.
     */
    protected void settleTo(int to) {
        if (Math.abs(to) < headerHeight) {
            headerView.setPullDownText(hasBookMark);
            headerView.showTipsAndIcon();
        } else {
            headerView.setReleaseText(hasBookMark);
            headerView.hideTipsAndIcon();
        }
        scrollTo(0, to);

        if (to == 0) mode = MODE_IDLE;
    }

    /**
     * Measures the header view.
     *
     * @param pChild child
     */
    private void measureHeader(View pChild) {
        ViewGroup.LayoutParams p = pChild.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int childHeightSpec;
        int lpHeight = p.height;
        // A fixed positive height is used exactly; WRAP_CONTENT and MATCH_PARENT are negative
        // constants, so they measure unconstrained and the header reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        pChild.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Runs linearly over 150 ms from the current scroll to 0; each float frame value is truncated
     * to an int before settleTo.
     */
    private void animateBack() {
        int from = getScrollY();
        int to = 0;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(animation -> {
            settleTo((int) ((Float) animation.getAnimatedValue()).floatValue());
        });
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * 下拉书签状态监听接口
     */
    public interface OnScrollChangedListener {

        void onAddBookmark();

        void onPullProgress(boolean delete);

        void onDeleteBookmark();

        /**
         * show and showTip are true once the pull passes the header height. release is true only
         * past the extra threshold, where text is the release string; otherwise text is the pull
         * string. delete mirrors hasBookMark.
         */
        void onHeaderStateChanged(boolean show, String text, boolean delete, boolean release, boolean showTip);
    }

    /**
     * One listener is held; a later call replaces it, and null silences all callbacks.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

}
