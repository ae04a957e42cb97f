/*
 * Builds the charging lock screen. onInit wires up the layout's views, creates the charging, card
 * and unlock controllers over one shared content layout, starts battery monitoring and registers
 * with the event dispatcher, then refreshes and replays pending notifications. After that,
 * LockerEvent codes delivered on the main thread drive the controllers: they show or remove cards,
 * update battery state, and react to power connect, power disconnect, unlock and relock. In touch
 * handling, the unlock controller can claim gestures, and a downward swipe unlocks the screen when
 * the card area has content. release undoes this setup, and discharge estimates from the battery
 * monitor are turned into fast-charging cards.
 */
package com.taldario.battery.fview;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldario.battery.BatterySettings;
import com.taldario.battery.ChargingStateManager;
import com.taldario.common.widget.BaseSuperView;
import com.taldario.locker.sdk.R;
import com.taldario.screenstyle.ui.DateAndWeatherView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdCard;
import unnamed.AppEntry;
import unnamed.AppLifecycleHelper;
import unnamed.AppPickerPopup;
import unnamed.BatteryInfo;
import unnamed.BatteryMonitor;
import unnamed.BottomCardHolder;
import unnamed.BottomMessageHolder;
import unnamed.Card;
import unnamed.CardDispatcher;
import unnamed.CardManager;
import unnamed.ChargingController;
import unnamed.EventDispatcher;
import unnamed.FastChargingCard;
import unnamed.FeatureCard;
import unnamed.FeatureSettings;
import unnamed.InstalledApps;
import unnamed.LockerDataCache;
import unnamed.LockerEvent;
import unnamed.LockerLayoutManager;
import unnamed.LockerMenuLauncher;
import unnamed.LockerResourceCache;
import unnamed.MessageCard;
import unnamed.NotificationCenter;
import unnamed.PendingItemDispatcher;
import unnamed.PendingItemStore;
import unnamed.RecommendCard;
import unnamed.RecordCard;
import unnamed.ScreenUtils;
import unnamed.StatsLogger;
import unnamed.TopCardHolder;
import unnamed.TopMessageHolder;
import unnamed.UnlockController;

/**
 * Serves as the click listener for the camera and menu views and as the listener of the
 * BatteryMonitor it creates in initBattery.
 */
public class ChargingView extends BaseSuperView implements View.OnClickListener, BatteryMonitor.Listener {
    private ChargingController chargingController;

    private RelativeLayout contentLayout;
    private BatteryMonitor batteryMonitor;
    private CardManager cardManager;
    private View cameraView;

    private ImageView shortcutIndicator;
    private UnlockController unlockController;
    private DateAndWeatherView dateWeatherView;

    public ChargingView(Context context) {
        this(context, null);
    }

