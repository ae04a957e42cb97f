// Stand-in for the sign-in SDK's base activity: runs the intent/view/listener/data hooks when the content view is set.
package org.ellalor.account.core.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        runHooks();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        runHooks();
    }

    private void runHooks() {
        handleIntent(getIntent() == null ? new Intent() : getIntent());
        initViews();
        initListeners();
        initData();
    }

    protected void handleIntent(Intent intent) {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }
}
