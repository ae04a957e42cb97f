package com.taldario.loadingpage.battery;

import android.content.Context;
import android.graphics.Canvas;

/** Something BatterySurfaceView draws each frame, told of each state change. */
public abstract class RenderItem {
    /**
     * Every hook except draw does nothing by default, so subclasses override only what they need.
     */
    public void bind(Context context, BatteryState state) {
    }

    public void onSizeChanged(BatteryState state, int width, int height) {
    }

    /** Draws a frame; true while it is still animating. */
    public abstract boolean draw(BatteryState state, Canvas canvas);

    public void onStart(BatteryState state) {
    }

    public void onReady(BatteryState state) {
    }

    public void onUpdate(BatteryState state) {
    }

    public void onReset(BatteryState state) {
    }

    public void onFinish(BatteryState state) {
    }

    /**
     * Defaults to true, so an item that doesn't override reports itself finished at once.
     */
    public boolean isFinished() {
        return true;
    }

    public void release() {
    }
}
