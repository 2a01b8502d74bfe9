package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng social's entry point: passes a share's activity result to its callback.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    ShareAction pending;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ShareAction.REQUEST_CODE && pending != null) {
            ShareAction action = pending;
            pending = null;
            action.deliver(resultCode);
        }
    }
}
