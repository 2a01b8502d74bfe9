/*
 * Tests of app start. The launch intent opens the splash screen, which ignores back and hands over
 * to the main screen after about two seconds. The manifest entry for WXEntryActivity must be
 * exported.
 */
package cn.lanveza.bus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;

import cn.lanveza.bus.ui.view.impl.MainActivity;
import cn.lanveza.bus.ui.view.impl.SplashActivity;
import cn.lanveza.bus.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestRule server = Screens.stubServer();

    @Test
    public void launcherOpensMainAfterTwoSecondsAndIgnoresBack() {
        // The package's real launch intent is passed, so the splash screen gets the same intent as
        // a start from the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Back returns false and, as checked below, does not finish the splash screen.
        assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // idleFor moves the looper clock forward: at 1900 ms nothing has started yet, and another
        // 200 ms (2100 ms in all) passes the delay, so the splash finishes and starts the main
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        Screens.openNext(MainActivity.class);
    }

    @Test
    public void wechatCallbackActivityIsDeclaredAndExported() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class), 0);
        // The entry must be exported so components outside the app can start it.
        assertTrue(info.exported);
    }
}
