/*
 * Builds the web view's alert dialogs: an SSL error prompt that reports the user's choice to a
 * DialogCallback, and JavaScript alert and confirm dialogs that complete the page's JsResult. In
 * the JS dialogs, both the buttons and cancelling (back or touching outside) complete the
 * JsResult, since the page's script waits until the result is confirmed or cancelled.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JsResult;

import org.solrirel.libexportedwebview.R;

public class WebDialogs {

    /**
     * onPositive answers the OK button, onNegative the Cancel button, and onCancel2 a dialog
     * cancelled without pressing either.
     */
    public interface DialogCallback {
        void onPositive();
        void onNegative();
        void onCancel2();
    }

    /**
     * The dialog is shown at once, and the caller learns the user's choice only through the
     * callback, not a return value.
     */
    public static void showSslErrorDialog(Context context, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.ssl_dialog_error_title));
        builder.setMessage(context.getString(R.string.ssl_dialog_error_message));
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callback.onPositive();
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        callback.onNegative();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel2();
            }
        });
        builder.show();
    }

    public static void showJsAlertDialog(Context context, String title, String message, final JsResult result) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // An empty title or message leaves that part of the dialog unset instead of showing a
        // blank line.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Cancelling, for example with back, cancels the result, so the page's alert call still
        // returns.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        dialog.show();
    }

    public static final void  showJsConfirmDialog(Context context, final String title,
                                                  final String message, final JsResult result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(R.string.common_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        result.confirm();
                    }
                });
        // No cancels the result, which the page sees as confirm returning false; cancelling the
        // dialog gives the same answer.
        builder.setNegativeButton(R.string.common_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        result.cancel();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.show();
    }
}
