/*
 * Drives PullRefreshLayout with synthetic touches on a 480 by 800 layout that holds one child. It
 * reads the pull from the child's top and the refresh state from refreshDrawable and a count of
 * listener calls. A drag longer than getFinalOffset starts one refresh, which holds the child at
 * the final offset until setRefreshing(false); a shorter drag springs back without one.
 */
package cn.lanveza.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {
    private PullRefreshLayout layout;
    private View child;
    private int refreshes;

    @Before
    public void setUp() {
        layout = new PullRefreshLayout(RuntimeEnvironment.getApplication(), null);
        child = new FrameLayout(RuntimeEnvironment.getApplication());
        layout.addView(child);
        layout.setOnRefreshListener(() -> refreshes++);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measured and laid out first, so the child's top is defined before any drag.
        layout.layout(0, 0, 480, 800);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at the middle of the width and only y varies; the event is recycled once
        // dispatched.
        MotionEvent ev = MotionEvent.obtain(now, now, action, 240, y, 0);
        layout.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void dragPastFinalOffsetRefreshesUntilStopped() {
        int finalOffset = layout.getFinalOffset();
        touch(MotionEvent.ACTION_DOWN, 100);
        // With a final offset of 60, the finger moves 180 pixels, so the child should sit at 90.
        // The check uses integer division, which rounds an odd product down.
        touch(MotionEvent.ACTION_MOVE, 100 + 3 * finalOffset);
        // The child follows half the finger's distance.
        assertEquals(3 * finalOffset / 2, child.getTop());
        touch(MotionEvent.ACTION_UP, 100 + 3 * finalOffset);

        assertEquals(1, refreshes);
        assertTrue(layout.refreshDrawable.isRunning());
        // Asserted straight after the up with no looper time passed, so the child reaches the
        // final offset at once.
        assertEquals(finalOffset, child.getTop());

        // The colour animation cycles past its last step; a drag while refreshing is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 100 + 3 * finalOffset);
        touch(MotionEvent.ACTION_UP, 100 + 3 * finalOffset);
        assertEquals(1, refreshes);
        assertEquals(finalOffset, child.getTop());

        // Ends the refresh: the drawable stops and the child is back at 0 without any looper time.
        layout.setRefreshing(false);
        assertFalse(layout.refreshDrawable.isRunning());
        assertEquals(0, child.getTop());
    }

    @Test
    public void shortDragSpringsBackWithoutRefresh() {
        touch(MotionEvent.ACTION_DOWN, 100);
        // A drag of exactly the final offset moves the child only half of it, which is short of
        // the refresh threshold.
        touch(MotionEvent.ACTION_MOVE, 100 + layout.getFinalOffset());
        touch(MotionEvent.ACTION_UP, 100 + layout.getFinalOffset());

        assertEquals(0, refreshes);
        assertFalse(layout.refreshDrawable.isRunning());
        assertEquals(0, child.getTop());
    }
}
