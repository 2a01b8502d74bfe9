package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social's platforms; each names the package of the app that shares to it.
 */
public enum SHARE_MEDIA {
    /**
     * Umeng's enum has many more platforms.
     */
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
