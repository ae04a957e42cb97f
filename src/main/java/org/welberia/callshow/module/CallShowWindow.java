/*
 * Shows a full-screen overlay for a call item, optionally with a native ad, and closes it on a
 * timer, on any button, on back, home or recents, or on screen off. show checks the config and the
 * cached ad. showWindow then binds the data, prepares the ad view, registers the screen receiver,
 * adds the root view, schedules the timeout and starts the home-key watcher. dismiss undoes these
 * steps, and the showing flag keeps show and dismiss from running twice. The handler carries two
 * delayed messages: 1 closes the window and 2 reveals the ad view.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.welberia.callshow.CallShowManager;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

import unnamed.CallActions;
import unnamed.CallShowConfig;
import unnamed.CallShowCounterUtil;
import unnamed.DisplayItem;

public class CallShowWindow {

    private WindowManager windowManager;
    private View rootView;
    private BaseCallShowView layoutHolder;
    private boolean showing;
    private DisplayItem callInfo;

    private View adView;
    private View fallbackView;


    private WindowManager.LayoutParams layoutParams;
    private HomeKeyWatcher homeKeyWatcher;

    /**
     * Built without a Looper, so it runs on the looper of the thread that constructs this window.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://dismiss msg
                    if(isShowing()){
                        dismiss();
                    }
                    break;

                case 2://show ad view msg
                    if(msg.obj != null){
                        NativeAd nativeAd = (NativeAd)msg.obj;
                        // The ad was already bound in showNativeAd; this message only swaps
                        // visibility.
                        showAdView();
                    }
                    break;
            }
        }
    };

    private Context appContext;

    public CallShowWindow(Context context){
        if(context == null ) return;

        // Views, the window manager and the receivers all use the application context rather than
        // the caller's.
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        initViews(appContext);
    }

    private void initViews(Context context){
        if(context == null) return;

        layoutHolder = new CallShowFullWindow(context);
        // The holder takes four click listeners in order, and each one ends by calling dismiss().
        rootView = layoutHolder.getViewWithListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //close 0x02
                CallShowCounterUtil.addCounter(appContext, 2);
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //touch 0x03
                    CallShowCounterUtil.addCounter(appContext, 3);

                    // A missing or non-Integer tag throws here and the catch swallows it, so the
                    // touch is counted but no action runs. Tags 1 and 4 both open the home screen,
                    // 2 opens a deep link built from the CTA text, and 3 opens the item URL.
                    switch ((int)v.getTag()){
                        case 1:
                            CallActions.openHome(appContext);
                            //tag 0x10
                            CallShowCounterUtil.addCounter(appContext, 16);
                            break;
                        case 2:
                            if(callInfo != null){
                                CallActions.openDeepLink(appContext, callInfo.getCtaText());
                                //tag 0x12
                                CallShowCounterUtil.addCounter(appContext, 18);
                            }
                            break;
                        case 3:
                            if(callInfo != null){
                                CallActions.openUrl(appContext, callInfo.getUrl());
                                //tag 0x11
                                CallShowCounterUtil.addCounter(appContext, 17);
                            }
                            break;
                        case 4:
                            CallActions.openHome(appContext);
                            //tag 0x14
                            CallShowCounterUtil.addCounter(appContext, 20);
                            break;
                    }
                }catch (Exception e){
                }
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty number records no counter and opens nothing, but still dismisses.
                    if(callInfo != null && !TextUtils.isEmpty(callInfo.getCtaText())){
                        CallActions.openCtaLink(appContext, callInfo.getCtaText());
                        //cta 0x13
                        CallShowCounterUtil.addCounter(appContext, 19);
                    }
                }catch (Exception e){
                }
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> callShowClass = CallShowManager.callShowClass;
                if(callShowClass != null) {
                    Intent intent = new Intent(appContext, callShowClass);
                    // Needed because the activity is started from the application context, outside
                    // any activity task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.getApplicationContext().startActivity(intent);
                }
                dismiss();
            }
        });

        // showNativeAd and showAdView toggle these two views against each other.
        adView = layoutHolder.getView();
        fallbackView = layoutHolder.getContentView();

        initLayoutParams();

        // Created once here; showWindow registers it and dismiss unregisters it for each showing.
        homeKeyWatcher = new HomeKeyWatcher(context);
    }

    private void initLayoutParams(){
        // From Android 8 on apps may only add the overlay type; before that, from KitKat on the
        // window uses the toast type, otherwise the phone type. Both flag sets are passed as raw
        // values and must change together with the type.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
        int immersiveFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                201598240
                : 271648;

        layoutParams = new WindowManager.LayoutParams( WindowManager.LayoutParams.MATCH_PARENT,
                                                       WindowManager.LayoutParams.MATCH_PARENT,
                                                       windowType, immersiveFlags, PixelFormat.TRANSLUCENT
        );

        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // Touch-mode focus lets the root view receive key events. The listener sees both the down
        // and the up of back, and the second dismiss returns early because showing is already
        // false. Returning false leaves the event unconsumed.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                    dismiss();
                }
                return false;
            }
        });
    }

    private void showAdView(){
        adView.setVisibility(View.VISIBLE);
        fallbackView.setVisibility(View.GONE);
    }

    /**
     * With an ad, binds it but keeps the ad view invisible behind the fallback for 500 ms, then
     * message 2 reveals it; removing any pending message 2 first means repeated calls leave one
     * reveal. Without an ad, the full-window holder collapses the ad view, while other holders
     * keep its space.
     */
    private void showNativeAd(NativeAd nativeAd){
        if(nativeAd != null && layoutHolder != null){
            //bind ad data to view components
            layoutHolder.bindNativeAd(nativeAd);
            adView.setVisibility(View.INVISIBLE);
            fallbackView.setVisibility(View.VISIBLE);

            // Any click on an ad handed out by the manager closes the window.
            CallShowAdManager.getInstance(appContext).setEventListener(new NativeAd.NativeEventListener() {
                @Override
                public void onImpression(View view) {
                }

                @Override
                public void onClick(View view) {
                    CallShowWindow.this.dismiss();
                }
            });

            //delay show ad view
            handler.removeMessages(2);
            handler.sendMessageDelayed(handler.obtainMessage(2, nativeAd), 500);
        }else{
            if(layoutHolder instanceof CallShowFullWindow) {
                adView.setVisibility(View.GONE);
            }else{
                adView.setVisibility(View.INVISIBLE);
            }

            fallbackView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isShowing(){
        return showing;
    }

    void dismiss(){
        if(!showing) return;

        // refresh runs before the window manager check, so it happens even when no view can be
        // removed.
        if(layoutHolder != null){
            layoutHolder.refresh();
        }

        if(windowManager == null) return;

        if(rootView != null){
            // Cancels the pending timeout and any pending ad reveal before the view leaves the
            // window.
            handler.removeCallbacksAndMessages(null);

            windowManager.removeView(rootView);

            if(layoutHolder != null){
                layoutHolder.destroy();
            }

            callInfo = null;
            showing = false;
        }
        homeKeyWatcher.unregister();
        homeKeyWatcher.setListener(null);

        // Pairs with registerScreenReceiver in showWindow, which runs before showing is set true.
        appContext.unregisterReceiver(screenReceiver);
        BriScreenAdLoader.getInstance(appContext).release();
    }

    void show(DisplayItem item){
        // Any exception below is swallowed, leaving the window not shown. Flag 0 shows with or
        // without an ad, and 1 shows only when getValidAd returns one; any other value shows
        // nothing.
        if(showing || item == null) return;

        try {
            NativeAd nativeAd = CallShowAdManager.getInstance(appContext).getValidAd();
            int adOpenFlag = CallShowConfig.getInstance(appContext).getAdOpenFlagType();
            switch (adOpenFlag) {
                case 0://show with or without an ad
                    showWindow(item, nativeAd);
                    break;
                case 1://show only with a loaded ad
                    if (nativeAd != null) {
                        showWindow(item, nativeAd);
                    }
                    break;
            }
        }catch (Exception e){
        }
    }

    private void showWindow(DisplayItem item, NativeAd nativeAd){
        // Data is bound and ad visibility set before addView, so the window appears already
        // filled. showing becomes true only after addView and the timeout are in place. With a
        // delay of 8000 ms, say, message 1 closes the window 8 s later unless something else
        // dismisses it first.
        callInfo = item;

        //layoutHolder should prepare before show
        layoutHolder.bindData(item);
        showNativeAd(nativeAd);//update ad data

        //screen state:light on/off
        registerScreenReceiver();

        windowManager.addView(rootView, layoutParams);

        //dismiss window after the configured delay
        long displayTimeout = CallShowConfig.getInstance(appContext).getDismissDelayMs();
        handler.sendEmptyMessageDelayed(1, displayTimeout);

        showing = true;

        homeKeyWatcher.setListener(homeKeyListener);
        homeKeyWatcher.register();

        //show 0x01
        CallShowCounterUtil.addCounter(appContext, 1);
    }


    /**
     * Home and recent-apps presses both close the window.
     */
    private HomeKeyWatcher.HomeKeyListener homeKeyListener = new HomeKeyWatcher.HomeKeyListener() {
        @Override
        public void onHomeKey() {
            CallShowWindow.this.dismiss();
        }

        @Override
        public void onRecentApps() {
            CallShowWindow.this.dismiss();
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // With the screen-ad toggle off, screen off closes the window. With it on, the window
            // stays, and screen on fills it with a cached ad or a newly requested one.
            boolean adToggle = CallShowConfig.getInstance(context).isScreenAdEnabled();
            if(Intent.ACTION_SCREEN_OFF.equals(action)){
                if(!adToggle) {
                    CallShowWindow.this.dismiss();
                }

            }else if(Intent.ACTION_SCREEN_ON.equals(action) && adToggle){
                if (context == null) return;
                //show screen ad while screen on
                if(CallShowAdManager.getInstance(context).hasAd()){
                    NativeAd nativeAd = CallShowAdManager.getInstance(context).getValidAd();

                    if(nativeAd != null){
                        //show ad view
                        CallShowWindow.this.showNativeAd(nativeAd);
                    }
                }else {
                    // A freshly loaded ad also gets its own click listener that closes the window,
                    // besides the manager listener set in showNativeAd. A failed request changes
                    // nothing.
                    BriScreenAdLoader.getInstance(context).requestAd(new NativeAdListener() {
                        @Override
                        public void onNativeLoad(NativeAd ad) {
                            if(ad != null){
                                CallShowWindow.this.showNativeAd(ad);

                                ad.setNativeEventListener(new NativeAd.NativeEventListener() {
                                    @Override
                                    public void onImpression(View view) {
                                    }

                                    @Override
                                    public void onClick(View view) {
                                        CallShowWindow.this.dismiss();
                                    }
                                });
                            }

                        }

                        @Override
                        public void onNativeFail(NativeErrorCode errorCode) {

                        }
                    });
                }
            }
        }
    };

    private void registerScreenReceiver(){
        // Watches screen on and off while the window is shown; dismiss unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        appContext.registerReceiver(screenReceiver, intentFilter);
    }


}
