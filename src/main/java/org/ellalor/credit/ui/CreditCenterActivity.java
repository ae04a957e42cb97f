/*
 * Runs the credit center: a two-page tab pager with the task list first, a title bar holding the
 * account avatar, and notices for ad-free expiry and for logged-out users. onCreate registers an
 * account receiver and a credit receiver, requests fresh data and logs the visit; onDestroy
 * unregisters both receivers. handleIntent reads the starting tab and login state, which initViews
 * uses to pick the page, show the logged-out notice and, when logged in, load tasks. Receivers and
 * listeners are built with this activity, and refreshAll and updateAdNotice redraw the tabs,
 * avatar, layout offset and ad notice.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.core.CreditService;
import org.ellalor.credit.widget.PagerSlidingTabStrip;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AccountUtils;
import unnamed.CreditManager;
import unnamed.CreditPrefs;
import unnamed.CreditTaskManager;
import unnamed.CreditUtils;
import unnamed.ViewUtils;

/**
 * 新版积分中心
 */
public class CreditCenterActivity extends CreditBaseActivity {

    /**
     * 默认tab
     */
    int showType;

    /**
     * 主控件
     */
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private Titlebar titleBar;

    private ImageView avatarView;

    /**
     * fragments
     */
    List<CreditTabFragment> fragments;

    CreditTaskFragment taskFragment;

    TextView adNoticeView;
    TextView unloginNoticeView;

    private View colorBgView;

    boolean loggedIn;

    /**
     * 广播接收器
     */
    private EllalorAccountReceiver accountReceiver = new CreditAccountReceiver(this);

    CreditDynamicReceiver dynamicReceiver = new CreditDynamicReceiverImpl(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_new_credit_center);

        EllalorAccountReceiver.register(this, accountReceiver);
        CreditDynamicReceiver.registerCreditReceiver(this, dynamicReceiver);
        // Brings the points, tasks and validity up to date through the credit service.
        CreditService.requestData(this);

