package com.taldario.loadingpage.battery;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldario.loadingpage.LoadingResultActivity;
import com.taldario.locker.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.solrirel.litebrowser.cleananimation.turbine.CleanTurbineResultActivity;

import unnamed.BatteryInfo;

/**
 * Battery optimising page opened from the charging screen's battery card: stops the other apps'
 * background processes as the browser's boost page does, works through those apps one by one with
 * the battery animation, then shows their count with a native ad (or none when no ad fills).
 */
public class BatteryResultActivity extends LoadingResultActivity {
    /**
     * Main-looper handler for the step timers and the completion post. onDestroy clears everything
     * posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BatterySurfaceView surfaceView;
    private BatteryState state;
    private NativeAdLoader adLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_result_activity);
        // These inherited fields must be looked up after setContentView; before it, findViewById
        // finds nothing.
        hintView = (TextView) findViewById(R.id.loading_hint);
        nativeStub = (ViewStub) findViewById(R.id.loading_native_stub);
        bannerStub = (ViewStub) findViewById(R.id.loading_banner_stub);

        // Falls back to level 0 when no battery broadcast is available.
        BatteryInfo info = com.taldario.battery.ChargingStateManager.getInstance(this).getBatteryInfo();
        List<String> apps = new ArrayList<>();
        CleanTurbineResultActivity.boost(this, apps);
        // BatteryState keeps this same list, not a copy. Its size after boost sets the number of
        // steps and the length of the progress bar.
        state = new BatteryState(info.getLevel(), info.getStatus(), apps);
        surfaceView = new BatterySurfaceView(this, null);
        surfaceView.addRenderItem(new BatteryItem());
        surfaceView.setBatteryState(state);
        surfaceView.setListener(new BatterySurfaceView.RenderListener() {
            public void onStart() {
            }

            public void onProgress() {
            }

            // Posted so the visibility change happens on the main thread, whichever thread reports
            // completion.
            public void onComplete() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceView.setVisibility(View.GONE);
                    }
                });
            }

            public void onReset() {
            }
        });
        ((FrameLayout) findViewById(R.id.loading_surface_container)).addView(surfaceView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // Max is at least 1 so an empty list still gives a valid bar. Example: 5 apps give max 5
        // and a 2000 ms animation; 0 apps give a 0 ms run from 0 to 0.
        progressBar.setMax(Math.max(1, state.items.size()));
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, state.items.size());
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(ItemFactory.ITEM_DURATION * state.items.size());
        progressAnimator.start();
        // Steps run on the main handler, each one ItemFactory.ITEM_DURATION after the last.
        step(0);
    }

    private void step(final int index) {
        // Stops once the activity is finishing, so no result or ad load starts after the user
        // leaves.
        if (isFinishing()) {
            return;
        }
        // Reaching index == size ends the run. An empty list goes straight to the result.
        if (index >= state.items.size()) {
            surfaceView.stop();
            showResult();
            return;
        }
        // One-based count. Example: index 2 of 5 reads as 3 of 5.
        hintView.setText(getString(R.string.loading_optimizing, index + 1, state.items.size()));
        surfaceView.sendUpdate(index, 1);
        TimedItem item = ItemFactory.create(state.items.get(index));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step(index + 1);
            }
        }, item.getDuration());
    }

    private void showResult() {
        // resultShown is set before the ad load starts.
        resultShown = true;
        hintView.setText(getString(R.string.loading_result, state.items.size()));
        adLoader = new NativeAdLoader.Builder(appContext, "M-Loading-S-0013").build();
        // A filled ad is shown. A failure hides the ad areas, leaving only the count.
        adLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                nativeAd = ad;
                showNativeAd();
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                hideAds();
            }
        });
        adLoader.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Drops pending steps so step never runs after destroy. Clearing the listener keeps a late
        // ad callback from touching this page.
        handler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            adLoader.setNativeAdListener(null);
        }
        super.onDestroy();
    }

    /** A battery outline filled to the level, with the share of items done along its bottom. */
    static class BatteryItem extends RenderItem {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF body = new RectF();
        private int shownProgress;

        @Override
        public void onSizeChanged(BatteryState state, int width, int height) {
            // The body is 30% of the width and 40% of the height, centred. Example: 1080x1920
            // gives 324x768 starting at (378, 576).
            float w = width * 0.3f, h = height * 0.4f;
            body.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }

        @Override
        public boolean draw(BatteryState state, Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(body, 12, 12, paint);
            paint.setStyle(Paint.Style.FILL);
            // Red at level 20 or below, green above.
            paint.setColor(state.level <= 20 ? Color.RED : Color.GREEN);
            // The fill rises from the bottom in proportion to level and sits 8 px inside the
            // outline. Example: level 50 on a 768 px body fills 384 px.
            float top = body.bottom - body.height() * state.level / 100f;
            canvas.drawRect(body.left + 8, top + 8, body.right - 8, body.bottom - 8, paint);
            int total = Math.max(1, state.items.size());
            // Moves at most one item per frame towards state.progress, so draw keeps returning
            // true while catching up.
            if (shownProgress < state.progress) {
                shownProgress++;
            }
            paint.setColor(Color.WHITE);
            // The bar width is the body width times done/total. Example: 2 of 5 on 324 px gives
            // 129.6 px.
            canvas.drawRect(body.left, body.bottom + 20, body.left + body.width() * shownProgress / total,
                    body.bottom + 28, paint);
            return shownProgress < state.progress;
        }

        @Override
        public void onReset(BatteryState state) {
            // Jumps straight to the current progress without animating.
            shownProgress = state.progress;
        }
    }
}
