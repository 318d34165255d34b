/*
 * A dialog that builds its own vertical, centred layout in code: a QR image, the code as text and
 * a profile entry below them. setUserProfile fills the image and the text from the same invite
 * code. setShowProfileEntry reveals the entry, and tapping it closes the dialog before telling the
 * OnProfileClickListener.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.widget.QrCodeUtil;

/**
 * Shows the user's QR code (the invite code) with the code in text, and optionally an entry to the
 * user's profile.
 */
public class QrCodeDialog extends Dialog {

    public interface OnProfileClickListener {
        void onProfileClick();
    }

    /**
     * Public so callers can style or read the views directly; the constructor creates all three,
     * so they are non-null once it returns.
     */
    public ImageView ivQrCode;
    public TextView tvCode;
    public TextView tvProfile;
    private OnProfileClickListener onProfileClickListener;

    public QrCodeDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ivQrCode = new ImageView(activity);
        tvCode = new TextView(activity);
        tvProfile = new TextView(activity);
        tvProfile.setText("个人主页");
        // Hidden by default; only setShowProfileEntry(true) shows it, so a caller that never calls
        // it gets no profile entry.
        tvProfile.setVisibility(View.GONE);
        tvProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and the listener runs after; with no listener set, the
                // tap only closes the dialog.
                dismiss();
                if (onProfileClickListener != null) {
                    onProfileClickListener.onProfileClick();
                }
            }
        });
        layout.addView(ivQrCode);
        layout.addView(tvCode);
        layout.addView(tvProfile);
        setContentView(layout);
    }

    public void setShowProfileEntry(boolean show) {
        tvProfile.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnProfileClickListener(OnProfileClickListener listener) {
        this.onProfileClickListener = listener;
    }

    public void setUserProfile(UserProfile userProfile) {
        // One invite code drives both the image and the text, so after each call they show the
        // same code; 400 is passed as the bitmap size.
        ivQrCode.setImageBitmap(QrCodeUtil.createQRCodeBitmap(userProfile.getInviteCode(), 400));
        tvCode.setText(userProfile.getInviteCode());
    }
}
