/*
 * Implements IShare with the Umeng ShareAction builder, mapping the SDK's result, error and cancel
 * callbacks onto the app's ShareListener. The activity from the latest share is kept so later
 * activity results go to UMShareAPI for that activity.
 */
package cn.lanveza.bus.support.share;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享
 */
public class UMShare implements IShare {
    /**
     * Null until the first share, and onActivityResult ignores results until then.
     */
    private Activity activity;

    @Override
    public void share(Activity activity, SHARE_MEDIA media, String title, String content, String url, UMImage image, final ShareListener listener) {
        this.activity = activity;
        // Called synchronously before the share UI opens, so it always precedes the outcome
        // callback.
        listener.onStart();
        new ShareAction(activity).setPlatform(media)
                .withTitle(title)
                .withText(content)
                .withTargetUrl(url)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        listener.onComplete();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // Only the message is passed on; a Throwable without one gives the
                        // listener null.
                        listener.onError(t.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        listener.onCancel();
                    }
                })
                .share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity != null) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }
}
