package com.umeng.socialize.bean;

/** Stand-in for Umeng sharing's platforms (not served), each with the package of its app. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), QZONE("com.qzone");

    private final String packageName;

    SHARE_MEDIA(String packageName) { this.packageName = packageName; }

    public String getPackageName() { return packageName; }
}
