/*
 * Shows the activities page: a three-column grid of entries loaded through CreditDataLoader, with
 * the user's stored credit in the title bar. A credit receiver is registered in onCreate and
 * unregistered in onDestroy. The listeners for back, title-bar right clicks, load results and
 * broadcasts are each built with this activity and act on the views it fills in.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AccountUtils;
import unnamed.ActivesAdapter;
import unnamed.CreditDataLoader;
import unnamed.CreditManager;
import unnamed.CreditPrefs;
import unnamed.CreditUtils;
import unnamed.ViewUtils;

/**
 * 活动页面
 */
public class ActivesActivity extends CreditBaseActivity {

    private Titlebar titleBar;
    TextView pointTv;

    RecyclerView recyclerView;
    ActivesAdapter listAdapter;
    ProgressBar loadingBar;

    private boolean loggedIn;

    /**
     * Built with the activity at construction, so the instance registered in onCreate is the same
     * one unregistered in onDestroy.
     */
    CreditDynamicReceiver dynamicReceiver = new ActivesReceiver(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_activites);
        CreditDynamicReceiver.registerCreditReceiver(this, dynamicReceiver);

        loggedIn = AccountUtils.isLoggedIn(this);

        if(CreditManager.getInstance().getEventLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_game_center_page");
            bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
            CreditManager.getInstance().getEventLogger().logEvent(67240565, bundle);
        }
    }

    @Override protected void initViews() {
        super.initViews();
        titleBar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.active_recyclerview);
        loadingBar = (ProgressBar) ViewUtils.findView(this, R.id.loading_bar);
        pointTv = (TextView) ViewUtils.findView(this, R.id.titlebar_point_tv);
        View topBgView = findViewById(R.id.credit_color_bg);
        // Title bar height plus one and a half status bars; for example a 144 px title bar and a
        // 72 px status bar give 144 + 108 = 252 px.
        int topBgHeight = getResources().getDimensionPixelOffset(R.dimen.credit_titlebarHeight) + (int)(ViewUtils.getStatusBarHeight(this) * 1.5);
        CreditUtils.setViewHeight(this, topBgView, topBgHeight);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override protected void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new ActivesBackListener(this));
        titleBar.getRightView().setOnClickListener(new ActivesRightClickListener(this));
    }

    @Override protected void initData() {
        super.initData();
        // Shows the credit kept in preferences right away, before the actives request returns.
        pointTv.setText(String.valueOf(CreditPrefs.getCredit(this)));
        new CreditDataLoader(this).loadActives(new ActivesLoadCallback(this));
    }

    @Override protected void onRestart() {
        super.onRestart();
        // Returning to this page re-reads the stored credit, so points earned on another screen
        // appear without a reload.
        pointTv.setText(String.valueOf(CreditPrefs.getCredit(this)));
    }


    @Override public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        CreditDynamicReceiver.unregisterCreditReceiver(this, dynamicReceiver);
    }

}
