/*
 * Contract for a share back end: share starts one share on the chosen SHARE_MEDIA and reports its
 * outcome to the ShareListener; the Platform values are not taken by share.
 */
package cn.lanveza.bus.support.share;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享接口
 */
public interface IShare {
    enum Platform {
        WEIXIN, PENGYOU, QQ, QQ_ZONE
    }

    void share(Activity activity, SHARE_MEDIA media, String title, String content, String url, UMImage image, ShareListener listener);

    /**
     * The host activity's results, so the platform's answer reaches the listener.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
