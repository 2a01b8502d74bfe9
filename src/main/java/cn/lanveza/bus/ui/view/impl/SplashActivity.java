/*
 * Start screen that opens MainActivity after two seconds and then closes itself. onKeyDown returns
 * false for every key without calling super, so the default key handling is bypassed while it
 * waits.
 */
package cn.lanveza.bus.ui.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.lanveza.bus.ui.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    /**
     * Made while the activity is being constructed on the main thread, so the delayed task runs on
     * that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                finish();
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash destroyed during the delay, as by a rotation, leaves the opening to its successor.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
