/*
 * Overlays playback controls on a video area: a top bar with back, course name, share, video and
 * document buttons, and a bottom bar with play, zoom, danmaku and a chat box with a send button.
 * Clicks go through one onClick switch to private handlers that flip state flags, swap button
 * drawables and then notify an optional CCPlayOperationListener. Tapping empty overlay area
 * toggles both bars, and each time they are shown a delayed hideRunnable hides them after 5
 * seconds. Sending chat passes an emptiness check, a repeat check decided by the listener and a
 * 5-second rate limit before the listener gets the text and the box is cleared 200 ms later.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.ToastUtils;

public class CCPlayOperationView extends RelativeLayout implements View.OnClickListener {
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
    private Button sendButton;
    private EditText chatEdit;

    /**
     * Starts true and init applies it, so the bars are shown and the auto-hide timer is posted at
     * construction.
     */
    private boolean barsVisible = true;
    /**
     * Set by the chat box's focus listener. While true, updateBarsVisibility keeps the bottom bar
     * shown even when the bars are being hidden.
     */
    private boolean chatFocused = false;
    private boolean videoVisible = true;
    /**
     * playing, videoVisible and danmakuOn are flipped by their toggles. Only playing can also be
     * set from outside, through setPlaying.
     */
    private boolean playing = true;
    private boolean danmakuOn = true;

    /**
     * Written only when a chat passes every check in sendChat, so rejected attempts do not restart
     * the 5-second window.
     */
    private long lastSendTime = 0;
    private long sinceLastSend = 0;

    private InputMethodManager inputMethodManager;
    private CCPlayOperationListener listener;

    public CCPlayOperationView(Context context) {
        super(context);
        init();
    }

    public CCPlayOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCPlayOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: findViews fills the fields that bindListeners and updateBarsVisibility
     * dereference. The listener is still null here, so the first visibility change is not
     * reported.
     */
    private void init() {
        findViews();
        bindListeners();
        updateBarsVisibility(barsVisible);
    }

    private void findViews() {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Inflating with this as the root attaches the layout and returns this view, so
        // contentView is the overlay itself and its click listener gets taps that no child
        // consumes.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_cc_operation_play, this);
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
        sendButton = findViewById(R.id.send);
        chatEdit = findViewById(R.id.edit_chat);
    }

    private void bindListeners() {
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard on every overlay tap lets a tap away from the chat box close
                // the keyboard as well as toggle the bars.
                hideKeyboard();
                barsVisible = !barsVisible;
                updateBarsVisibility(barsVisible);
            }
        });

        backView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        visibleButton.setOnClickListener(this);
        docButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        danmakuButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        chatEdit.setOnClickListener(this);
        chatEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                chatFocused = hasFocus;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids with no case, such as the chat box's, match nothing and are ignored.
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

            case R.id.send:
                // Passes the box's current text; an empty box is rejected inside sendChat.
                sendChat(chatEdit.getText().toString());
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

    /**
     * State changes first, then the drawable, then the listener call, so the listener receives the
     * value that is now shown.
     */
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

    /**
     * Unlike togglePlay, this does not notify the listener, so calling it from onPlayChanged
     * cannot recurse.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        // The same mapping as togglePlay: true shows cc_play and false shows cc_pause.
        playButton.setBackgroundResource(playing ? R.drawable.cc_play : R.drawable.cc_pause);
    }

    public boolean isPlaying() {
        return playing;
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
     * Checks run in a fixed order. Empty text returns silently, while a repeat and a send within 5
     * s of the last accepted one each show a toast. Only a send that passes all three records the
     * time and reaches the listener.
     */
    private void sendChat(String chat) {
        if (TextUtils.isEmpty(chat)) return;
        if (isRepeatedChat(chat)) {
            ToastUtils.show(getContext(), getContext().getString(R.string.cc_chat_not_repeat));
            return ;
        }
        if (isSendTooFrequent()) {
            // remaining seconds until the next message is allowed
            ToastUtils.show(getContext(), "您说话太快了，" + (long) Math.ceil((5 * 1000 - sinceLastSend) / 1000.0) + "秒后才可以发言");
            return;
        }
        // Recorded before the listener call, whether or not a listener is set.
        lastSendTime = System.currentTimeMillis();
        if (null != listener) listener.onSendChat(chat);
        // Clearing is posted 200 ms later on the view's handler, so any text in the box at that
        // moment is wiped, including text set through setContent in between.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearChat();
            }
        }, 200);
    }

    /**
     * With no listener nothing counts as repeated, so only the emptiness and rate checks apply.
     */
    private boolean isRepeatedChat(String chat) {
        if (null != listener)
            return listener.isRepeatedChat(chat);
        else
            return false;
    }

    /**
     * Side effect: stores the elapsed time in sinceLastSend, which the toast in sendChat reads. The
     * limit is inclusive, so exactly 5000 ms is still too soon. The first send passes because
     * lastSendTime starts at 0.
     */
    private boolean isSendTooFrequent() {
        sinceLastSend = System.currentTimeMillis() - lastSendTime;
        return sinceLastSend <= 5 * 1000;
    }

    private void clearChat() {
        chatEdit.setText("");
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Runs on every overlay tap and after each send, including when the keyboard is not
        // showing.
        inputMethodManager.hideSoftInputFromWindow(chatEdit.getWindowToken(), 0);
    }

    public void setCourseName(CharSequence name) {
        courseNameView.setText(name);
    }

    /**
     * Focus is requested before the text is set. When focus is gained, the focus listener sets
     * chatFocused, which keeps the bottom bar shown at the next visibility update.
     */
    public void setContent(CharSequence content) {
        chatEdit.requestFocus();
        chatEdit.setText(content);
    }

    /**
     * Returns the EditText's own Editable, so later edits show through the returned value.
     */
    public CharSequence getContent() {
        return chatEdit.getText();
    }

    public void setSelection(int pos) {
        chatEdit.setSelection(pos);
    }

    public int getSelection() {
        // Only the selection start is returned; when a range is selected, its end is dropped.
        return chatEdit.getSelectionStart();
    }

    /**
     * NORMAL hides chat input, send and danmaku and shows zoom and document; any other value,
     * including null, does the reverse. GONE frees the space, so the remaining buttons reflow.
     */
    public void setWindowStyle(CCWindowStyle windowStyle) {
        if (CCWindowStyle.NORMAL == windowStyle) {
            chatEdit.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            danmakuButton.setVisibility(View.GONE);
            zoomButton.setVisibility(View.VISIBLE);
            docButton.setVisibility(View.VISIBLE);
        } else {
            chatEdit.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            danmakuButton.setVisibility(View.VISIBLE);
            zoomButton.setVisibility(View.GONE);
            docButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the view itself; its visibility is still overwritten by every toggle and auto-hide.
     */
    public RelativeLayout getBottomBar() {
        return bottomBar;
    }

    /**
     * The parameter shadows the field; every caller sets the field first and passes it in.
     */
    private void updateBarsVisibility(boolean barsVisible) {
        topBar.setVisibility(barsVisible ? View.VISIBLE : View.GONE);
        // chatFocused is read only here, so a focus change alone does not show or hide the bar; it
        // takes effect at the next toggle or auto-hide.
        bottomBar.setVisibility(chatFocused || barsVisible ? View.VISIBLE : View.GONE);
        if (null != listener) {
            listener.onBarsVisibilityChanged(barsVisible);
        }
        if (barsVisible) {
            // Removing before posting makes repeated shows restart the 5-second countdown instead
            // of leaving several hides pending.
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 5 * 1000);
        } else {
            // Hiding the bars cancels any pending auto-hide.
            removeCallbacks(hideRunnable);
        }
    }

    /**
     * May stay null; every notification checks for null first.
     */
    public void setOnCCPlayOperationListener(CCPlayOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the bars after 5 seconds. The listener is notified again after updateBarsVisibility
     * has already reported it.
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

    /**
     * isRepeatedChat is the only method that returns a value; sendChat uses it to veto a send
     * before the rate check.
     */
    public interface CCPlayOperationListener {
        void onShareClick();
        void onBackClick();
        void onDocClick();
        void onZoomClick();
        void onVideoVisibleChanged(boolean videoVisible);
        void onPlayChanged(boolean play);
        void onDanmakuChanged(boolean danmakuOn);
        void onSendChat(String chat);
        boolean isRepeatedChat(String chat);
        void onBarsVisibilityChanged(boolean barsVisible);
    }
}
