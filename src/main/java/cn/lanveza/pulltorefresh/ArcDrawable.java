/*
 * A refresh indicator drawn as a filled wedge that grows clockwise from the top as the user pulls,
 * then cycles through the colour array while refreshing. addOffset turns the pull distance into a
 * sweep of up to 360 degrees, and setPercent fades the paint from colors[3] to colors[0]. start()
 * posts a runnable that advances animationStep every 20 ms and recolours the paint, until stop()
 * removes it. setColors must supply at least four colours before setPercent or the animation runs.
 */
package cn.lanveza.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;

class ArcDrawable extends RefreshDrawable {
    /**
     * One full colour cycle is 200 steps of 20 ms, about 4 seconds, with 50 steps for each colour
     * pair.
     */
    private static final int MAX_CYCLE = 200;

    private Paint paint;
    private int[] colors;

    private int offset;
    private int totalOffset;
    private boolean running;
    private float sweepAngle; // 绘制弧度值
    private RectF arcBounds;

    int animationStep;

    Handler handler = new Handler();

    ArcDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED); // 初始颜色为完全不透明
    }

    @Override
    public void setPercent(float percent) {
        // 颜色随拉动的竖直距离更新 paint 颜色
        int color = blendColor(percent, colors[3], colors[0]);
        paint.setColor(color);
    }

    @Override
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void addOffset(int delta) {
        totalOffset += delta;
        offset += delta;
        // 弧度按最终偏移量封顶, offset 本身不截断
        float clampedOffset = offset > getRefreshLayout().getFinalOffset() ? getRefreshLayout().getFinalOffset() : offset;
        // For example, with a final offset of 120, an offset of 60 sweeps 180 degrees, and any
        // offset beyond 120 draws the full circle.
        sweepAngle = clampedOffset / getRefreshLayout().getFinalOffset() * 360;

        invalidateSelf();
    }

    @Override
    public void start() {
        running = true;
        handler.post(animationRunnable);
    }


    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRunning()) {
                animationStep += 1;
                // Steps run from 1 to 200 and then wrap to 0. updateColorForStep maps step 200
                // back to 0, so the colour index stays below 4.
                if (animationStep > MAX_CYCLE) {
                    animationStep = 0;
                }

                updateColorForStep(animationStep);

                invalidateSelf();
                // The runnable reposts itself to keep the loop going. stop() both clears running
                // and removes the pending post, so the loop ends either way.
                handler.postDelayed(this, 20);
            }
        }
    };

    final void updateColorForStep(int animationStep) {
        if (animationStep == MAX_CYCLE) {
            animationStep = 0;
        }

        // Each 50 steps blend one colour into the next. Step 120 gives index 2 and progress 0.4,
        // which is 40% of the way from colors[2] to colors[3]. With four colours, index 3 wraps
        // around to colors[0].
        int index = animationStep / 50;
        float progress = (float) (animationStep % 50) / 50;

        int colorFrom = colors[index];
        int colorTo = colors[(index + 1) % colors.length];
        int blendColor = blendColor(progress, colorFrom, colorTo);
        paint.setColor(blendColor);
    }


    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(animationRunnable);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        int size = dpToPx(40);
        // A 40dp square at the top of the bounds, centred horizontally. The centre is measured
        // from the width alone, not from bounds.left.
        arcBounds = new RectF(bounds.width() / 2 - size / 2,
                bounds.top,
                bounds.width() / 2 + size / 2,
                bounds.top + size);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        drawArc(canvas); // 绘制圆弧
        canvas.restore();
    }

    private void drawArc(Canvas canvas) {
        // Starting at 270 degrees puts the start of the wedge at the top. useCenter set to true
        // fills it as a pie slice rather than an open arc.
        canvas.drawArc(arcBounds, 270, sweepAngle, true, paint);
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    private int blendColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // Each channel is interpolated linearly on its own. For example, fraction 0.5 between
        // alpha 0 and 255 gives 127 after truncation.
        return (startA + (int) (fraction * (endA - startA))) << 24 |
                (startR + (int) (fraction * (endR - startR))) << 16 |
                (startG + (int) (fraction * (endG - startG))) << 8 |
                (startB + (int) (fraction * (endB - startB)));
    }
}
