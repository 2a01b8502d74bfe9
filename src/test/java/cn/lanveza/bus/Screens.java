/*
 * Shared helpers for the Robolectric tests. They provide a rule that runs the stub bus server
 * around each test and a polling wait that drives the main looper while background threads work.
 * They also tap views or keyboard keys, read the rows a list shows, and build the activity the app
 * asked to start. Every helper that acts on a view runs the main looper afterwards, so posted work
 * has finished before the caller asserts.
 */
package cn.lanveza.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanveza.bus.stub.StubBusServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helpers: waiting for background work and opening the screen that the app started.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Starts the stub bus server before each test and stops it after, so that the screens' requests
     * reach it and not the hosts named in the request builders.
     */
    public static TestRule stubServer() {
        return new ExternalResource() {
            // Set in before and read only in after, so each test gets its own server.
            private StubBusServer server;

            @Override
            protected void before() throws Throwable {
                server = StubBusServer.start();
            }

            @Override
            protected void after() {
                // JUnit calls after even when the test fails, so the server is stopped before the
                // next test starts another.
                server.stop();
            }
        };
    }

    /**
     * Runs the main looper until the condition holds, giving background threads time; fails after
     * about 15 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 300 rounds with a 50 ms sleep give the roughly 15 s limit; the main looper is idled
        // before each check, so results that background threads post to it are seen.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not reached in time");
    }

    /**
     * The next activity the app started, which must be of the given class, created and resumed.
     */
    public static <T extends Activity> T openNext(Class<T> cls) {
        // Robolectric removes the intent it returns from the queue, so each call consumes one
        // start; a test that expects two starts calls this twice in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the app sent, so it receives the same extras.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The first text view of every row a list shows, laid out at phone size.
     */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        // A RecyclerView only creates row views once it is measured and laid out; the 4000-pixel
        // height leaves room for every row the tests expect, so the child count matches the rows
        // shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Taps the key with this code on the app's keyboard, as a finger would.
     */
    public static void pressKey(KeyboardView keyboardView, int code) {
        // An unspecified height lets the keyboard take its natural height, so every key gets its
        // place before the coordinates are read.
        keyboardView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboardView.layout(0, 0, keyboardView.getMeasuredWidth(), keyboardView.getMeasuredHeight());
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            // Only a key's first code is compared; if no key matches, the loop ends in the failure
            // below.
            if (key.codes[0] == code) {
                // The touch lands at the key's centre, shifted by the view's padding; for example,
                // a key at x 40 with width 48 and no padding is touched at x 64.
                float x = keyboardView.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboardView.getPaddingTop() + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up event follows the down by 50 ms at the same point, forming a short tap.
                keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                // Idling lets the keyboard's listener update the field and the results before the
                // caller reads them.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no key " + code);
    }

    /**
     * Clicks the view and runs the main looper, so a debounced click listener is ready again.
     */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
