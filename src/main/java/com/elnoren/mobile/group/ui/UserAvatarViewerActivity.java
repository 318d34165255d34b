/*
 * Shows one user avatar full screen, with zoom between 1x and 2x. onCreate reads imageUrl from the
 * args bundle, and initViews sets up the PhotoView gestures and starts the load. Glide hands the
 * bitmap to a callback that either shows it and enables a long-press save popup, or shows a
 * failure image that retries on tap. A confirmed single tap closes the screen.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.BaseActivity;
import com.elnoren.mobile.group.TopicUrlHelper;
import com.elnoren.mobile.widget.photoview.PhotoView;
import com.fanzhou.util.BitmapUtils;

public class UserAvatarViewerActivity extends BaseActivity {

    private Bundle args;
    private String imageUrl;
    private RelativeLayout container;
    private PhotoView photoView;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so the first layout
        // is already drawn full screen.
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_avatar_viewer);
        // The intent must carry an args bundle holding imageUrl, because both lines read from it
        // directly.
        args = getIntent().getBundleExtra("args");
        imageUrl = args.getString("imageUrl");
        initViews();
    }

    private void initViews() {
        container = findViewById(R.id.rlContainer);
        Animation scale = AnimationUtils.loadAnimation(UserAvatarViewerActivity.this
                , R.anim.scale_user_avatar);
        // The container plays its scale animation once, when the screen opens.
        container.startAnimation(scale);
        photoView = findViewById(R.id.ivImage);
        loadingBar = findViewById(R.id.pbLoading);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // These limits match the double-tap toggle: below 2 jumps to 2, and otherwise back to 1.
        // For example, a pinch to 1.5 followed by a double tap goes to 2.
        photoView.setMinimumScale(1);
        photoView.setMaximumScale(2);
        photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                finish();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                if (photoView.getScale() < 2) {
                    photoView.setScale(2f);
                } else {
                    photoView.setScale(1f);
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });

        loadAvatar();
    }

    /**
     * Loads through the application context, so the request follows the app's lifecycle rather
     * than this activity's. That is why the callbacks check isFinishing before touching views.
     */
    private void loadAvatar() {
        imageUrl = TopicUrlHelper.formatUrl(imageUrl);
        Glide.with(getApplicationContext()).asBitmap().load(imageUrl).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // Removes the retry listener and the failure background left by an earlier failed
                // load before showing the spinner.
                photoView.setOnClickListener(null);
                photoView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                if (isFinishing()) return;
                loadingBar.setVisibility(View.GONE);
                // The image is shown only for a live, unrecycled bitmap while the view still
                // exists. Otherwise only the spinner is hidden.
                if (resource != null && !resource.isRecycled() && photoView != null) {
                    photoView.setImageBitmap(resource);
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Long press is enabled only after a successful load and is bound to that
                    // bitmap.
                    setupLongClick(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (isFinishing()) return;
                loadingBar.setVisibility(View.GONE);
                // The failure image is set as a background, and tapping it reloads. onLoadStarted
                // of that reload then removes both again.
                photoView.setBackgroundResource(R.drawable.ic_default_image_load_failed);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadAvatar();
                    }
                });
            }
        });
    }

    private void setupLongClick(final Bitmap bitmap) {
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false for a missing or recycled bitmap leaves the long press
                // unhandled, so no popup appears.
                if (bitmap == null || bitmap.isRecycled()) {
                    return false;
                }
                showSavePopup(bitmap);
                return true;
            }
        });
    }

    /**
     * Opens a focusable full-screen popup. Tapping its backdrop, Save or Cancel dismisses it, and
     * Save then writes the bitmap to the gallery. The popup is registered with PopupManager after
     * it is shown.
     */
    private void showSavePopup(final Bitmap bitmap) {
        View pwView = LayoutInflater.from(this).inflate(R.layout.pw_put_image_to_gallery, null);
        final PopupWindow popupWindow = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popup_window);
        pwView.findViewById(R.id.viewContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // findViewById here searches the activity's layout, not the popup's, for the anchor view.
        popupWindow.showAtLocation((View) findViewById(R.id.viewContainer), Gravity.CENTER, 0, 0);
        PopupManager.getInstance().register(popupWindow);
        Button btnSave = pwView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the popup is gone before the save runs.
                popupWindow.dismiss();
                BitmapUtils.saveToGallery(UserAvatarViewerActivity.this, bitmap);
            }
        });
        Button btnCancel = pwView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * true adds FLAG_FULLSCREEN to the window attributes and sets LAYOUT_NO_LIMITS; false clears
     * both. Only true is passed in this class.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
