package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng social's image; the stand-in share sends text only.
 */
public class UMImage {
    /**
     * Keeps neither argument, unlike Umeng's UMImage.
     */
    public UMImage(Context context, int resId) {
    }
}
