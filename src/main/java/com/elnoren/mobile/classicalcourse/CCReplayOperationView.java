/*
 * Overlays replay controls on a video: a top bar with back, course name, share, video and document
 * buttons, and a bottom bar with play, zoom, danmaku, a seek bar with current and end times, and a
 * speed button that opens a menu with three choices. Clicks go through one onClick switch to
 * handlers that update flags and drawables and then notify an optional CCReplayOperationListener.
 * Tapping empty overlay area toggles the bars, which hide themselves 5 seconds after being shown.
 * The caller drives the seek bar through setEndTime and setCurrentTime in milliseconds, and a user
 * drag is reported through onSeek when the finger lifts.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

public class CCReplayOperationView extends RelativeLayout implements View.OnClickListener {
    private View contentView;

    private RelativeLayout topBar;
    private TextView backView;
    private TextView courseNameView;
    private Button shareButton;
    private Button visibleButton;
    private Button docButton;

    private RelativeLayout bottomBar;
    private Button playButton;
    private Button zoomButton;
    private Button danmakuButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private TextView speedView;
    private LinearLayout speedLayout;
    private TextView speed1View;
    private TextView speed2View;
    private TextView speed3View;

    /**
     * Starts true and init applies it, so the bars show and the auto-hide timer is posted at
     * construction.
     */
    private boolean barsVisible = true;
    private boolean videoVisible = true;
    private boolean playing = true;
    private boolean danmakuOn = true;
    /**
     * True only from a tap on the speed button until the next speed choice, second tap, bar toggle
     * or auto-hide.
     */
    private boolean speedMenuOpen = false;

    private CCReplayOperationListener listener;

    public CCReplayOperationView(Context context) {
        super(context);
        init();
    }

    public CCReplayOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCReplayOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * findViews must run before bindListeners and updateBarsVisibility, which dereference its
     * fields. The listener is null here, so the initial visibility is not reported.
     */
    private void init() {
        findViews();
        bindListeners();
        updateBarsVisibility(barsVisible);
    }

    private void findViews() {
        // With this as the root, the layout is attached and this view is returned, so
        // contentView's click listener gets every tap that no child consumes.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_cc_operation_replay, this);
        setBackgroundColor(getResources().getColor(R.color.transparent));

        // top bar
        topBar = findViewById(R.id.top_bar);
        backView = findViewById(R.id.back);
        courseNameView = findViewById(R.id.course_name);
        shareButton = findViewById(R.id.share);
        visibleButton = findViewById(R.id.switch_video_visible);
        docButton = findViewById(R.id.switch_video_doc);

        // bottom bar
        bottomBar = findViewById(R.id.bottom_bar);
        playButton = findViewById(R.id.play);
        zoomButton = findViewById(R.id.zoom);
        danmakuButton = findViewById(R.id.switch_danmaku);
        progressBar = findViewById(R.id.video_progress);
        currentTimeView = findViewById(R.id.current_time);
        endTimeView = findViewById(R.id.end_time);
        speedView = findViewById(R.id.video_speed);
        speedLayout = findViewById(R.id.select_speed_layout);
        speed1View = findViewById(R.id.video_speed_1);
        speed2View = findViewById(R.id.video_speed_2);
        speed3View = findViewById(R.id.video_speed_3);

        // The menu starts hidden; toggleSpeedMenu sets its size and position each time it opens or
        // closes.
        speedLayout.setVisibility(GONE);
    }

    private void bindListeners() {
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                barsVisible = !barsVisible;
                updateBarsVisibility(barsVisible);
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Updated on every change, including programmatic ones from setCurrentTime, so onSeek
            // sends whatever value the bar last held when the finger lifts.
            int progressValue = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != listener) {
                    // The progress uses the same rounded milliseconds that setEndTime and
                    // setCurrentTime write, and the int widens to the long the listener takes.
                    listener.onSeek(progressValue);
                }
            }
        });

        backView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        visibleButton.setOnClickListener(this);
        docButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        danmakuButton.setOnClickListener(this);
        // The speed button and its three options share the onClick switch with the bar buttons.
        speedView.setOnClickListener(this);
        speed1View.setOnClickListener(this);
        speed2View.setOnClickListener(this);
        speed3View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.share:
                onShareClick();
                break;

            case R.id.back:
                onBackClick();
                break;

            case R.id.switch_video_visible:
                toggleVideoVisible();
                break;

            case R.id.switch_video_doc:
                onDocClick();
                break;

            case R.id.zoom:
                onZoomClick();
                break;

            case R.id.switch_danmaku:
                toggleDanmaku();
                break;

            case R.id.play:
                togglePlay();
                break;

            case R.id.video_speed:
                toggleSpeedMenu();
                break;

            // The three options map to the fixed rates 1, 1.3 and 1.5.
            case R.id.video_speed_1:
                setSpeed(1f);
                break;

            case R.id.video_speed_2:
                setSpeed(1.3f);
                break;

            case R.id.video_speed_3:
                setSpeed(1.5f);
                break;
        }
    }

    private void onBackClick() {
        if (null != listener) {
            listener.onBackClick();
        }
    }

    private void onDocClick() {
        if (null != listener) {
            listener.onDocClick();
        }
    }

    private void toggleVideoVisible() {
        videoVisible = !videoVisible;
        visibleButton.setBackgroundResource(videoVisible ? R.drawable.cc_show_video : R.drawable.cc_hide_video);
        if (null != listener) {
            listener.onVideoVisibleChanged(videoVisible);
        }
    }

    private void onShareClick() {
        if (null != listener) {
            listener.onShareClick();
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        playButton.setBackgroundResource(playing ? R.drawable.cc_play : R.drawable.cc_pause);
    }

    private void togglePlay() {
        playing = !playing;
        playButton.setBackgroundResource(playing ? R.drawable.cc_play : R.drawable.cc_pause);
        if (null != listener) {
            listener.onPlayChanged(playing);
        }
    }

    private void onZoomClick() {
        if (null != listener) {
            listener.onZoomClick();
        }
    }

    private void toggleDanmaku() {
        danmakuOn = !danmakuOn;
        danmakuButton.setBackgroundResource(danmakuOn ? R.drawable.cc_switch_danmaku_on : R.drawable.cc_switch_danmaku_off);
        if (null != listener) {
            listener.onDanmakuChanged(danmakuOn);
        }
    }

    /**
     * Rebuilds the menu's layout params on every toggle, so its horizontal position follows
     * speedView's left edge at that moment.
     */
    private void toggleSpeedMenu() {
        speedMenuOpen = !speedMenuOpen;
        LayoutParams layoutParams = new LayoutParams(DensityUtils.dp2px(getContext(), 44),
                                                     DensityUtils.dp2px(getContext(), 90));
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_bar);
        // getLeft is measured in speedView's own parent, and the menu starts 10 dp to the left of
        // that value.
        layoutParams.leftMargin = speedView.getLeft() - DensityUtils.dp2px(getContext(), 10);
        layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 5);
        speedLayout.setLayoutParams(layoutParams);
        int padding = DensityUtils.dp2px(getContext(), 5);
        speedLayout.setPadding(padding, padding, padding, padding);
        speedLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        speedLayout.setVisibility(speedMenuOpen ? VISIBLE : GONE);
    }

    private void setSpeed(float speed) {
        // Choosing a speed closes the menu.
        speedMenuOpen = false;
        speedLayout.setVisibility(GONE);
        // The label uses float-to-string conversion: 1f shows x1.0 and 1.3f shows x1.3.
        speedView.setText("x" + speed);
        if (null != listener) {
            listener.onSpeedChanged(speed);
        }
    }

    public void setCourseName(CharSequence name) {
        courseNameView.setText(name);
    }

    /**
     * Returns the view itself. Setting another change listener on it replaces the one from
     * bindListeners, and onSeek is then no longer sent.
     */
    public SeekBar getVideoProgress() {
        return progressBar;
    }

    /**
     * Hidden danmaku and zoom buttons use INVISIBLE, which keeps their space so their neighbours
     * do not shift. The doc button goes GONE in any style other than NORMAL, including null.
     */
    public void setWindowStyle(CCWindowStyle windowStyle) {
        if (CCWindowStyle.NORMAL == windowStyle) {
            docButton.setVisibility(View.VISIBLE);
            danmakuButton.setVisibility(View.INVISIBLE);
            zoomButton.setVisibility(View.VISIBLE);
        } else {
            docButton.setVisibility(View.GONE);
            danmakuButton.setVisibility(View.VISIBLE);
            zoomButton.setVisibility(View.INVISIBLE);
        }
    }

    public RelativeLayout getBottomBar() {
        return bottomBar;
    }

    public void setCurrentTime(long millis) {
        // Rounded to the nearest whole second before display and before the bar is set: 61,499 ms
        // becomes 61,000 (01:01) and 61,500 becomes 62,000 (01:02).
        millis = Math.round(millis / 1000.0) * 1000;
        currentTimeView.setText(TimeUtils.formatDuration(millis));
        progressBar.setProgress((int) millis);
    }

    public void setEndTime(long millis) {
        millis = Math.round(millis / 1000.0) * 1000;
        endTimeView.setText(TimeUtils.formatDuration(millis));
        // The bar's maximum is the rounded duration, so a full bar matches the end time shown.
        progressBar.setMax((int) millis);
    }

    /**
     * Both bars follow the flag together; there is no exception for input focus.
     */
    private void updateBarsVisibility(boolean barsVisible) {
        topBar.setVisibility(barsVisible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(barsVisible ? View.VISIBLE : View.GONE);
        // Any visibility change closes the speed menu.
        speedMenuOpen = false;
        speedLayout.setVisibility(GONE);
        if (null != listener) {
            listener.onBarsVisibilityChanged(barsVisible);
        }
        if (barsVisible) {
            // Removing before posting makes each show restart the 5-second countdown rather than
            // stack pending hides.
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5 * 1000);
        } else {
            removeCallbacks(hideRunnable);
        }
    }

    public void setOnCCReplayOperationListener(CCReplayOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Posted 5 s after each show. It hides the bars through updateBarsVisibility, which reports
     * the change, and then reports the change again itself.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            barsVisible = false;
            updateBarsVisibility(barsVisible);
            if (null != listener) {
                listener.onBarsVisibilityChanged(barsVisible);
            }
        }
    };

    public interface CCReplayOperationListener {
        void onShareClick();
        void onBackClick();
        void onDocClick();
        void onZoomClick();
        void onVideoVisibleChanged(boolean videoVisible);
        void onPlayChanged(boolean play);
        void onDanmakuChanged(boolean danmakuOn);
        void onBarsVisibilityChanged(boolean barsVisible);
        void onSpeedChanged(float speed);
        /**
         * Receives the seek bar's progress, which is in milliseconds.
         */
        void onSeek(long millis);
    }
}
