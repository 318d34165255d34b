/*
 * Carries one share request as plain settable fields, with no checks and no defaults beyond Java's
 * own.
 */
package com.elnoren.mobile.wxapi;

/**
 * What is shared: title, text, media (image URL or drawable name) and target link.
 */
public class WXShareBean {

    private boolean isFriends;
    /**
     * These strings stay null until their setters run, so readers must handle null for any left
     * unset.
     */
    private String titleText;
    private String withText;
    private String withMedia;
    private String withTargetUrl;

    public void setIsFriends(boolean isFriends) {
        this.isFriends = isFriends;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getWithText() {
        return withText;
    }

    public void setWithText(String withText) {
        this.withText = withText;
    }

    public String getWithMedia() {
        return withMedia;
    }

    public void setWithMedia(String withMedia) {
        this.withMedia = withMedia;
    }

    public String getWithTargetUrl() {
        return withTargetUrl;
    }

    public void setWithTargetUrl(String withTargetUrl) {
        this.withTargetUrl = withTargetUrl;
    }
}
