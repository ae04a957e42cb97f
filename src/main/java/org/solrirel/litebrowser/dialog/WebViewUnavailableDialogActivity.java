/*
 * An Activity that exists only to show a system alert saying the web view component is
 * unavailable. It finishes itself when the alert is confirmed, when it is dismissed in any way, or
 * when the Activity stops.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import org.solrirel.litebrowser.R;

/**
 * H5控件不可用提示框
 */
public class WebViewUnavailableDialogActivity extends Activity {
    private AlertDialog unavailableDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setMessage(R.string.webview_unavailable_tips);
        unavailableDialog = builder.create();
        // Any dismissal, including the back key, also finishes the Activity, so the screen without
        // content behind the alert does not stay open.
        unavailableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        DialogUtils.showDialog(unavailableDialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the dialog before finishing so its window is not left attached to a stopping
        // Activity; the dismiss also fires the listener's finish, and calling finish twice has no
        // further effect.
        DialogUtils.dismissDialog(unavailableDialog);
        finish();
    }


}