        boolean isLoggedIn = AccountUtils.isLoggedIn(this);
        CreditManager.getInstance().getStatHandler().onEvent(isLoggedIn ? 9 : 118);
        if (CreditManager.getInstance().getEventLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_credit_page");
            bundle.putString("flag_s", isLoggedIn ? "login" : "unLogin");
            CreditManager.getInstance().getEventLogger().logEvent(67240565, bundle);
        }
        // 过期广告提示
        updateAdNotice();
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing show_type gives 2, which the switch in initViews treats like any unknown
        // value, leaving the pager where it is. loggedIn is read here and then used by initViews,
        // loadTaskInfo and updateTopMargin.
        showType = intent.getIntExtra("show_type", 2);
        loggedIn = AccountUtils.isLoggedIn(this);
    }

    @Override protected void initViews() {
        super.initViews();

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        viewPager = (ViewPager) findViewById(R.id.credit_vp_content);
        titleBar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        avatarView = (ImageView) ViewUtils.findView(titleBar.getRightView(), R.id.account_avatar);
        adNoticeView = (TextView) ViewUtils.findView(this, R.id.credit_ad_notice_tv);
        unloginNoticeView = (TextView) ViewUtils.findView(this, R.id.credit_unlogin_notice_tv);

        colorBgView = findViewById(R.id.credit_color_bg);
        // Without a translucent status bar, the coloured strip behind it is collapsed to zero
        // height.
        if(!isStatusBarTranslucent()){
            CreditUtils.setViewHeight(this, colorBgView, 0);
        }
        updateTopMargin(colorBgView);

        fragments = new ArrayList<>();
        // After recreation the fragment manager has already restored the pages under the pager's
        // tags, so those instances are reused instead of new, unattached ones.
        String tag = "android:switcher:" + viewPager.getId() + ":";
        CreditTabFragment restoredOther = (CreditTabFragment) getSupportFragmentManager().findFragmentByTag(tag + 1);
        // Position 0 holds the task page and position 1 the other tab, so the order in which the
        // list is filled below must match these tags.
        taskFragment = (CreditTaskFragment) getSupportFragmentManager().findFragmentByTag(tag + 0);

        if (taskFragment == null) {
            // The cast requires that type 1 yields a CreditTaskFragment; any other class would
            // throw ClassCastException here.
            taskFragment = (CreditTaskFragment) CreditTabFragment.newInstance(1, null);
        }
        fragments.add(taskFragment);
        fragments.add(restoredOther != null ? restoredOther : CreditTabFragment.newInstance(2, null));

        viewPager.setAdapter(new CreditPagerAdapter(this, this, getSupportFragmentManager()));
        tabStrip.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);

        // 根据show_type选中初始页
        switch (showType) {
            // show_type 1 opens the task page and 3 opens the second tab; for example an intent
            // with show_type 3 lands on position 1.
            case 1:
                viewPager.setCurrentItem(0);
                break;
            case 3:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }

        unloginNoticeView.setVisibility(loggedIn ? View.GONE : View.VISIBLE);

        // The tab-change listener is attached only when an event logger exists, and it carries a
        // bundle tagged with the login state read at this point.
        if(CreditManager.getInstance().getEventLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_center_tab");
            bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
            viewPager.addOnPageChangeListener(new PageChangeListener(this, bundle));
        }
        updateAvatar();

        loadTaskInfo();
    }

    /**
     * Task loading is skipped for logged-out users; the callback is given this activity to deliver
     * the result.
     */
    void loadTaskInfo(){
        if(loggedIn){
            CreditTaskManager.getInstance().loadTasks(new LoadTaskCallback(this));
        }
    }

    @Override protected void initListeners() {
        super.initListeners();

        titleBar.setOnBackImgClickListener(new CreditCenterBackListener(this));
        titleBar.getRightView().setOnClickListener(new AvatarClickListener(this));
        unloginNoticeView.setOnClickListener(new UnloginClickListener(this));
    }


    @Override public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * 刷新Fragment
     */
    final void refreshAll() {
        // Only tabs that implement RefreshableTabFragment are refreshed; the others are left as
        // they are.
        if(fragments != null) {
            for(CreditTabFragment tab : fragments) {
                if(tab instanceof RefreshableTabFragment) {
                    ((RefreshableTabFragment)tab).refresh();
                }
            }
        }

        updateAvatar();
        updateTopMargin(colorBgView);
    }

    private void updateAvatar(){
        // With no account the default head photo is shown. With an account, the image loader
        // fetches avatarUrl using that photo as placeholder; without a loader the view keeps its
        // current image. Any loader exception is swallowed.
        org.ellalor.account.core.model.Account account = AccountUtils.getAccount(this);
        if(account == null) {
            avatarView.setImageResource(R.drawable.headphoto);
        } else if(org.ellalor.account.core.AccountConfig.getImageLoader() != null) {
            try {
                org.ellalor.account.core.AccountConfig.getImageLoader().loadImage(this, avatarView, account.avatarUrl,
                        getResources().getDrawable(R.drawable.headphoto));
            } catch(Exception ignored) {}
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        EllalorAccountReceiver.unregister(this, accountReceiver);
        CreditDynamicReceiver.unregisterCreditReceiver(this, dynamicReceiver);
    }

    final void updateAdNotice() {
        // The stored value is an expiry in seconds since the epoch, compared against the current
        // time divided by 1000; an empty value hides the notice.
        String expireStr = CreditPrefs.getExpireTime(this, 1);
        if(!TextUtils.isEmpty(expireStr)) {
            try {
                long currentTime = System.currentTimeMillis() / 1000;
                // A value that does not parse as a long throws and is swallowed by the catch
                // below, leaving the notice as it was.
                long expireTime = Long.valueOf(expireStr);
                if(expireTime > currentTime) {
                    // 判断用户时间
                    long serverTime = CreditPrefs.getLong(this, "key_server_time", 0L);
                    int day;
                    // When the device clock is more than a day (86400 s) past the stored server
                    // time, the day count runs from now; otherwise it runs from the server time.
                    // Math.rint rounds to the nearest whole day, so 129600 s (1.5 days) gives 2.
                    long gap = currentTime - serverTime;
                    if(gap > 86400L) {
                        day = (int)(Math.rint((expireTime - currentTime) * 1.0f / 86400L));
                    } else {
                        day = (int)(Math.rint((expireTime - serverTime) * 1.0f / 86400L));
                    }
                    // The notice shows the formatted expiry time and gets a click listener built
                    // with this activity.
                    adNoticeView.setVisibility(View.VISIBLE);
                    adNoticeView.setText(String.format(Locale.US, getResources()
                                    .getString(R.string.credit_no_ad_expired),
                            CreditUtils.formatTime(expireTime)));
                    adNoticeView.setOnClickListener(new AdNoticeClickListener(this));
                }
            } catch(Exception ignored) {}
        } else {
            adNoticeView.setVisibility(View.GONE);
        }
    }

    private void updateTopMargin(View colorBgView){
        // Logged in, the strip is pulled up by 72 dp, for example -216 px at density 3; logged
        // out, its top margin is 0. Both branches cast its params to FrameLayout.LayoutParams, so
        // the strip must sit in a FrameLayout.
        if(loggedIn){ // 更新布局
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)colorBgView.getLayoutParams();
            lp.topMargin = - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
            colorBgView.setLayoutParams(lp);
        }else{
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)colorBgView.getLayoutParams();
            lp.topMargin = 0;
            colorBgView.setLayoutParams(lp);
        }
    }

}
