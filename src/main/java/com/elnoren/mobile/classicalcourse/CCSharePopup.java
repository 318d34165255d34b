/*
 * Shows a full-screen share sheet over an activity and turns the given CCShareParams into a
 * web-page share for one of four targets. The constructor inflates the layout into a focusable
 * PopupWindow and wires its six clickable views to one onClick switch, and show displays it. Close
 * and cancel both dismiss it, while a share tap leaves it open. Each target handler builds a share
 * bean from the params and converts it to a UMWeb with an appId query parameter and a thumbnail.
 * When there is no target URL, it shows a failure toast instead of sharing.
 */
package com.elnoren.mobile.classicalcourse;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.ResourceUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.ShareHelper;
import com.elnoren.mobile.wxapi.WXShareBean;
import com.fanzhou.util.AppConfig;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class CCSharePopup implements View.OnClickListener, PopupWindow.OnDismissListener {

    private FrameLayout closeView;
    private TextView wxZoneView;
    private TextView wxFriendView;
    private TextView qqZoneView;
    private TextView qqFriendView;
    private TextView cancelView;
    private PopupWindow popupWindow;
    private Activity activity;
    /**
     * Read on every share tap and dereferenced by buildShareBean, so it must be non-null by then.
     */
    private CCShareParams shareParams;
    private ShareHelper shareHelper;

    public CCSharePopup(Activity activity, CCShareParams shareParams) {
        this.activity = activity;
        this.shareParams = shareParams;

        shareHelper = new ShareHelper(activity);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_cc_share, null);
        // Fills the screen and is focusable, so it takes input from the activity while it is
        // shown.
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Because the window covers the whole screen, the close and cancel views are the on-screen
        // ways to dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_window);
        popupWindow.setOnDismissListener(this);

        bindViews(dialogView);
        bindListeners();
    }

    private void bindViews(View dialogView) {
        closeView = dialogView.findViewById(R.id.close);
        wxZoneView = dialogView.findViewById(R.id.wx_zone);
        wxFriendView = dialogView.findViewById(R.id.wx_friend);
        qqZoneView = dialogView.findViewById(R.id.qq_zone);
        qqFriendView = dialogView.findViewById(R.id.qq_friend);
        cancelView = dialogView.findViewById(R.id.cancel);
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
        wxZoneView.setOnClickListener(this);
        wxFriendView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);
        qqFriendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void show() {
        // Anchored to the activity's window; only its window token is used, since the popup fills
        // the screen.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close:
                onCloseClick();
                break;

            case R.id.cancel:
                onCancelClick();
                break;

            case R.id.wx_zone:
                shareToWxZone();
                break;

            case R.id.wx_friend:
                shareToWxFriend();
                break;

            case R.id.qq_zone:
                shareToQqZone();
                break;

            case R.id.qq_friend:
                shareToQqFriend();
                break;
        }
    }

    private void onCloseClick() {
        onDismiss();
    }

    private void shareToWxZone() {
        // All four handlers pass false, and buildWebPage never reads that flag; the target is
        // chosen only by which ShareHelper method is called.
        UMWeb shareContent = buildWebPage(buildShareBean(shareParams, false));
        // Null means the params carried no target URL.
        if (null == shareContent) {
            ToastUtils.show(activity, "分享失败");
            return;
        }
        shareHelper.shareWeChatCircle(activity, shareContent, null);
    }

    private void shareToWxFriend() {
        UMWeb shareContent = buildWebPage(buildShareBean(shareParams, false));
        if (null == shareContent) {
            ToastUtils.show(activity, "分享失败");
            return;
        }
        shareHelper.shareWeChatFriend(activity, shareContent, null);
    }

    private void shareToQqZone() {
        UMWeb shareContent = buildWebPage(buildShareBean(shareParams, false));
        if (null == shareContent) {
            ToastUtils.show(activity, "分享失败");
            return;
        }
        shareHelper.shareQZone(activity, shareContent, null);
    }

    private void shareToQqFriend() {
        UMWeb shareContent = buildWebPage(buildShareBean(shareParams, false));
        if (null == shareContent) {
            ToastUtils.show(activity, "分享失败");
            return;
        }
        shareHelper.shareQQFriend(activity, shareContent, null);
    }

    /**
     * Copies title, text, cover and URL unchanged; buildWebPage decides which of them are used.
     */
    private WXShareBean buildShareBean(CCShareParams params, boolean isFriend) {
        WXShareBean bean = new WXShareBean();
        bean.setIsFriends(isFriend);
        bean.setTitleText(params.getTitle());
        bean.setWithText(params.getContent());
        bean.setWithMedia(params.getCover());
        bean.setWithTargetUrl(params.getWebUrl());
        return bean;
    }

    private UMWeb buildWebPage(WXShareBean shareBean) {
        // A missing URL gives null, which each caller turns into a failure toast.
        if (shareBean == null || StringUtils.isEmpty(shareBean.getWithTargetUrl())) {
            return null;
        }
        String url = shareBean.getWithTargetUrl();
        // The separator depends on whether a query string already exists: a URL ending in p?id=3
        // gets &appId= and then AppConfig.appId, and a URL with no ? gets ?appId= instead.
        if (url.contains("?")) {
            url += "&appId=" + AppConfig.appId;
        } else {
            url += "?appId=" + AppConfig.appId;
        }
        UMWeb web =  new UMWeb(url);
        // Blank titles and descriptions are left unset rather than sent empty.
        if (!StringUtils.isBlank(shareBean.getTitleText())) {
            web.setTitle(shareBean.getTitleText());
        }
        if (!StringUtils.isBlank(shareBean.getWithText())) {
            web.setDescription(shareBean.getWithText());
        }
        // A cover that starts with http, in any case, is loaded as a remote image. Any other cover
        // is treated as a drawable name and falls back to ic_share_logo when that name gives id 0.
        // A null cover uses ic_share_logo directly, and when no drawable resolves, no thumbnail is
        // set.
        if (shareBean.getWithMedia() != null) {
            if (shareBean.getWithMedia().toLowerCase().startsWith("http")) {
                web.setThumb(new UMImage(activity, shareBean.getWithMedia()));
            } else {
                int resId = ResourceUtils.getDrawableId(activity, shareBean.getWithMedia());
                if (resId == 0) {
                    resId = ResourceUtils.getDrawableId(activity, "ic_share_logo");
                }
                if (resId != 0) {
                    web.setThumb(new UMImage(activity, resId));
                }
            }
        } else {
            int resId = ResourceUtils.getDrawableId(activity, "ic_share_logo");
            if (resId != 0) {
                web.setThumb(new UMImage(activity, resId));
            }
        }
        return web;
    }

    private void onCancelClick() {
        onDismiss();
    }

    @Override
    public void onDismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }
}
