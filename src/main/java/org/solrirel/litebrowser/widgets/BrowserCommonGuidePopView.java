/*
 * Shows a bottom pop-up that asks the user to make this browser the default, with the message held
 * by an inner SetDefaultPopView. show fills in the message, slides the view up with an animation,
 * and queues a delayed hide on a PopHandler. When the slide ends, the stored prompt count goes up
 * by one and, for type 3, an analytics event is logged. A click on the inner view hides this view,
 * and a positive click also opens the settings screen. The handler reaches the view only through a
 * weak reference, so a pending hide message does not keep the view from being garbage collected.
 */
package org.solrirel.litebrowser.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.alex.analytics.Analytics;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.settings.PopGuideConfig;
import org.solrirel.litebrowser.settings.SettingActivity;

import unnamed.AppSettings;
import unnamed.DisplayUtils;
import unnamed.StatsReporter2;

/**
 * 展示默认浏览器引导弹窗
 */
public class BrowserCommonGuidePopView extends FrameLayout implements SetDefaultPopView.OnPopViewClickListener{

    private Context context;
    private SetDefaultPopView setDefaultPopView;
    private PopHandler handler;
    private Animator animator;

    public BrowserCommonGuidePopView(Context context) {
        super(context);
        this.initView(context);
    }
    public BrowserCommonGuidePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }
    public BrowserCommonGuidePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }
    private void initView(Context context){
        this.context = context;
        this.handler = new PopHandler(this);
        LayoutInflater.from(this.context).inflate(R.layout.browser_common_guide_pop_window_layout,this,true);
        this.setDefaultPopView = (SetDefaultPopView) findViewById(R.id.set_default_pop_view);
        this.setDefaultPopView.setOnClickPopView(this);
    }

    /**
     * Type from the last show call with non-empty content. onPopViewClick reads it to pick the
     * click event; 0 until the first such show.
     */
    private int sourceType = 0;

    /**
     * Does nothing when content is null or empty. With animationType 1 the message goes into the
     * inner view; with 0 or any other value the inner view is left as it was, but this view still
     * becomes visible, animates and is scheduled to hide.
     */
    public void show(int animationType,String content,final int type){
        if(!TextUtils.isEmpty(content)){
            this.sourceType = type;
            // A hide or a click left the view gone; each showing makes it visible again.
            this.setVisibility(View.VISIBLE);
            switch (animationType){
                case 0:
                    break;

                case 1:
                    this.setDefaultPopView.setVisibility(View.VISIBLE);
                    this.setDefaultPopView.setMessage(content);
                    break;
            }

            // The animator and its listener are built on the first call only, so the listener
            // keeps the type from that first show; later shows with another type still log by the
            // first one.
            if(null == this.animator){
                // Animates translationY from 85dp down to 0, so the view starts 85dp below its
                // laid-out place and slides up into it over 500 ms.
                this.animator = ObjectAnimator.ofFloat(this, "translationY", DisplayUtils.dpToPx(this.context, 85f), 0f);
                this.animator.setDuration(500);
                this.animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each finished slide adds one to the stored count of default-browser
                        // prompts.
                        int counts = AppSettings.getInstance(context).getDefaultBrowserPromptCounts();
                        AppSettings.getInstance(context).setDefaultBrowserPromptCounts(counts+1);

                        Bundle bundle = new Bundle();
                        switch (type){
                            case 3:
                                bundle.putString("name_s", "default_pop_up");
                                bundle.putString("from_source_s", "search");
                                Analytics.getInstance().logEvent(67240565, bundle);
                                break;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            this.animator.start();
            // The hide delay is the configured seconds times 1000L. For example, 5 seconds gives
            // 5000 ms, and the long math cannot overflow an int. Earlier hide messages are not
            // removed, so each one still fires at its own time.
            this.handler.sendEmptyMessageDelayed(PopHandler.MSG_POP_VIEW_HIDE, PopGuideConfig.getInstance(this.context).getShowSeconds() * 1000L);
        }
    }

    /**
     * Any click hides this view first. Only a positive click goes on to open the settings screen
     * with the two source extras.
     */
    @Override
    public void onPopViewClick(boolean isPositive) {
        this.setVisibility(View.GONE);
        if(isPositive){
            //打开设置页面
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("from_source", "home_page_set_default_guide");
            intent.putExtra("key_from_source", "from_search");
            context.startActivity(intent);

            Bundle bundle = null;
            // Only source type 1 logs a click event here; other types log nothing.
            switch (sourceType){
                case 1:
                    StatsReporter2.logStringEvent(67262581, "name_s", "click_search");
                    break;
            }
            if(null != bundle){
                Analytics.getInstance().logEvent(67262581, bundle);
            }

        }
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * built the view. Messages with any other what value are ignored.
     */
    static class PopHandler extends Handler{

        static final int MSG_POP_VIEW_HIDE = 0x02;

        WeakReference<BrowserCommonGuidePopView> wr;

        public PopHandler(BrowserCommonGuidePopView view){
            super();
            wr = new WeakReference<>(view);
        }
        @Override
        public void handleMessage(Message msg) {
            BrowserCommonGuidePopView bcgpv = wr.get();
            // Once the view has been collected, a late hide message does nothing.
            if(bcgpv!=null){
                switch (msg.what){
                    case MSG_POP_VIEW_HIDE:
                        // Hiding only changes visibility. The translation and the animator are
                        // left as they are, and the next show restarts them.
                        bcgpv.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
