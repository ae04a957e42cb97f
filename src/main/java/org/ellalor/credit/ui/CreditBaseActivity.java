package org.ellalor.credit.ui;

import android.app.ProgressDialog;
import android.view.WindowManager;

import org.ellalor.account.core.ui.BaseActivity;

import unnamed.DialogUtils;

/**
 * Base of the credit screens: the hooks handleIntent, initViews, initListeners and initData run when
 * the content view is set; a loading dialog.
 */
public abstract class CreditBaseActivity extends BaseActivity {
    private ProgressDialog loadingDialog;

    public abstract String getPageName();

    /**
     * True only when the window has the translucent status flag set.
     */
    protected boolean isStatusBarTranslucent() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * One dialog is reused for the activity's lifetime, and each call replaces its message. It is
     * cancelable, so back dismisses it.
     */
    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.setMessage(message);
        DialogUtils.showDialog(loadingDialog);
    }

    public void dismissLoadingDialog() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // window.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
