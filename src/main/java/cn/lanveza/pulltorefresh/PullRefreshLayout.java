/*
 * A ViewGroup that wraps one target child and an ImageView that shows a RefreshDrawable in the
 * strip above the child. Touch handling intercepts a downward drag only while the child cannot
 * scroll up, then moves the child by half the finger distance through moveTo. moveTo keeps
 * currentOffset, the child's position and the drawable's offset and percent in step. Releasing the
 * drag past finalOffset calls setRefreshing(true) and then the listener. setRefreshing(false)
 * jumps back to 0 without animating. A child must have been added before the layout is measured or
 * touched, because target is otherwise null.
 */
package cn.lanveza.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A layout around one child: pulling the child down moves it and draws an ArcDrawable above it;
 * released past the final offset it refreshes until setRefreshing(false).
 */
public class PullRefreshLayout extends ViewGroup {
    /**
     * Finger travel is halved: a 200px drag moves the child 100px.
     */
    private static final float DRAG_RATE = 0.5f;

    private final ImageView refreshView;
    final RefreshDrawable refreshDrawable;
    /**
     * 64dp converted to pixels (128px at density 2). It is the refresh strip's height, the resting
     * offset while refreshing, and the release threshold.
     */
    private final int finalOffset;
    private View target;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    /**
     * Pixels the child sits below the top; onLayout reads it so a layout pass keeps the dragged
     * position.
     */
    private int currentOffset;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        finalOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        refreshDrawable = new ArcDrawable(context, this);
        refreshDrawable.setColors(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW});
        refreshView = new ImageView(context);
        refreshView.setImageDrawable(refreshDrawable);
        // Added in the constructor, and onViewAdded skips it, so target is only ever a later
        // child.
        addView(refreshView);
    }

    public int getFinalOffset() {
        return finalOffset;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Repeating the current state returns early, so the drawable is not started or stopped
        // twice.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            // Snaps straight to the resting offset, even from an overshoot, then starts the
            // drawable's animation.
            moveTo(finalOffset);
            refreshDrawable.start();
        } else {
            refreshDrawable.stop();
            moveTo(0);
        }
    }

    private void moveTo(int offset) {
        // offsetTopAndBottom and addOffset take relative moves, so the difference is passed: going
        // from 30 to 50 moves by 20.
        int delta = offset - currentOffset;
        currentOffset = offset;
        target.offsetTopAndBottom(delta);
        refreshDrawable.addOffset(delta);
        // With finalOffset 128, offset 64 gives 0.5 and offset 200 is clamped to 1.
        refreshDrawable.setPercent(Math.min(1f, (float) offset / finalOffset));
        invalidate();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every later non-refresh child replaces target, so the last one added wins.
        if (child != refreshView) {
            target = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child fills the layout exactly, and the refresh view gets the same width and a
        // height of finalOffset.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        target.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        refreshView.measure(width, MeasureSpec.makeMeasureSpec(finalOffset, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        refreshView.layout(0, 0, r - l, finalOffset);
        // The child keeps its full height and is only shifted down by currentOffset.
        target.layout(0, currentOffset, r - l, currentOffset + b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or while the child can still scroll up, events go to the child
        // untouched.
        if (refreshing || target.canScrollVertically(-1)) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // DOWN is recorded but not intercepted, so the child still receives it; once a later
            // MOVE is intercepted, onTouchEvent measures from this downY.
            downY = ev.getY();
            return false;
        }
        // Only a MOVE below the down point is taken; moving upward leaves the gesture with the
        // child.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() > downY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so pulling above the start point does not lift the child: down at
                // 100 and now at 300 gives 100px.
                moveTo((int) Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The check is strictly greater, so the drag must go past the threshold: with
                // finalOffset 128 the finger must travel more than 256px.
                if (currentOffset > finalOffset) {
                    // The refreshing state is set before the listener is called, so the listener
                    // sees refreshing already on.
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    moveTo(0);
                }
                return true;
        }
        return false;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
