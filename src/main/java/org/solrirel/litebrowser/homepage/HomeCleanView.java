/*
 * Bottom panel that slides up to show two cleaning entries and slides back down to hide them. It
 * expands or collapses through setExpanded, which three inputs drive: the arrow click, swipe
 * gestures that HomeView forwards to handleTouchEvent, and HomeView's own collapse calls.
 * isAnimating keeps a second animation from starting while one runs, and isExpanded changes only
 * when an animation ends. Each entry starts its activity and then collapses the panel.
 */
package org.solrirel.litebrowser.homepage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.cleananimation.battery.BatteryOptimizationActivity;
import org.solrirel.litebrowser.cleananimation.turbine.CleanTurbineResultActivity;

import unnamed.DisplayUtils;

public class HomeCleanView extends RelativeLayout {

    private ImageView down_arrow;
    private TextView rom_clean,battery_clean;
    /**
     * Value the arrow passes to setExpanded, so true means the next arrow click asks to expand.
     * Arrow clicks flip it, and the entry clicks and HomeView reset it to true after collapsing.
     */
    public boolean focused = true;
    /**
     * Set only in the animation end callbacks, so during an animation it still holds the old
     * state. HomeView reads it directly.
     */
    public boolean isExpanded = false;
    /**
     * Built on first use and reused for every later expand or collapse.
     */
    private AnimatorSet expandAnimatorSet,collapseAnimatorSet;
    private boolean isAnimating;
    private LinearLayout rom_clean_layout, battery_clean_layout;

    /**
     * downX and downY hold the ACTION_DOWN point. screenHeight and bottomOffset mark the bottom
     * strip where an upward swipe must start.
     */
    private int downX,downY,screenHeight,bottomOffset;
    private Context context;

    public HomeCleanView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.activity_home_clean,this,true);
        rom_clean	= (TextView) findViewById(R.id.rom_clean);
        battery_clean	= (TextView) findViewById(R.id.battery_clean);
        down_arrow = (ImageView) findViewById(R.id.down_arrow);
        rom_clean_layout = (LinearLayout) findViewById(R.id.rom_clean_layout);
        battery_clean_layout = (LinearLayout) findViewById(R.id.battery_clean_layout);
        // Consumes the click so it does not reach the views below
        battery_clean_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rom_clean_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        down_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With focused true this expands. With focused false it collapses only if the
                // panel is expanded; otherwise setExpanded does nothing.
                setExpanded(focused);
                // Flipped after every click, whether or not setExpanded started an animation.
                focused = !focused;
            }
        });
        rom_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) return;
                Intent intent = new Intent(getContext(), CleanTurbineResultActivity.class);
                getContext().startActivity(intent);
                // Collapses after launching, and the reset below makes the next arrow click expand
                // again.
                setExpanded(false);
                focused = true;
            }
        });
        battery_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) return;
                Intent intent = new Intent(getContext(), BatteryOptimizationActivity.class);
                getContext().startActivity(intent);
                setExpanded(false);
                focused = true;
            }
        });
        // Both values are read once at construction. At density 3, 70dp is 210px, so on a 2000px
        // screen a swipe must start at y 1790 or below.
        screenHeight = DisplayUtils.getScreenHeight(this.context);
        bottomOffset = DisplayUtils.dpToPx(this.context,70f);
    }
    /**
     * The parameter selects expand only while collapsed. Any call made while expanded collapses,
     * even with true, and a false call while collapsed only releases the guard.
     */
    public void setExpanded(boolean anim){
        if (isAnimating) return;
        // Set before the branch is chosen, so the branch that starts nothing has to clear it
        // again.
        isAnimating = true;
        if (anim && !isExpanded) {
            if (expandAnimatorSet == null) {
                expandAnimatorSet = new AnimatorSet();
                // Moves up from 0 to -122dp while the alpha rises from 0.2 to 1 over 200ms. At
                // density 3 that is a 366px lift.
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "translationY", new float[]{0, -DisplayUtils.dpToPx(context,122f)});
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.2f, 1f});
                expandAnimatorSet.playTogether(anim1, anim2);
                expandAnimatorSet.setDuration(200);
                expandAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The arrow image and the state change only on completion, so an
                        // interrupted expand leaves both as they were.
                        down_arrow.setImageResource(R.drawable.down_arrow);
                        isExpanded = true;
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel releases the guard but leaves isExpanded and the arrow unchanged.
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            expandAnimatorSet.start();
        } else if (isExpanded) {
            if (collapseAnimatorSet == null) {
                collapseAnimatorSet = new AnimatorSet();
                // Mirrors the expand animation: from -122dp back to 0, with the alpha falling from
                // 1 to 0.2.
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(this, "translationY", new float[]{-DisplayUtils.dpToPx(context,122f), 0});
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(this, "alpha", new float[]{1f, 0.2f});
                collapseAnimatorSet.playTogether(anim3, anim4);
                collapseAnimatorSet.setDuration(200);
                collapseAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        down_arrow.setImageResource(R.drawable.up_arrow);
                        isExpanded = false;
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            collapseAnimatorSet.start();

        } else {
            // Collapse was asked while already collapsed, so nothing runs and the guard must be
            // released here.
            isAnimating = false;
        }
    }
    public void setmIsFocus(boolean focused){
        this.focused = focused;
    }
    private final boolean isDebug = false;
    private final String TAG = "HomeCleanView";
    /**
     * Returns false only when this event started an animation. A null event returns true. HomeView
     * calls this for every event and ignores the result.
     */
    public boolean handleTouchEvent(MotionEvent event){
        if (null == event){
            return true;
        }
        boolean canDis = true;
        int tX=(int)event.getX();
        int tY=(int) event.getY();
        // The raw action is compared without masking, so pointer-down and pointer-up actions fall
        // to default.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX=tX;
                downY=tY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Swipe up from the bottom area expands, swipe down collapses
                if (downY >= screenHeight - bottomOffset && downY - tY > 50) {
                    if (!isAnimating&&!isExpanded){
                        setExpanded(true);
                        canDis = false;
                    }
                } else if (tY-downY>100&&!isAnimating&&isExpanded){
                    setExpanded(false);
                    canDis = false;
                }
                break;
            default:
        }
        return canDis;
    }
}
