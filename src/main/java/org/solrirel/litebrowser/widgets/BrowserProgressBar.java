package org.solrirel.litebrowser.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The thin page-load bar under the address bar. startProgress creeps to 30 % at once so a slow
 * page shows life; updateProgress follows the WebView; it never moves backwards within one load.
 */
public class BrowserProgressBar extends ProgressBar {
    private ValueAnimator startAnimator;

    public BrowserProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is passed as defStyleAttr so the bar is drawn as a line, not a
        // spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setIndeterminate(false);
    }

    public void setProgressBarVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            // Hiding also cancels the creep, so it cannot keep moving a hidden bar.
            stopProgressAnimation();
        }
    }

    /** A new load: the bar restarts from 0 (reset) and animates to 30. */
    public void startProgress(boolean reset) {
        // Cancels any earlier creep first, so two animators never drive the bar at once.
        stopProgressAnimation();
        if (reset) {
            setProgress(0);
        }
        // Runs from the current value to 30. If the bar is already past 30, updateProgress drops
        // the lower values.
        startAnimator = ValueAnimator.ofInt(getProgress(), 30);
        startAnimator.setDuration(500);
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress((Integer) animation.getAnimatedValue());
            }
        });
        startAnimator.start();
    }

    public void updateProgress(int progress) {
        // The bar only moves forward: a 20 after a 45 is dropped. Anything above 100 is clamped to
        // 100.
        if (progress > getProgress()) {
            setProgress(Math.min(progress, 100));
        }
    }

    public void stopProgressAnimation() {
        if (startAnimator != null) {
            startAnimator.cancel();
            startAnimator = null;
        }
    }
}
