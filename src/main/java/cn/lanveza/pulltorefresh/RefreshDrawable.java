/*
 * Abstract base for the drawable shown above the layout's child. It keeps the context and layout
 * for subclasses, and declares the hooks the layout calls as the child moves: percent, colours and
 * offset. It also implements Animatable, which the layout starts and stops. Alpha and colour
 * filters are accepted but ignored, and the drawable always reports translucent pixels.
 */
package cn.lanveza.pulltorefresh;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * What PullRefreshLayout draws above its child: told how far it is pulled, and animated while
 * refreshing.
 */
abstract class RefreshDrawable extends Drawable implements Animatable {
    /**
     * Kept only so subclasses can reach it through getContext().
     */
    private final Context context;
    /**
     * Subclasses reach the owning layout through this, for example to read getFinalOffset().
     */
    private final PullRefreshLayout refreshLayout;

    RefreshDrawable(Context context, PullRefreshLayout layout) {
        this.context = context;
        this.refreshLayout = layout;
    }

    Context getContext() {
        return context;
    }

    PullRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * How far the child is pulled, 0 to 1 of the final offset.
     */
    public abstract void setPercent(float percent);

    /**
     * The four scheme colours.
     */
    public abstract void setColors(int[] colors);

    /**
     * The child moved by delta pixels.
     */
    public abstract void addOffset(int delta);

    /**
     * Ignored, so fading through setAlpha has no effect on what is drawn.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reporting translucent tells the view system not to treat the drawable's bounds as fully
        // covered.
        return PixelFormat.TRANSLUCENT;
    }
}
