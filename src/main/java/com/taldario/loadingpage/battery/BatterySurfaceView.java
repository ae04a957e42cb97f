/*
 * Draws a battery animation on a transparent SurfaceView from its own HandlerThread, handing the
 * shared BatteryState to an ordered list of RenderItem objects. The caller's side posts messages
 * to RenderHandler: surfaceChanged requests a render, sendUpdate reports progress and stop asks
 * for completion; the handler then runs renderLoop, which keeps drawing frames while advanceState
 * reports activity. The state field moves 0 → 1 → 2 through start and the first frame with no
 * activity, and 3 → 4 after completion, with listener calls at each step and readyTask completed
 * on reaching 2. setBatteryState and setListener must be called before rendering, as the render
 * thread uses both without null checks.
 */
package com.taldario.loadingpage.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import bolts.Task;

import com.taldario.locker.sdk.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.uma.marker.IDestroyable;
import org.uma.utils.UMaFlagUtils;

@SuppressLint("LongLogTag")
class BatterySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private HandlerThread renderThread;
    private RenderHandler renderHandler;
    private BatteryState batteryState;
    private RenderListener listener;
    /**
     * Completed with TRUE the first time state becomes 2; trySetResult makes later transitions to
     * 2 a no-op.
     */
    final Task<Boolean>.TaskCompletionSource readyTask = Task.create();

    /**
     * Written both on the render thread and by stop on the caller's thread; the values follow the
     * transitions in advanceState, complete and stop.
     */
    int state = 0;
    /**
     * TRANSPARENT means no fill; any other value is painted over the cleared frame before the
     * drawable and the items.
     */
    int backgroundColor;

    /**
     * List order is draw order; access that can race with the render thread synchronizes on this
     * list.
     */
    private ArrayList<RenderItem> renderItems = new ArrayList<>();
    private TextPaint textPaint;

    /**
     * All callbacks run on the render thread: onStart at 0 → 1, onProgress at 1 → 2, onReset when
     * completion begins, and onComplete only if every item reports finished.
     */
    interface RenderListener {
        void onStart();

        void onProgress();

        void onComplete();

        void onReset();
    }


    private void setState(int newState) {
        state = newState;
        if (2 == newState) {
            readyTask.trySetResult(Boolean.TRUE);
        }
    }

    BatterySurfaceView addRenderItem(RenderItem item) {
        renderItems.add(item);
        return this;
    }


    public BatterySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BatterySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        SurfaceHolder holder = getHolder();
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(36);
        textPaint.setColor(Color.WHITE);

        // The thread starts during construction, so messages can be queued before the surface
        // exists; renderLoop simply stops when no canvas can be locked yet.
        renderThread = new HandlerThread("battery.renderer");
        renderThread.start();
        renderHandler = new RenderHandler(renderThread.getLooper(), holder);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Can run twice, from surfaceDestroyed and onDetachedFromWindow; the null checks make the
     * second call do nothing. cancel marks the handler destroyed, so any message still being
     * handled returns early.
     */
    void release() {
        if (batteryState != null) {
            batteryState.backgroundDrawable = null;
        }
        if (renderThread != null) {
            renderThread.quit();
            renderThread = null;
        }
        if (renderHandler != null) {
            renderHandler.cancel();
            renderHandler = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Removing the pending render first keeps at most one render request queued.
     */
    private void requestRender() {
        if (renderHandler != null) {
            renderHandler.removeMessages(10001);
            renderHandler.sendEmptyMessage(10001);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // Items learn the surface size before the first frame, because surfaceChanged also
        // triggers the render.
        for (int ii = 0, count = renderItems.size(); ii < count; ii++) {
            RenderItem item = renderItems.get(ii);
            item.onSizeChanged(batteryState, width, height);
        }

        requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
        // release() runs first and the lock waits for a frame in progress, so that no frame uses
        // the items while they are being released and cleared.
        synchronized (renderItems) {
            for (int ii = 0, count = renderItems.size(); ii < count; ii++) {
                RenderItem item = renderItems.get(ii);
                item.release();
            }
            renderItems.clear();
        }
    }

    /**
     * save/restore around each item keeps one item's transforms and clips from reaching the next;
     * the result is true if any item is still animating.
     */
    private boolean drawItems(Canvas canvas) {
        boolean animating = false;
        synchronized (renderItems) {
            for (int ii = 0, count = renderItems.size(); ii < count; ii++) {
                RenderItem item = renderItems.get(ii);
                canvas.save();
                boolean ani = item.draw(batteryState, canvas);
                canvas.restore();
                animating |= ani;
            }
        }

        return animating;
    }

    public void setBatteryState(BatteryState state) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        batteryState = state;
        // The background colour is set only when flag 8 is present.
        if (UMaFlagUtils.hasFlag(state.flags.get(), 8)) {
            backgroundColor = getResources().getColor(R.color.sl_blue);
        }
        for (int ii = 0, count = renderItems.size(); ii < count; ii++) {
            RenderItem item = renderItems.get(ii);
            item.bind(context, state);
        }
    }

    /**
     * Negative indices are dropped; idx and delta travel as arg1 and arg2 of the update message
     * and are applied on the render thread.
     */
    void sendUpdate(int idx, int delta) {
        if (idx < 0 || renderHandler == null) {
            return;
        }
        final Message msg = renderHandler.obtainMessage(10002, idx, delta);
        renderHandler.sendMessage(msg);
    }

    void stop() {
        if (renderHandler != null) {
            // While still in state 1 and with a status other than 1 or 2, the view jumps straight
            // to 2 and cancels, so renderLoop stops after its current frame instead of running the
            // completion path.
            if (batteryState.status != 2 && batteryState.status != 1
                    && 1 == state) {
                setState(2);
                renderHandler.cancelDraw();
            } else {
                renderHandler.sendEmptyMessage(10003);
            }
        }
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    private class RenderHandler extends Handler implements IDestroyable {

        /**
         * Atomic because cancelDraw is called from the caller's thread while renderLoop reads it;
         * getAndSet consumes one cancel per check.
         */
        private AtomicBoolean cancelFlag = new AtomicBoolean(false);
        private boolean destroyed;
        private final SurfaceHolder holder;

        RenderHandler(Looper looper, SurfaceHolder holder) {
            super(looper);
            this.holder = holder;
        }

        public void cancelDraw() {
            cancelFlag.set(true);
        }

        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 10001: {
                    renderLoop();
                    break;
                }
                case 10002: {
                    final int idx = msg.arg1;
                    final int offset = msg.arg2;
                    dispatchUpdate(idx, offset);
                    break;
                }
                case 10003: {
                    complete();
                    break;
                }
            }
        }

        /**
         * Entering state 3 and resetting the items before rendering lets advanceState's case 3
         * finish once the items stop animating.
         */
        private void complete() {
            setState(3);
            backgroundColor = Color.TRANSPARENT;
            listener.onReset();
            for (int ii = 0, count = renderItems.size(); ii < count; ii++) {
                RenderItem item = renderItems.get(ii);
                item.onReset(batteryState);
            }
            renderLoop();
        }

        private void dispatchUpdate(int idx, int delta) {
            BatteryState state = batteryState;
            if (state != null) {
                // Progress is clamped to the item count: idx 3, delta 2 and 4 items give 5, stored
                // as 4. A duration is added only when idx is a valid index, so idx 4 with 4 items
                // adds nothing.
                state.progress = idx + delta;
                final int total = state.items.size();
                if (state.progress > total) {
                    state.progress = total;
                }
                if (idx < total) {
                    TimedItem item = ItemFactory.create(state.items.get(idx));
                    if (item != null) {
                        Log.d("BatterySurfaceView", "item:" + item.hashCode());
                        state.totalDuration += item.getDuration();
                    }
                }
            }

            // The items are notified even when batteryState is null, and then receive null.
            for (int ii = 0, count = renderItems.size(); ii < count; ii++) {
                RenderItem item = renderItems.get(ii);
                item.onUpdate(state);
            }

            renderLoop();
        }

        @SuppressLint("LongLogTag")
        private void renderLoop() {
            while (!destroyed) {
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    // no surface yet: surfaceChanged requests the render again
                    break;
                }
                // Clearing first removes whatever the reused surface buffer still holds from an
                // earlier frame.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (backgroundColor != Color.TRANSPARENT) {
                    canvas.drawColor(backgroundColor);
                }
                if (batteryState.backgroundDrawable != null) {
                    batteryState.backgroundDrawable.draw(canvas);
                }
                try {
                    boolean animating = drawItems(canvas);
                    // The handler may be destroyed while the items are drawing. In that case the
                    // loop releases the canvas and exits.
                    if (destroyed) {
                        holder.unlockCanvasAndPost(canvas);
                        break;
                    }
                    holder.unlockCanvasAndPost(canvas);
                    // The loop continues only while advanceState reports activity and no cancel is
                    // pending; a pending cancel is cleared here and the loop exits.
                    if (advanceState(animating)) {
                        if (!cancelFlag.getAndSet(false)) {
                            continue;
                        }
                    }
                    break;
                } catch (Exception e) {
                    // a failed frame is retried on the next pass
                }
            }
        }

        @SuppressLint("SwitchIntDef")
        private boolean advanceState(boolean animating) {
            boolean result = true;

            switch (state) {
                case 0: {
                    setState(1);
                    listener.onStart();
                    for (int ii = 0; ii < renderItems.size(); ii++) {
                        RenderItem item = renderItems.get(ii);
                        item.onStart(batteryState);
                    }
                    break;
                }
                case 1: {
                    if (!animating) {
                        setState(2);
                        if (backgroundColor == Color.TRANSPARENT) {
                            backgroundColor = getResources().getColor(R.color.sl_blue);
                        }
                        listener.onProgress();
                        for (int ii = 0; ii < renderItems.size(); ii++) {
                            RenderItem item = renderItems.get(ii);
                            item.onReady(batteryState);
                        }

                        animating = true;
                    }
                }
                default:
                    result = animating;
                    break;
                case 3: {
                    if (!animating) {
                        setState(4);

                        for (int ii = 0; ii < renderItems.size(); ii++) {
                            RenderItem item = renderItems.get(ii);
                            item.onFinish(batteryState);
                        }
                        // onComplete fires only if every item is finished, but the thread stops
                        // either way and false ends the loop.
                        for (int ii = 0; ii < renderItems.size(); ii++) {
                            RenderItem item = renderItems.get(ii);
                            result &= item.isFinished();
                        }
                        if (result) {
                            listener.onComplete();
                        }
                        stopThread();
                        result = false;
                    } else {
                        result = animating;
                    }
                    break;
                }
            }
            return result;
        }

        private void stopThread() {
            // Pending messages are dropped before quitting, so no queued render or update runs
            // after completion.
            removeCallbacksAndMessages(null);
            HandlerThread thread = renderThread;
            if (thread == null) {
                return;
            }
            try {
                thread.quit();
            } catch (Exception e) {

            }
            BatterySurfaceView.this.getHandler().post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        /**
         * Besides emptying the queue, destroyed makes handleMessage ignore messages and renderLoop
         * exit at its next check.
         */
        public void cancel() {
            removeCallbacksAndMessages(null);
            destroyed = true;
        }

    }
}
