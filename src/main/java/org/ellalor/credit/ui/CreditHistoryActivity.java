/*
 * Shows the credit history page: a title bar with a back listener and a CreditHistoryFragment
 * added into the content container.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.widget.Titlebar;

import unnamed.ViewUtils;

/**
 * 积分明细界面
 */
public class CreditHistoryActivity extends CreditBaseActivity {

    private Titlebar titleBar;

    android.support.v4.app.FragmentManager pagerAdapter;
    CreditHistoryFragment historyFragment;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_credit_logs);
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override protected void initViews() {
        super.initViews();

        titleBar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        pagerAdapter = getSupportFragmentManager();
        historyFragment = new CreditHistoryFragment();
        // The launching intent's extras are handed to the fragment unchanged as its arguments, so
        // the caller controls what the fragment receives.
        historyFragment.setArguments(getIntent().getExtras());
        // commit() schedules the add rather than running it at once, so the fragment is not yet
        // attached when this method returns.
        pagerAdapter.beginTransaction().add(R.id.credit_fag_content, historyFragment).commit();
    }


    @Override protected void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new HistoryBackListener(this));
    }


    @Override public String getPageName() {
        return this.getClass().getSimpleName();
    }
}
