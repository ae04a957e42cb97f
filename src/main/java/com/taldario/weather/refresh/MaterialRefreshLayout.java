package com.taldario.weather.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: dragging its content down from the top by more than the refresh
 * distance starts a refresh; finishRefresh ends it.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private RefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final float refreshDistance;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels. Example: density 3 gives 192 px, with the pull capped at 1.5x, which is
        // 288 px.
        refreshDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setMaterialRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }


    /**
     * Ignored while a refresh is running, so onRefresh fires once per refresh. The listener may be
     * null.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * A no-op when no refresh is running. It puts the content back before telling the listener.
     */
    public void finishRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
        if (listener != null) {
            listener.onRefreshReset();
        }
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // With no child this counts as at the top. canScrollVertically(-1) false means the content
        // cannot scroll further up.
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts during a refresh, so the content keeps its touches.
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over only for a downward move past the touch slop while the content is at
                // its top. dragging then stays true until the next down or release.
                if (ev.getY() - downY > touchSlop && childAtTop()) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dy uses the previous downY. It is read only for move, up and cancel.
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 0) {
                    // Follows the finger, clamped between 0 and 1.5x the refresh distance.
                    getChildAt(0).setTranslationY(Math.max(0, Math.min(dy, refreshDistance * 1.5f)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like release: the content snaps back and a long enough pull
                // still refreshes.
                dragging = false;
                if (getChildCount() > 0) {
                    getChildAt(0).setTranslationY(0);
                }
                if (dy > refreshDistance) {
                    startRefresh();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
