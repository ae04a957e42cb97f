/*
 * Shows the fixed invite rules layout; its only behaviour is the title bar back listener set in
 * onCreate, which receives this activity, and no intent data is read.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.widget.Titlebar;

import unnamed.ViewUtils;

/**
 * 邀请活动
 */
public class CreditInviteRulesActivity extends CreditBaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_invite_rules);

        Titlebar titleBar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);

        titleBar.setOnBackImgClickListener(new InviteRulesBackListener(this));
    }

    @Override public String getPageName() {
        return getClass().getSimpleName();
    }
}
