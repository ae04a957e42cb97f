/*
 * Shows the sign-in screen with a slogan list and a back button on top of LoginActivity's flow.
 * Before passing its intent to handleIntent, it stores a JumpConfigData naming
 * CreditCenterActivity under jump_config_data, which replaces any value the caller put there. Both
 * the back button and the system back key end in closeLogin, which reports the close through
 * LoginHelper and finishes the activity.
 */
package org.ellalor.extlib.account;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.ellalor.account.ui.data.JumpConfigData;
import org.ellalor.account.ui.view.LoginActivity;
import org.ellalor.credit.ui.CreditCenterActivity;
import org.ellalor.extlib.R;

import unnamed.LoginHelper;

public class BrowserLoginActivity extends LoginActivity {
    private TextView sloganText;
    private FrameLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_login);
        initViews();
        Intent intent = getIntent();
        JumpConfigData jumpConfigData = new JumpConfigData();
        jumpConfigData.componentName = new ComponentName(getApplicationContext(), CreditCenterActivity.class);
        // The extra is written into the activity's own intent object, so later getIntent calls
        // also see it.
        intent.putExtra("jump_config_data", jumpConfigData);
        handleIntent(intent);
    }

    private void initViews() {
        sloganText = (TextView) findViewById(R.id.tv_array_credit_goods);
        StringBuffer sb = new StringBuffer();
        for (String str : getResources().getStringArray(R.array.account_login_slogan)) {
            // Each slogan becomes a line of the form "- text" followed by a newline, including the
            // last entry.
            sb.append("- ").append(str).append("\n");
        }
        sloganText.setText(sb.toString());

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(getResources().getString(R.string.sign));

        backButton = (FrameLayout) findViewById(R.id.fl_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLogin();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // closeLogin runs after the default back handling, so the close is reported on back
        // presses as well as on the back button.
        super.onBackPressed();
        closeLogin();
    }

    private void closeLogin() {
        LoginHelper.onLoginClosed(this);
        finish();
    }
}
