package org.solrirel.litebrowser.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows a whole number, counting from one value to another when animation is on. */
public class NumberAnimTextView extends TextView {
    private long duration = 1000;
    private boolean enableAnim = true;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void animateFromTo(String from, String to) {
        long start;
        long end;
        // If either string is null or not a whole number, "to" is shown at once with no animation.
        try {
            start = Long.parseLong(from.trim());
            end = Long.parseLong(to.trim());
        } catch (Exception e) {
            setText(to);
            return;
        }
        if (!enableAnim || start == end) {
            setText(to);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame is rounded to the nearest whole number, so no fractions ever show.
                setText(String.valueOf(Math.round((Float) animation.getAnimatedValue())));
            }
        });
        // Shows the start value before the first frame arrives.
        setText(from);
        animator.start();
    }
}