    public ChargingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after the super constructor and after the field initializer that sets
        // touchSlop to 0, so the field ends up as twice the scaled system slop. isSwipeDownGesture
        // needs more vertical travel than this.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_charging_view;
    }

    @Override
    protected void onInit() {
        // The order matters. initControllers needs contentLayout from initViews. initBattery calls
        // chargingController.startCharging. refresh uses the batteryMonitor created in
        // initBattery. Registration comes before resetPendingState, whose events are meant for
        // this view's subscriber.
        initViews();
        initControllers();
        initListeners();
        initBattery();
        EventDispatcher.getInstance().register(this);
        refresh();
        resetPendingState();
    }

    private void initControllers() {
        LockerLayoutManager.getInstance(mContext).attach(contentLayout);
        chargingController = new ChargingController(mContext, contentLayout);
        cardManager = new CardManager(mContext, contentLayout);
        unlockController = new UnlockController(mContext, contentLayout);
    }

    private void initViews() {
        // Sizes the top spacer to the status bar height so that the content below starts under the
        // status bar.
        findViewById(R.id.view_top_space).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
        contentLayout = (RelativeLayout) findViewById(R.id.fl_content);
        dateWeatherView = (DateAndWeatherView) findViewById(R.id.date_weather_content);
        cameraView = findViewById(R.id.camera);
        shortcutIndicator = (ImageView)findViewById(R.id.image_shortcut_indicator);
        // Menu
        findViewById(R.id.cl_menu).setOnClickListener(this);
        // Every touch on the bottom handle is posted as event 343 together with the MotionEvent.
        // Returning true consumes ACTION_DOWN, so the handle keeps receiving the rest of the
        // gesture.
        findViewById(R.id.view_bottom_hander).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                EventDispatcher.getInstance().post(new LockerEvent(343, event));
                return true;
            }
        });
    }

    private void initListeners() {
        cameraView.setOnClickListener(this);
        // Posts event 355 only on ACTION_DOWN. Returning false leaves the touch unconsumed, so the
        // click and long-click listeners still run.
        cameraView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        EventDispatcher.getInstance().post(new LockerEvent(355));
                        break;
                }
                return false;
            }
        });

        // The app picker opens only when no editing activity exists, more than one launchable app
        // is found, and the camera view is attached to a window. Returning false in any other case
        // lets the normal click, which opens the camera, fire when the finger lifts.
        cameraView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (AppLifecycleHelper.getEditingActivity() == null) {
                    List<AppEntry> appsList = InstalledApps.getLaunchableApps(v.getContext());
                    if (appsList.size() > 1) {
                        AppPickerPopup dialog = new AppPickerPopup(v.getContext(), appsList);
                        //仅在相机按钮已附加到窗口时弹出
                        if (cameraView != null && cameraView.getWindowToken() != null) {
                            dialog.showAtLocation(cameraView, Gravity.CENTER, 0, 0);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void initBattery() {
        // Turns monitoring on and starts the shared charging state manager. release reverses both
        // calls in the opposite order.
        final ChargingStateManager manager = ChargingStateManager.getInstance(getContext());
        manager.setMonitoring(true);
        manager.start();
        final BatteryInfo batteryInfo = manager.getBatteryInfo();
        // If charging had already started when the view was built, the controller enters charging
        // mode and the status is rewritten to 2. Event 303 applies the same rewrite.
        if (batteryInfo.isChargingStarted()) {
            chargingController.startCharging();
            batteryInfo.setStatus(2);
        }
        // This view becomes the monitor's listener and receives onTimeLeftChanged and
        // onDischargeStatsChanged.
        batteryMonitor = new BatteryMonitor(getContext().getApplicationContext());
        batteryMonitor.setListener(this);
        batteryMonitor.start();
    }

    /**
     * 未充电时，重置待显示的通知标志位并重新发出对应事件
     */
    private void resetPendingState() {
        // Nothing is replayed while charging. The top slot and the bottom slot are handled
        // independently, and in each one a pending message wins over a pending card. A card is
        // replayed only when its category is "TOP" for the top slot or "UNTIME" for the bottom
        // slot. Each replayed entry is marked unread first, and the top message event carries an
        // extra false that the bottom one lacks.
        if (!ChargingStateManager.getInstance(getContext()).isCharging()) {
            if (TopMessageHolder.hasPending()) {
                final NotificationCenter.Message unReadInfo = TopMessageHolder.getPending();
                if (unReadInfo != null) {
                    unReadInfo.read = false;
                    EventDispatcher.getInstance().post(new LockerEvent(379, unReadInfo, false));
                }
            } else if (TopCardHolder.hasPending()) {
                final Card unReadCard = TopCardHolder.getPending();
                if (unReadCard != null && unReadCard.info != null && "TOP".equals(unReadCard.info.category)) {
                    unReadCard.info.read = false;
                    EventDispatcher.getInstance().post(new LockerEvent(384, unReadCard));
                }
            }

            if (BottomMessageHolder.hasPending()) {
                final NotificationCenter.Message unReadInfo = BottomMessageHolder.getPending();
                if (unReadInfo != null) {
                    unReadInfo.read = false;
                    EventDispatcher.getInstance().post(new LockerEvent(379, unReadInfo));
                }
            } else if (BottomCardHolder.hasPending()) {
                final Card unReadCard = BottomCardHolder.getPending();
                if (unReadCard != null && unReadCard.info != null && "UNTIME".equals(unReadCard.info.category)) {
                    unReadCard.info.read = false;
                    EventDispatcher.getInstance().post(new LockerEvent(384, unReadCard));
                }
            }
            // Stored pending items are dispatched again, with false, only when at least one
            // exists.
            if (PendingItemStore.count() > 0) {
                PendingItemDispatcher.dispatch(PendingItemStore.getItems(), false);
            }
        }
    }

    /**
     * As a sticky MAIN-thread subscriber, this also receives the most recent sticky LockerEvent as
     * soon as it registers. A null event is ignored, and codes not listed below do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Keep
    public void onEventMainThread(LockerEvent event) {
        if (event != null) {
            switch (event.what) {
                // The cards are hidden only when the charging card feature is off. The card set is
                // then updated with usage type 0 either way.
                case 314:
                    unlockController.onUnlocked();
                    LockerLayoutManager.getInstance(mContext).setVisible(false);
                    if (!FeatureSettings.getInstance(mContext).isChargingCardEnabled() && cardManager != null) {
                        cardManager.hideCards();
                    }
                    chargingController.setLockerVisible(false);
                    cardManager.updateCards(0);
                    break;
                case 303:
                    // The battery info feeds the monitor first. If charging has just started, the
                    // monitor is told that power connected and the status is rewritten to 2 before
                    // the controller sees it. updateBattery is called even when the payload is
                    // null.
                    final BatteryInfo batteryInfo = (BatteryInfo) event.getData();
                    if (batteryInfo != null) {
                        if (batteryMonitor != null)
                            batteryMonitor.update(batteryInfo.getLevel(), batteryInfo.getStatus(), batteryInfo.getPlugType());
                        if (batteryInfo.isChargingStarted()) {
                            if (batteryMonitor != null) {
                                batteryMonitor.onPowerConnected();
                            }
                            batteryInfo.setStatus(2);
                        }
                    }
                    chargingController.updateBattery(batteryInfo);
                    break;

                case 330:
                    // The payload must be an Integer card position. The cast unboxes it, so a null
                    // payload would throw.
                    final int loc = (int) event.getData();
                    cardManager.removeCard(loc);
                    break;
                case 337:
                    final FeatureCard feature = (FeatureCard) event.getData();
                    // A feature card is bound and shown only when it has content and the
                    // dispatcher allows its info. Binding happens before showing.
                    if (feature.getContent() != null && CardDispatcher.canShow(feature.info)) {
                        CardDispatcher.bindCard(feature.info, feature);
                        cardManager.showCard(feature);
                    }
                    break;
                case 338:
                    final int usageType = (int) event.getData();
                    cardManager.updateCards(usageType);
                    break;
                case 347:
                    final RecordCard record = (RecordCard) event.getData();
                    if (CardDispatcher.canShow(record.info)) {
                        cardManager.showCard(record);
                    }
                    break;
                case 379:
                    final NotificationCenter.Message unReadInfo = (NotificationCenter.Message) event.getData();
                    if (CardDispatcher.canShow(unReadInfo)) {
                        cardManager.showMessage(unReadInfo);
                    }
                    break;
                case 381:
                    final NotificationCenter.Message unReadCardInfo = (NotificationCenter.Message) event.getData();
                    // Builds a MessageCard around the message, taking its position from
                    // event.extra, which must be an int-castable value.
                    final MessageCard unreadCard = new MessageCard();
                    unreadCard.info = unReadCardInfo;
                    unreadCard.setPosition((int) event.extra);
                    if (CardDispatcher.canShow(unreadCard.info)) {
                        CardDispatcher.bindCard(unReadCardInfo, unreadCard);
                        cardManager.showCard(unreadCard);
                    }
                    break;
                case 382:
                    final FastChargingCard fastChargingCard = (FastChargingCard) event.getData();
                    if (CardDispatcher.canShow(fastChargingCard.info)) {
                        CardDispatcher.bindCard(fastChargingCard.info, fastChargingCard);
                        cardManager.showCard(fastChargingCard);
                    }
                    break;
                case 383:
                case 384:
                case 385:
                    // Codes 383, 384 and 385 share this path, which shows the card without binding
                    // it first.
                    final Card adCardInfo = (Card) event.getData();
                    if (CardDispatcher.canShow(adCardInfo.info)) {
                        cardManager.showCard(adCardInfo);
                    }
                    break;
                case 386:
                    final AdCard gpAdInfo = (AdCard) event.getData();
                    // An ad card is shown only when its ad exists, is not destroyed, has not
                    // expired and has no recorded impression yet.
                    if (gpAdInfo != null && gpAdInfo.getAd() != null
                            && !gpAdInfo.getAd().isDestroyed()
                            && !gpAdInfo.getAd().isExpired()
                            && !gpAdInfo.getAd().isRecordedImpression()) {
                        cardManager.showCard(gpAdInfo);
                    }
                    break;
                case 389:
                    cardManager.reloadCards();
                    break;
                case 901:
                    cardManager.refreshCards();
                    break;
                case 301:
                    // On power connect, the unlock state is reset and the controller switches to
                    // charging. Then whatever card sits at position 2 and at position 3 is
                    // removed. The removed card is handed back to the dispatcher for refresh only
                    // when it is a FastChargingCard at position 2 or a MessageCard at position 3.
                    if(batteryMonitor != null) {
                        batteryMonitor.onPowerConnected();
                    }
                    unlockController.reset();
                    chargingController.setCharging(true);
                    Card sr = cardManager.removeCard(2);
                    if(sr != null && sr instanceof FastChargingCard){
                        CardDispatcher.refreshCard(sr);
                    }

                    Card sd = cardManager.removeCard(3);
                    if(sd != null && sd instanceof MessageCard){
                        CardDispatcher.refreshCard(sd);
                    }
                    break;
                case 302:
                    // On power disconnect, the monitor is notified and the controller leaves
                    // charging mode. No cards change here.
                    if(batteryMonitor!=null){
                        batteryMonitor.onPowerDisconnected();
                    }
                    chargingController.setCharging(false);
                    break;
                case 351:
                    final RecommendCard recommendAdInfo = (RecommendCard) event.getData();
                    if (CardDispatcher.canShow(recommendAdInfo.info)) {
                        cardManager.showCard(recommendAdInfo);
                    }
                    break;
                case 348:
                    // Makes the locker visible again and refreshes the shown time, undoing the
                    // visibility changes made for event 314.
                    LockerLayoutManager.getInstance(mContext).setVisible(true);
                    chargingController.setLockerVisible(true);
                    if (dateWeatherView != null) {
                        dateWeatherView.updateTime();
                    }
                    break;
                case 340:
                    unlockController.reset();
                    break;
            }
        }
    }

    /**
     * 解锁控制器正在处理触摸时返回 true
     *
     * @param event
     */
    public boolean shouldInterceptTouch(MotionEvent event) {
        // On ACTION_DOWN, the event is intercepted whenever the unlock controller is handling
        // touch. On ACTION_UP, it is intercepted only when the controller is handling touch and
        // the release point, in raw screen coordinates, lies outside the controller's area. MOVE
        // and all other actions are never intercepted.
        if (event.getAction()== MotionEvent.ACTION_DOWN) {
            if (unlockController.isHandlingTouch()) {
                return true;
            }
        } else if(event.getAction()==MotionEvent.ACTION_UP){
            if (unlockController.isHandlingTouch()) {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (!unlockController.isTouchInside(x,y)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void onSwipeDown(MotionEvent event) {
        // 一定要有内容，否则不处理
        if (BatterySettings.isSwipeDownEnabled(getContext()) && !isContentEmpty() && isSwipeDownGesture(event) && !unlockController.isBusy()) {
            StatsLogger.logEvent("ter_swipe_down", "ter_locker");
            dismiss();
        }
    }

    private boolean isContentEmpty() {
        // Asks the card manager with the argument -1; the swipe-down handler ignores gestures
        // while this reports empty.
        return cardManager.isEmpty(-1);
    }


    /**
     * For touch event
     */
    int touchSlop = 0;
    /**
     * Position of the last ACTION_DOWN in view-local pixels. It is kept between calls so that
     * ACTION_UP can measure the travel.
     */
    private int downX, downY;

    /**
     * A swipe counts as downward when the vertical travel exceeds the horizontal travel and
     * exceeds touchSlop. With touchSlop 48, a down at (100,200) and an up at (110,300) give 10 <
     * 100 and 100 > 48, which is true. An up at (100,240) travels only 40, which is false.
     * ACTION_DOWN falls through with zero travel, so it returns false. MOVE and other actions also
     * return false.
     */
    private boolean isSwipeDownGesture(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                downX = (int) event.getX();
                // ACTION_DOWN falls through to the same check
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < Math.abs(event.getY() - downY)
                        && (event.getY() - downY > touchSlop)) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return result;
    }

    public void dismiss() {
        // Unlocking is delegated to the unlock controller; both onSwipeDown and external callers
        // go through here.
        unlockController.unlock();
    }

    public void refresh() {
        // Depends on all three objects built during onInit, which is why onInit calls it only
        // after initBattery.
        chargingController.refresh();
        unlockController.refresh();
        batteryMonitor.refresh();
    }
    public ImageView getShortcutIndicatorImage(){
        return shortcutIndicator;
    }
    // ------------------------------------------------------------------------
    // [点击事件处理]
    // ------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == R.id.camera) {
            chargingController.openCamera();
        } else if (vid == R.id.cl_menu) {
            // The menu opens with argument 0; the camera click only asks the charging controller
            // to open the camera.
            LockerMenuLauncher.getInstance().openMenu(getContext(), 0);
        }
    }


    @Override
    public void release() {
        super.release();
        // Tears down what onInit built. Events stop arriving only after unregister, so an event
        // handled before that point still reaches controllers that have already been released. The
        // shared caches and the layout manager are released too.
        chargingController.release();
        cardManager.release();
        unlockController.release();
        ChargingStateManager manager = ChargingStateManager.getInstance(mContext);
        manager.stop();
        manager.setMonitoring(false);
        batteryMonitor.release();
        EventDispatcher.getInstance().unregister(this);
        LockerResourceCache.getInstance(mContext).release();

        LockerDataCache.getInstance(mContext).release();

        LockerLayoutManager.getInstance(mContext).release();

        dateWeatherView.release();
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setViewVisibleHint(boolean visibleHint) {
        super.setViewVisibleHint(visibleHint);
    }

    @Override
    public void onTimeLeftChanged(long timeLeft) {
    }

    @Override
    public void onDischargeStatsChanged(long batteryDrainTimeLeft, long screenOnDischargePercent, long standbyDischargePercent, long hoursRemaining) {
        // Only when the charging card feature is enabled, the four discharge estimates are copied
        // into a new fast-charging card and posted through the dispatcher. The card takes the
        // dispatcher's current card position when there is one; otherwise it keeps its default.
        if (FeatureSettings.getInstance(mContext).isChargingCardEnabled()) {
            final FastChargingCard fastChargingCard = new FastChargingCard();
            fastChargingCard.screenOnDischarge = screenOnDischargePercent;
            fastChargingCard.hoursRemaining = hoursRemaining;
            fastChargingCard.standbyDischarge = standbyDischargePercent;
            fastChargingCard.drainTimeLeft = batteryDrainTimeLeft;
            if (CardDispatcher.currentCard != null) {
                fastChargingCard.setPosition(CardDispatcher.currentCard.getPosition());
            }
            CardDispatcher.postCard(getContext(), fastChargingCard);
        }
    }
}
