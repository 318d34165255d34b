/*
 * Runs a live class screen that shows a video stream and a synchronized document from the live
 * SDK, together with chat, scrolling on-screen comments, an online count and network prompts. Two
 * views trade places: docContainer's child at index 0 is the main view, and videoContainer inside
 * dragLayout is the secondary frame. Every swap method first checks whether that index-0 child is
 * the DocView to learn the current arrangement. Orientation callbacks from the base class switch
 * between a portrait NORMAL layout and a landscape LARGE layout. Many position updates are posted
 * through handler with 200–500 ms delays so they can read bounds from a finished layout pass. The
 * live session starts when the video surface appears, stops in onPause and starts again in
 * onResume.
 */
package com.elnoren.mobile.classicalcourse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLivePlayer;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.live.DanmakuLayout;
import com.elnoren.mobile.live.LiveDragLayout;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the single callback target for the TextureView surface, the chat layout, the play
 * control view, the network prompt and the player's prepared and size-change events. All of these
 * are wired up in initPlayer and setListeners.
 */
public class CCLivePlayActivity extends CCBaseLiveActivity implements TextureView.SurfaceTextureListener, CCChatLayout.ChatListener, CCPlayOperationView.CCPlayOperationListener, CCErrorLayout.CCToastListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Request code for the chat editor screen. onActivityResult matches it both to clear
     * chatEditorOpen and to read back the edited text.
     */
    public static final int REQUEST_CHAT_EDITOR = 52368;

    /**
     * Secondary frame hosted by dragLayout. At start it holds docView, and after each swap it
     * holds whichever of docView and videoView is not at docContainer index 0.
     */
    private RelativeLayout videoContainer; //视频
    /**
     * Main area. Index 0 holds videoView or docView and is swapped at runtime. Indices 1 to 3 hold
     * the danmaku, the play controls and the error prompt, stacked above it.
     */
    private RelativeLayout docContainer; //文档
    /**
     * Handed to the SDK in initPlayer, so it keeps receiving document updates wherever it is
     * moved.
     */
    private DocView docView;
    /**
     * Its SurfaceTexture is wrapped in videoSurface, which the player renders into.
     */
    private TextureView videoView;

    private DanmakuLayout danmakuLayout; //弹幕
    private LiveDragLayout dragLayout; //可以拖动，显示视频之上
    private CCChatLayout chatLayout; //聊天
    private CCPlayOperationView playControlLayout; //播放控制
    private CCErrorLayout errorLayout; //网络提示
    private TextView userCountView; //当前在线数

    private WindowManager windowManager;
    private CCParams liveParams;
    private DWLivePlayer livePlayer;
    /**
     * Null until the first onSurfaceTextureAvailable. A new Surface replaces it on every later
     * availability, and the replaced one is released. onResume only restarts the session when this
     * is non-null.
     */
    private Surface videoSurface;
    /**
     * The default is overwritten by computeVideoHeight before any layout code reads it.
     */
    private int videoHeight = 600; //视频高
    /**
     * Both small-frame sizes are passed through DensityUtils.dp2px wherever they are used.
     */
    private int smallVideoWidth = 116; //小窗口视频宽
    private int smallVideoHeight = 86; //小窗口视频高

    /**
     * Changed only by restoreNormalStyle and switchToLargeStyle. The orientation callbacks compare
     * against it to ignore repeated notifications.
     */
    private CCWindowStyle windowStyle = CCWindowStyle.NORMAL;
    /**
     * Created while the activity is constructed on the main thread, so every delayed layout
     * runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set in onInputClick just before the editor opens and cleared in onActivityResult. While it
     * is true, onPause leaves playback and the live session running.
     */
    private boolean chatEditorOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before initialize, because the init methods look up views from this layout
        // with findViewById.
        setContentView(R.layout.activity_cc_play);
        initialize();
    }

    /**
     * The order is required. readLiveParams supplies liveParams and videoHeight, which initViews
     * uses. initViews creates docView, which initPlayer hands to the SDK. setListeners needs every
     * view created before it.
     */
    private void initialize() {
        readLiveParams();
        initViews();
        initPlayer();
        setListeners();
    }

    private void readLiveParams() {
        // The intent must carry the parameters under "params". initVideoViews reads the title from
        // them, and onShareClick reads the share parameters.
        liveParams = getIntent().getParcelableExtra("params");
        computeVideoHeight();
        // Empties the shared chat store so messages from an earlier screen are not shown.
        // onDestroy clears it again.
        CCChatManager.getInstance().clear();
    }

    /**
     * Also stores windowManager, which computeVideoLayoutParams reads later.
     */
    private void computeVideoHeight() {
        windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // This gives a 16:9 height from the screen width. For example, a width of 1080 gives 1080
        // × 9 / 16 = 607.5, which the cast truncates to 607.
        videoHeight = (int) (metrics.widthPixels * 9f / 16f);
    }

    private void initViews() {
        initVideoViews();
        initDocViews();
        initChatLayout();
        initUserCountView();
    }

    /**
     * Adds docContainer's children in a fixed index order. Later code removes and re-adds only
     * index 0, so the overlays at indices 1 to 3 always stay above the main view.
     */
    private void initVideoViews() {
        docContainer = findViewById(R.id.doc_container);

        //视频
        videoView = new TextureView(this);
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        docContainer.addView(videoView, 0, videoLayoutParams);

        //弹幕
        danmakuLayout = new DanmakuLayout(this);
        danmakuLayout.setMode(3);
        RelativeLayout.LayoutParams danmakuLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        danmakuLayoutParams.topMargin = DensityUtils.dp2px(this, 50);
        danmakuLayoutParams.bottomMargin = DensityUtils.dp2px(this, 50);
        docContainer.addView(danmakuLayout, 1, danmakuLayoutParams);
        // Stays hidden in portrait. switchToLargeStyle or onDanmakuChanged shows it.
        danmakuLayout.setVisibility(View.INVISIBLE);

        //播放控制
        playControlLayout = new CCPlayOperationView(this);
        playControlLayout.setOnCCPlayOperationListener(this);
        playControlLayout.setCourseName(liveParams.getTitle());
        RelativeLayout.LayoutParams playControlLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        docContainer.addView(playControlLayout, 2, playControlLayoutParams);

        //网络提示
        errorLayout = new CCErrorLayout(this);
        RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        docContainer.addView(errorLayout, 3, errorLayoutParams);
        // Shown only from onNetworkChanged when the network is missing or is not Wi-Fi.
        errorLayout.setVisibility(View.GONE);

        // In the normal layout, the main area is full width with the 16:9 height computed above.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, videoHeight);
        docContainer.setLayoutParams(containerLayoutParams);
    }

    /**
     * docView starts in the secondary frame, which is added at index 0 of dragLayout. Dragging is
     * disabled here because in the normal layout that frame is a full-width strip, not a small
     * window.
     */
    private void initDocViews() {
        RelativeLayout.LayoutParams viewsContainerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        docView = new DocView(this);
        docView.setClickable(false);
        docView.setEnabled(false);
        docView.setLayoutParams(viewsContainerLayoutParams);

        videoContainer = new RelativeLayout(this);
        videoContainer.addView(docView);
        videoContainer.setBackgroundResource(R.drawable.bg_cc_middle_video);
        int videoContainerPadding = DensityUtils.dp2px(this, 1);
        videoContainer.setPadding(videoContainerPadding, videoContainerPadding, videoContainerPadding, videoContainerPadding);
        videoContainer.setClickable(false);
        videoContainer.setEnabled(false);

        dragLayout = findViewById(R.id.video_draglayout);
        dragLayout.addView(videoContainer, 0);
        dragLayout.setDragEnable(false);
        dragLayout.setDragView(videoContainer);

        // docContainer.getBottom() is still 0 before the first layout pass, so the strip is
        // positioned only after a delay.
        resizeVideoContainerDelayed();
    }

    /**
     * After 200 ms, puts videoContainer directly under the main area at full width and the same
     * 16:9 height. For example, if docContainer lies at top 0 with height 607, its bottom is 607
     * and that becomes the top margin.
     */
    private void resizeVideoContainerDelayed() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, videoHeight);
                videoContainerLayoutParams.setMargins(0, docContainer.getBottom(), 0, 0);
                videoContainer.setLayoutParams(videoContainerLayoutParams);
            }
        }, 200);
    }

    private void initChatLayout() {
        chatLayout = findViewById(R.id.chat_layout);
        layoutChatDelayed();
    }

    /**
     * Runs at 400 ms, after the 200 ms strip placement has taken effect. This lets
     * videoContainer.getBottom() include the new margin, and chat then fills the space below the
     * strip.
     */
    private void layoutChatDelayed() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                chatLayoutParams.setMargins(0, videoContainer.getBottom(), 0, 0);
                chatLayout.setLayoutParams(chatLayoutParams);
                chatLayout.getChatRecyclerView().setPadding(0, DensityUtils.dp2px(CCLivePlayActivity.this, 16), 0, DensityUtils.dp2px(CCLivePlayActivity.this, 26));
            }
        }, 400);
    }

    /**
     * The count stays hidden until the delayed runnable in updateUserCountPosition places it and
     * sets its visibility.
     */
    private void initUserCountView() {
        userCountView = findViewById(R.id.user_count);
        userCountView.setVisibility(View.GONE);
        updateUserCountPosition();
    }

    // 普通窗口样式
    private void restoreNormalStyle() {
        windowStyle = CCWindowStyle.NORMAL;
        applyNormalLayout();
        danmakuLayout.hide();
        playControlLayout.setWindowStyle(windowStyle);
        updateUserCountPosition();
    }

    /**
     * If the document is currently the main view, both views are first moved back so that video is
     * main and the document fills the strip below. Otherwise the arrangement is kept and only the
     * sizes are reset. Both branches then refit the video and place the strip at 200 ms and chat
     * at 300 ms. They also copy the draft text and cursor from the control view's input into the
     * chat input.
     */
    private void applyNormalLayout() {
        if (docContainer.getChildAt(0) instanceof DocView) {
            // A view can have only one parent, so both index-0 children are removed before either
            // is added to the other container.
            docContainer.removeViewAt(0);
            videoContainer.removeViewAt(0);

            //视频初始化
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);
            // Re-added at index 0 so it stays beneath the danmaku, control and prompt overlays.
            docContainer.addView(videoView, 0);

            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, videoHeight);
            docContainer.setLayoutParams(containerLayoutParams);

            //文档初始化
            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docView.setLayoutParams(docLayoutParams);

            videoContainer.addView(docView);
            videoContainer.setClickable(false);
            videoContainer.setEnabled(false);
            videoContainer.setBackgroundResource(R.drawable.bg_cc_middle_video);

            dragLayout.setDragEnable(false);

            updateVideoLayoutDelayed();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, videoHeight);
                    videoContainerLayoutParams.topMargin = docContainer.getBottom();
                    videoContainer.setLayoutParams(videoContainerLayoutParams);
                }
            }, 200);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    chatLayoutParams.setMargins(0, videoContainer.getBottom(), 0, 0);
                    chatLayout.setLayoutParams(chatLayoutParams);
                    // Carries over text typed in the control view's input so the chat input shows
                    // the same draft.
                    chatLayout.setContent(playControlLayout.getContent());
                    chatLayout.setSelection(playControlLayout.getSelection());
                }
            }, 300);
        } else {
            //视频初始化
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);

            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, videoHeight);
            docContainer.setLayoutParams(containerLayoutParams);

            //文档初始化
            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docView.setLayoutParams(docLayoutParams);

            videoContainer.setClickable(false);
            videoContainer.setEnabled(false);
            videoContainer.setBackgroundResource(R.drawable.bg_cc_middle_video);
            dragLayout.setDragEnable(false);

            updateVideoLayoutDelayed();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, videoHeight);
                    videoContainerLayoutParams.topMargin = docContainer.getBottom();
                    videoContainer.setLayoutParams(videoContainerLayoutParams);
                }
            }, 200);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    chatLayoutParams.setMargins(0, videoContainer.getBottom(), 0, 0);
                    chatLayout.setLayoutParams(chatLayoutParams);
                    chatLayout.setContent(playControlLayout.getContent());
                    chatLayout.setSelection(playControlLayout.getSelection());
                }
            }, 300);
        }
    }

    //切换到大窗口模式
    private void switchToLargeStyle() {
        // Called from onLandscape and onReverseLandscape when the style was NORMAL. Scrolling
        // comments are shown only in this style, unless the user toggles them.
        windowStyle = CCWindowStyle.LARGE;
        applyLargeLayout();
        danmakuLayout.show();
        playControlLayout.setWindowStyle(windowStyle);
        updateUserCountPosition();
    }

    /**
     * Waits 500 ms so that the measured heights of the chat input and of the control bottom bar
     * are available. In NORMAL the count sits at the bottom right, 14 dp above the chat input. In
     * LARGE it sits at the bottom left, 14 dp above the control bottom bar.
     */
    private void updateUserCountPosition() {
        if (windowStyle == CCWindowStyle.NORMAL) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams userCountLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    userCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Passing 0 removes the opposite horizontal alignment rule.
                    userCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    userCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    userCountLayoutParams.bottomMargin = chatLayout.getInputLayout().getMeasuredHeight() + DensityUtils.dp2px(CCLivePlayActivity.this, 14);
                    userCountLayoutParams.rightMargin = DensityUtils.dp2px(CCLivePlayActivity.this, 16);
                    userCountLayoutParams.leftMargin = 0;
                    userCountView.setLayoutParams(userCountLayoutParams);
                    userCountView.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams userCountLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    userCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    userCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    userCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    userCountLayoutParams.bottomMargin = playControlLayout.getBottomBar().getMeasuredHeight() + DensityUtils.dp2px(CCLivePlayActivity.this, 14);
                    userCountLayoutParams.rightMargin = 0;
                    userCountLayoutParams.leftMargin = DensityUtils.dp2px(CCLivePlayActivity.this, 16);
                    userCountView.setLayoutParams(userCountLayoutParams);
                    // In the large layout, the count follows the bottom bar's visibility.
                    // onBarsVisibilityChanged keeps it in step afterwards.
                    userCountView.setVisibility(playControlLayout.getBottomBar().getVisibility());
                }
            }, 500);
        }
    }

    /**
     * In landscape, the document always ends up full screen at docContainer index 0. Video goes
     * into a 116 × 86 dp frame at the bottom right, with 20 dp right and 50 dp bottom margins.
     * That frame is made clickable and draggable. The first branch only resizes, because the
     * document is already main. The second branch swaps the views first.
     */
    private void applyLargeLayout() {
        //文档
        if (docContainer.getChildAt(0) instanceof DocView) {
            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docView.setLayoutParams(docLayoutParams);

            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The main area grows from the 16:9 height to the full parent height.
            docContainer.setLayoutParams(containerLayoutParams);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);

            RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, smallVideoWidth), DensityUtils.dp2px(this, smallVideoHeight));
            videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoContainerLayoutParams.setMargins(0, 0, DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 50));
            videoContainer.setLayoutParams(videoContainerLayoutParams);
            videoContainer.setBackgroundResource(R.drawable.bg_cc_small_video);
            videoContainer.setClickable(true);
            videoContainer.setEnabled(true);
            dragLayout.setDragEnable(true);

            updateVideoLayoutDelayed();
        } else {
            //视频
            docContainer.removeViewAt(0);
            videoContainer.removeViewAt(0);

            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docView.setLayoutParams(docLayoutParams);
            docContainer.addView(docView, 0);

            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docContainer.setLayoutParams(containerLayoutParams);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);
            videoContainer.addView(videoView);

            RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, smallVideoWidth), DensityUtils.dp2px(this, smallVideoHeight));
            videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoContainerLayoutParams.setMargins(0, 0, DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 50));
            videoContainer.setLayoutParams(videoContainerLayoutParams);
            videoContainer.setBackgroundResource(R.drawable.bg_cc_small_video);
            videoContainer.setClickable(true);
            videoContainer.setEnabled(true);
            dragLayout.setDragEnable(true);

            updateVideoLayoutDelayed();
        }
    }

    /**
     * setOnClickListener makes videoContainer clickable again. While the frame is disabled with
     * setEnabled(false), however, its taps do not reach this listener. So tapping swaps the views
     * only when the frame is the small, enabled window.
     */
    private void setListeners() {
        chatLayout.setOnChatListener(this);
        errorLayout.setOnCCToastListener(this);
        videoView.setSurfaceTextureListener(this);
        videoContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleVideoAndDoc();
            }
        });
    }

    /**
     * Swaps which view is main, starting from the arrangement that the index-0 check reports. In
     * NORMAL the small frame is re-anchored at the right just below the main area. In LARGE it
     * keeps the bottom-right placement set by applyLargeLayout. The small frame stays tappable and
     * draggable in both branches.
     */
    private void toggleVideoAndDoc() {
        if (docContainer.getChildAt(0) instanceof DocView) {
            docContainer.removeViewAt(0);
            videoContainer.removeViewAt(0);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);
            docContainer.addView(videoView, 0);

            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, smallVideoWidth), DensityUtils.dp2px(this, smallVideoHeight));
            docView.setLayoutParams(docLayoutParams);
            videoContainer.addView(docView);
            videoContainer.setBackgroundResource(R.drawable.bg_cc_small_video);

            if (windowStyle == CCWindowStyle.NORMAL) {
                RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Reads the main area's current bottom at once. The main area is not resized here,
                // so its laid-out bottom is still valid.
                videoContainerLayoutParams.setMargins(0, docContainer.getBottom(), 0, 0);
                videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                videoContainer.setLayoutParams(videoContainerLayoutParams);
            }

            videoContainer.setClickable(true);
            videoContainer.setEnabled(true);
            dragLayout.setDragEnable(true);
            updateVideoLayoutDelayed();
        } else {
            docContainer.removeViewAt(0);
            videoContainer.removeViewAt(0);

            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docView.setLayoutParams(docLayoutParams);
            docContainer.addView(docView, 0);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);
            videoContainer.addView(videoView);
            videoContainer.setBackgroundResource(R.drawable.bg_cc_small_video);

            if (windowStyle == CCWindowStyle.NORMAL) {
                RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, smallVideoWidth), DensityUtils.dp2px(this, smallVideoHeight));
                videoContainerLayoutParams.setMargins(0, docContainer.getBottom(), 0, 0);
                videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                videoContainer.setLayoutParams(videoContainerLayoutParams);
            }

            videoContainer.setClickable(true);
            videoContainer.setEnabled(true);
            dragLayout.setDragEnable(true);
            updateVideoLayoutDelayed();
        }
    }

    /**
     * Only registers listeners and hands the player and docView to the SDK. The session itself
     * starts from onSurfaceTextureAvailable, onResume or the reload action.
     */
    private void initPlayer() {
        livePlayer = new DWLivePlayer(this);
        livePlayer.setOnPreparedListener(this);
        livePlayer.setOnVideoSizeChangedListener(this);
        DWLive.getInstance().setDWLivePlayParams(liveListener, getApplicationContext(), docView, livePlayer);
    }

    private LiveMessageListener liveListener = new LiveMessageListener();

    /**
     * Each UI change inside these callbacks goes through runOnUiThread, so the callbacks may
     * arrive on any thread.
     */
    private class LiveMessageListener extends CCLiveListener {

        /**
         * Only the first history batch is applied. Any later batch returns early, so repeated
         * deliveries do not add the same messages again.
         */
        private boolean historyLoaded;

        @Override
        public void onLiveStatus(DWLive.PlayStatus playStatus) {
            super.onLiveStatus(playStatus);
        }

        @Override
        public void onStreamEnd(boolean arg0) {
            super.onStreamEnd(arg0);
        }

        @Override
        public void onException(DWLiveException dwLiveException) {
            super.onException(dwLiveException);
            // Logs the full stack trace under the tag "cc".
            Log.e("cc", Log.getStackTraceString(dwLiveException));
        }

        @Override
        public void onHistoryChatMessage(final ArrayList<ChatMessage> list) {
            super.onHistoryChatMessage(list);
            if (historyLoaded) {
                return;
            }
            // The flag is set before the empty check, so an empty or null first batch also blocks
            // every later batch.
            historyLoaded = true;
            if (list == null || list.size() == 0) {
                Log.e("cc", "无历史聊天信息");
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0, size = list.size(); i < size; i++) {
                            final ChatMessage chatMessage = list.get(i);
                            // add converts the message into the manager. The last entry is then
                            // read back and handed to the chat list, so the chat list and the
                            // manager stay in the same order. The size check covers the case where
                            // nothing was added.
                            CCChatManager.getInstance().add(chatMessage);
                            if (danmakuLayout != null) {
                                // Each history message is also shown as a scrolling comment, even
                                // while the comment layer is hidden.
                                danmakuLayout.addDanmaku(danmakuLayout.createDanmaku(chatMessage.getMessage()));
                            }
                            if (chatLayout != null && CCChatManager.getInstance().size() > 0) {
                                chatLayout.addMessage(CCChatManager.getInstance().get(CCChatManager.getInstance().size() - 1));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onPublicChatMessage(final ChatMessage chatMessage) {
            // Follows the same path as one history message: the shared store, then a scrolling
            // comment, then the chat list.
            super.onPublicChatMessage(chatMessage);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    CCChatManager.getInstance().add(chatMessage);
                    if (danmakuLayout != null) {
                        danmakuLayout.addDanmaku(danmakuLayout.createDanmaku(chatMessage.getMessage()));
                    }
                    if (chatLayout != null && CCChatManager.getInstance().size() > 0) {
                        chatLayout.addMessage(CCChatManager.getInstance().get(CCChatManager.getInstance().size() - 1));
                    }
                }
            });
        }

        //当前在线人数
        @Override
        public void onUserCountMessage(final int count) {
            // The count is shown as plain digits. A null check guards the view.
            super.onUserCountMessage(count);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (userCountView != null) {
                        userCountView.setText(String.valueOf(count));
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the scrolling comments paused in onPause.
        if (danmakuLayout != null) {
            danmakuLayout.resume();
        }
        // A surface that survived the pause gives no new surface callback, so the live session
        // stopped in onPause is started again here.
        if (videoSurface != null && !livePlayer.isPlaying()) {
            DWLive.getInstance().start(videoSurface);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the chat editor screen is in front, this screen pauses but playback and the live
        // connection keep running. The flag is cleared when the editor returns.
        if (chatEditorOpen) {
            return;
        }
        if (danmakuLayout != null) {
            danmakuLayout.pause();
        }
        // setPlaying(false) marks the controls as paused. onPrepared later reads that mark and
        // does not start playback on its own.
        if (livePlayer != null && livePlayer.isPlaying()) {
            livePlayer.pause();
            playControlLayout.setPlaying(false);
        }
        // Stops the live session on every pause. It is started again from onResume,
        // onSurfaceTextureAvailable or the reload action.
        DWLive.getInstance().stop();
    }

    /**
     * Tears down in this order: the comment layer, the player (pause, stop, release), the current
     * surface, the shared chat store, the SDK singleton, and finally the keep-screen-on flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (danmakuLayout != null) {
            danmakuLayout.release();
        }
        if (livePlayer != null) {
            livePlayer.pause();
            livePlayer.stop();
            livePlayer.release();
        }
        if (videoSurface != null) {
            videoSurface.release();
        }
        CCChatManager.getInstance().clear();
        DWLive.getInstance().onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClose() {
        // Closes the screen.
        finish();
    }

    @Override
    public void onOperate(int operation) {
        // OPERATE_GO_ON hides the network prompt and resumes playback. OPERATE_RELOAD stops the live
        // session and starts it again on the current surface, and plays it once it is prepared.
        if (CCErrorLayout.OPERATE_GO_ON == operation) {
            errorLayout.setVisibility(View.GONE);
            playControlLayout.setVisibility(View.VISIBLE);
            livePlayer.start();
            playControlLayout.setPlaying(true);
        } else if (CCErrorLayout.OPERATE_RELOAD == operation) {
            // Marks the controls as playing before the restart. onPrepared starts the player only
            // when this mark is set.
            playControlLayout.setPlaying(true);
            DWLive.getInstance().stop();
            DWLive.getInstance().start(videoSurface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e("cc", "======onSurfaceTextureAvailable");
        // A new Surface is created each time the texture becomes available. If the player is still
        // playing, only its output is moved to the new surface. Otherwise the live session is
        // started, which begins playback. The previous Surface is released once it is replaced.
        Surface previousSurface = videoSurface;
        videoSurface = new Surface(surface);
        if (livePlayer.isPlaying()) {
            livePlayer.setSurface(videoSurface);
        } else {
            DWLive.getInstance().start(videoSurface);
        }
        if (previousSurface != null) {
            previousSurface.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e("cc", "======onSurfaceTextureSizeChanged");
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself. The live session
     * is not stopped here.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("cc", "======onSurfaceTextureDestroyed");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Gates playback on the control view's playing mark. If the user or a network prompt paused
     * the controls, a newly prepared stream stays paused.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.e("cc", "======onPrepared");
        if (!playControlLayout.isPlaying()) {
            return;
        }
        livePlayer.start();
        playControlLayout.setPlaying(true);
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // A zero size carries no aspect ratio, so the last layout is kept.
        if (width == 0 || height == 0) {
            return;
        }
        videoView.setLayoutParams(computeVideoLayoutParams());
    }

    /**
     * Picks a target box and fits the stream into it while keeping its aspect ratio. The box is
     * the small frame when the document is main and dragging is on. Otherwise it is the 16:9 strip
     * in portrait, or the full display in landscape. For example, with a 1280 × 720 box and a 640
     * × 480 stream, the stream fits, so the scale is min(2.0, 1.5) = 1.5 and the size is 960 ×
     * 720.
     */
    private RelativeLayout.LayoutParams computeVideoLayoutParams() {
        View view = docContainer.getChildAt(0);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The index-0 child not being the TextureView means video is in the small frame.
        if (!(view instanceof TextureView) && dragLayout.isDragEnable()) {
            width = DensityUtils.dp2px(this, smallVideoWidth);
            height = DensityUtils.dp2px(this, smallVideoHeight);
        } else if (width < height) {
            // In portrait, the box height is the 16:9 strip height rather than the full display
            // height.
            height = videoHeight;
        }

        int videoWidth = livePlayer.getVideoWidth();
        // From here on, this local value is the stream's height. The field of the same name was
        // already used above for the box.
        int videoHeight = livePlayer.getVideoHeight();
        // Before the player reports a size, 600 × 400 is assumed so the division below never uses
        // zero.
        videoWidth = videoWidth == 0 ? 600 : videoWidth;
        videoHeight = videoHeight == 0 ? 400 : videoHeight;
        int finalWidth, finalHeight;
        // A stream no larger than the box is scaled up by the smaller ratio. Otherwise it is
        // scaled down by the larger ratio. Either way, the result fits inside the box, and
        // Math.ceil rounds each side up.
        if (videoWidth <= width && videoHeight <= height) {
            float scale = Math.min(width / (videoWidth * 1f), height / (videoHeight * 1f));
            finalWidth = (int) Math.ceil(videoWidth * scale);
            finalHeight = (int) Math.ceil(videoHeight * scale);
        } else {
            float scale = Math.max(videoWidth / (width * 1f), videoHeight / (height * 1f));
            finalWidth = (int) Math.ceil(videoWidth / scale);
            finalHeight = (int) Math.ceil(videoHeight / scale);
        }
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return videoLayoutParams;
    }

    /**
     * Refits the video 200 ms later on the UI thread, after the caller has finished moving views
     * and changing the drag state.
     */
    private void updateVideoLayoutDelayed() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                videoView.setLayoutParams(computeVideoLayoutParams());
            }
        }, 200);
    }

    @Override
    public void onShareClick() {
        // Uses the share parameters carried in the intent's "params" extra.
        new CCSharePopup(this, liveParams.getShareParams()).show();
    }

    /**
     * Follows the play or pause toggle from the control view. The control view's own playing mark
     * is not set here.
     */
    @Override
    public void onPlayChanged(boolean play) {
        if (play) {
            livePlayer.start();
        } else {
            livePlayer.pause();
        }
    }

    /**
     * Sets shared static flags on CCChatAdapter: auto-scroll on, stopped off.
     */
    @Override
    public void onAutoScrollEnabled() {
        CCChatAdapter.autoScroll = true;
        CCChatAdapter.stopped = false;
    }

    @Override
    public void onDanmakuChanged(boolean open) {
        if (open) {
            danmakuLayout.show();
        } else {
            danmakuLayout.hide();
        }
    }

    /**
     * Sends the text as a public chat message, then empties the control view's input.
     */
    @Override
    public void onChatLayoutSend(String msg) {
        DWLive.getInstance().sendPublicChatMsg(msg);
        playControlLayout.setContent("");
    }

    @Override
    public void onSendChat(String msg) {
        // Sends the text as a public chat message, then empties the chat layout's input.
        DWLive.getInstance().sendPublicChatMsg(msg);
        chatLayout.setContent("");
    }

    @Override
    public boolean isRepeatedChat(String msg) {
        // True only when the text equals the content of the newest stored message, whoever sent
        // it. An empty store always gives false.
        return CCChatManager.getInstance().size() > 0 && msg.equals(CCChatManager.getInstance().get(CCChatManager.getInstance().size() - 1).getContent());
    }

    @Override
    public void onBarsVisibilityChanged(boolean barsVisible) {
        // In the large layout, the count shows and hides with the bars. In the normal layout it
        // always stays visible.
        if (windowStyle == CCWindowStyle.LARGE) {
            userCountView.setVisibility(barsVisible ? View.VISIBLE : View.GONE);
        } else {
            userCountView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Copies the chat draft into the control view so both inputs agree. The flag is set before
     * starting the editor so the onPause that follows keeps playback running. Passing 0, 0 to
     * overridePendingTransition turns off the transition animation.
     */
    @Override
    public void onInputClick() {
        playControlLayout.setContent(chatLayout.getContent());
        chatEditorOpen = true;
        Intent intent = new Intent(this, CCChatEditorLiveActivity.class);
        intent.putExtra("content", chatLayout.getContent());
        intent.putExtra("focus_position", chatLayout.getSelection());
        startActivityForResult(intent, REQUEST_CHAT_EDITOR);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The flag is cleared for any result code, including a cancelled editor.
        if (requestCode == REQUEST_CHAT_EDITOR) {
            chatEditorOpen = false;
        }
        if (requestCode == REQUEST_CHAT_EDITOR && resultCode == RESULT_OK) {
            CharSequence content = data.getCharSequenceExtra("input_content");
            int focusPosition = data.getIntExtra("focus_position", 0);
            String type = data.getStringExtra("flag");
            // Flag "0" restores the returned draft and cursor into both inputs. Flag "1" does the
            // same and then sends the text through the chat layout. Any other flag changes
            // nothing.
            if ("0".equals(type)) {
                chatLayout.setContent(content);
                chatLayout.setSelection(focusPosition);
                playControlLayout.setContent(content);
                playControlLayout.setSelection(focusPosition);
            } else if ("1".equals(type)) {
                playControlLayout.setContent(content);
                playControlLayout.setSelection(focusPosition);
                chatLayout.setContent(content);
                chatLayout.setSelection(focusPosition);
                chatLayout.sendMessage(String.valueOf(content));
            }
        }
    }

    @Override
    public void onBackClick() {
        // In portrait, back closes the screen. In landscape it turns back to portrait and changes
        // the shared auto-scroll flags.
        if (windowStyle == CCWindowStyle.NORMAL) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // If pendingBack is set, it is consumed and auto-scroll is turned off. Otherwise the
            // adapter is marked stopped and auto-scroll is turned off.
            if (CCChatAdapter.pendingBack) {
                CCChatAdapter.autoScroll = false;
                CCChatAdapter.pendingBack = false;
            } else {
                CCChatAdapter.stopped = true;
                CCChatAdapter.autoScroll = false;
            }
        }
    }

    @Override
    public void onZoomClick() {
        // Only requests landscape. The layout switch happens when the base class later calls
        // onLandscape or onReverseLandscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDocClick() {
        swapVideoAndDoc();
    }

    /**
     * Like toggleVideoAndDoc, but it ends in the normal strip layout. When the document was main,
     * video returns to the main area and the document fills a full-width, non-clickable strip
     * below, with chat moved under it after 200 ms. Otherwise the document takes the main area and
     * video goes into a small clickable frame at the right, with chat placed right below the main
     * area.
     */
    private void swapVideoAndDoc() {
        if (docContainer.getChildAt(0) instanceof DocView) {
            //视频
            docContainer.removeViewAt(0);
            videoContainer.removeViewAt(0);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);
            docContainer.addView(videoView, 0);

            //文档
            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docView.setLayoutParams(docLayoutParams);

            videoContainer.addView(docView);
            videoContainer.setClickable(false);
            videoContainer.setEnabled(false);

            RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, videoHeight);
            // Reads the main area's current bottom at once. The main area is not resized in this
            // method.
            videoContainerLayoutParams.topMargin = docContainer.getBottom();

            videoContainer.setLayoutParams(videoContainerLayoutParams);
            videoContainer.setBackgroundResource(R.drawable.bg_cc_middle_video);
            dragLayout.setDragEnable(false);
            updateVideoLayoutDelayed();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    chatLayoutParams.setMargins(0, videoContainer.getBottom(), 0, 0);
                    chatLayout.setLayoutParams(chatLayoutParams);
                }
            }, 200);
        } else {
            //文档
            docContainer.removeViewAt(0);
            videoContainer.removeViewAt(0);

            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docView.setClickable(false);
            docView.setEnabled(false);
            docContainer.addView(docView, 0, docLayoutParams);

            //视频
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);

            RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, smallVideoWidth), DensityUtils.dp2px(this, smallVideoHeight));
            videoContainerLayoutParams.topMargin = docContainer.getBottom();
            videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            videoContainer.setLayoutParams(videoContainerLayoutParams);
            videoContainer.addView(videoView);
            videoContainer.setBackgroundResource(R.drawable.bg_cc_small_video);
            videoContainer.setClickable(true);
            videoContainer.setEnabled(true);
            dragLayout.setDragEnable(true);

            RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            chatLayoutParams.setMargins(0, docContainer.getBottom(), 0, 0);
            chatLayout.setLayoutParams(chatLayoutParams);
            updateVideoLayoutDelayed();
        }
    }

    /**
     * Hiding or showing video only toggles dragLayout, which holds the secondary frame. If video
     * is currently main, it is first moved into the small frame and the document into the main
     * area. That way, hiding the frame never leaves the document off screen.
     */
    @Override
    public void onVideoVisibleChanged(boolean videoVisible) {
        View mainView = docContainer.getChildAt(0);
        if (mainView instanceof DocView) {
            dragLayout.setVisibility(videoVisible ? View.VISIBLE : View.GONE);
        } else {
            docContainer.removeViewAt(0);
            videoContainer.removeViewAt(0);

            RelativeLayout.LayoutParams docLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            docContainer.addView(docView, 0, docLayoutParams);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            videoView.setLayoutParams(videoLayoutParams);
            videoContainer.addView(videoView);

            // In NORMAL the small frame sits at the right, just below the main area. In LARGE it
            // uses the bottom-right placement with the 20 dp and 50 dp margins.
            if (windowStyle == CCWindowStyle.NORMAL) {
                RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, smallVideoWidth), DensityUtils.dp2px(this, smallVideoHeight));
                videoContainerLayoutParams.setMargins(0, docContainer.getBottom(), 0, 0);
                videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                videoContainer.setLayoutParams(videoContainerLayoutParams);
            } else {
                RelativeLayout.LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, smallVideoWidth), DensityUtils.dp2px(this, smallVideoHeight));
                videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                videoContainerLayoutParams.setMargins(0, 0, DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 50));
                videoContainer.setLayoutParams(videoContainerLayoutParams);
            }

            videoContainer.setBackgroundResource(R.drawable.bg_cc_small_video);
            videoContainer.setClickable(true);
            videoContainer.setEnabled(true);
            dragLayout.setDragEnable(true);
            dragLayout.setVisibility(videoVisible ? View.VISIBLE : View.GONE);

            RelativeLayout.LayoutParams chatLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            chatLayoutParams.setMargins(0, docContainer.getBottom(), 0, 0);
            chatLayout.setLayoutParams(chatLayoutParams);
            updateVideoLayoutDelayed();
        }
    }

    @Override
    protected void onPortrait() {
        super.onPortrait();
        // Returning when already NORMAL makes repeated portrait notifications harmless.
        if (windowStyle == CCWindowStyle.NORMAL) {
            return;
        }
        restoreNormalStyle();
        chatLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLandscape() {
        super.onLandscape();
        if (windowStyle == CCWindowStyle.LARGE) {
            return;
        }
        // Chat is hidden before the large layout is applied, and onPortrait shows it again.
        chatLayout.setVisibility(View.GONE);
        switchToLargeStyle();
    }

    @Override
    protected void onReverseLandscape() {
        super.onReverseLandscape();
        if (windowStyle == CCWindowStyle.LARGE) {
            return;
        }
        // Handles reverse landscape the same way as onLandscape.
        chatLayout.setVisibility(View.GONE);
        switchToLargeStyle();
    }

    @Override
    protected void onNetworkChanged(boolean hasInternet, boolean isWifi) {
        super.onNetworkChanged(hasInternet, isWifi);
        // With no network, or off Wi-Fi, the controls are replaced by a prompt and playback pauses
        // until the user chooses an action. On Wi-Fi the prompt is simply removed; playback is not
        // resumed here.
        if (!hasInternet) {
            playControlLayout.setVisibility(View.GONE);
            // Each prompt sets its own message and action label. The user's choice comes back
            // through onOperate.
            errorLayout.setContent(R.string.cc_no_network);
            errorLayout.setOperateName(R.string.cc_reload);
            errorLayout.setVisibility(View.VISIBLE);
            livePlayer.pause();
            playControlLayout.setPlaying(false);
        } else if (!isWifi) {
            playControlLayout.setVisibility(View.GONE);
            errorLayout.setContent(R.string.cc_is_wifi);
            errorLayout.setOperateName(R.string.cc_go_on);
            errorLayout.setVisibility(View.VISIBLE);
            livePlayer.pause();
            playControlLayout.setPlaying(false);
        } else {
            playControlLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }
}
