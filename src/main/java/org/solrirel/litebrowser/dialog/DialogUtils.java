/*
 * Static helpers that build, show and close this package's dialogs and toasts. The show, cancel
 * and dismiss wrappers first check that the dialog's context is not a finishing Activity, and they
 * swallow any Throwable, so a dialog raised after its screen has closed is skipped instead of
 * crashing. Each showX method creates a fresh dialog, fills its texts, attaches button listeners
 * that close it and report the tap to a caller callback or a WebView JsResult, then ends with
 * showDialog. The JavaScript variants turn off cancelling, so their result is settled by a button.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import org.solrirel.litebrowser.R;

/**
 * 弹窗封装, 提供一键调用弹窗
 */
public class DialogUtils {

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest int by adding 0.5
     * before the cast; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A null context counts as dead, any context that is not an Activity counts as alive, and an
     * Activity counts as alive only while it is not finishing.
     */
    private static boolean isContextAlive(Context context) {
        return context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing());
    }

    /**
     * 统一显示弹窗方法，捕获异常
     *
     * @param dialog 弹窗
     */
    public static void showDialog(Dialog dialog) {
        // A dialog that is already showing is skipped, so show is not repeated; any exception
        // thrown by show is dropped.
        try {
            if (dialog != null && isContextAlive(dialog.getContext()) && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 统一取消弹窗方法，捕获异常
     *
     * @param dialog 弹窗
     */
    public static void cancelDialog(Dialog dialog) {
        try {
            // Has no isShowing check, so cancel is attempted whether or not the dialog is on
            // screen.
            if (dialog != null && isContextAlive(dialog.getContext())) {
                dialog.cancel();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 统一销毁弹窗方法，捕获异常
     *
     * @param dialog 弹窗
     */
    public static void dismissDialog(Dialog dialog) {
        try {
            // Only a dialog that is showing gets dismissed, so a second call for the same dialog
            // does nothing.
            if (dialog != null && isContextAlive(dialog.getContext()) && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 弹出toast
     *
     * @param context  env
     * @param toastMsg toast内容
     * @param duration 显示时长（未使用）
     */
    public static void showToast(Context context, CharSequence toastMsg, int duration) {
        // For a dead context this returns without showing anything; errors thrown by ToastUtil are
        // swallowed.
        if (!isContextAlive(context)) {
            return;
        }
        try {
            ToastUtil.show(context, toastMsg);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 展示Toast. 点击"详情"回调详情点击监听器
     *
     * @param context              上下文
     * @param contentBody          内容
     * @param detailsClickListener 详情按钮点击监听器
     */
    public static void showToastWithDetails(Activity context, CharSequence contentBody,
                                            final DetailsClickListener detailsClickListener) {
        if (!isContextAlive(context)) {
            return;
        }
        // makeToast can hand back the toast still on screen for this activity; showWithDetails
        // then does nothing until that toast hides.
        ToastDialog.makeToast(context).showWithDetails(String.valueOf(contentBody), detailsClickListener);
    }


    /**
     * 展示单键提示框
     *
     * @param context 上下文
     * @param title   提示标题
     * @param content 描述内容
     */
    public static void showCommonDialog(Context context, int title, int content) {
        // Returns before any view is built when the context is dead.
        if (!isContextAlive(context)) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.applyDefaultColors();
        // Hides the left and middle buttons so only the right OK button remains, and that button
        // just closes the dialog.
        dialog.setLeftButtonVisibility(View.GONE);
        dialog.setMiddleButtonVisibility(View.GONE);
        dialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
            }
        });
        showDialog(dialog);
    }

    /**
     * 展示带有复选框的左右键弹窗
     * @param context 上下文
     * @param title 标题
     * @param content 描述内容
     * @param leftBtn 左侧按钮文字
     * @param rightBtn 右侧按钮文字
     * @param callback 左右键点击回调
     */
    public static void showCheckboxDialog(Context context,
                                           String title, String content,
                                           int leftBtn, int rightBtn,
                                           final DialogCallback callback) {
        if (!isContextAlive(context)) {
            return;
        }
        final CheckboxDialog dialog = new CheckboxDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        // Both buttons dismiss the dialog before calling back, so the callback runs with the
        // dialog already closed; callback must not be null, or a tap throws.
        dialog.setNegativeButton(leftBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
                callback.onLeftClick();
            }
        });
        dialog.setPositiveButton(rightBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
                callback.onRightClick();
            }
        });
        showDialog(dialog);
    }


    /**
     * 展示三键提示框. 两行显示信息
     *
     * @param context          上下文
     * @param oneRow           是否只有一行
     * @param title            标题
     * @param firstRowName     第一行 键
     * @param firstRowValue    第一行 值
     * @param secondRowName    第二行 键
     * @param secondRowValue   第二行 值
     * @param leftText         左侧按钮文字
     * @param rightText        右侧按钮文字
     * @param dialogCallback   左右键点击回调
     */
    public static void showTwoRowDialog(Context context, boolean oneRow,
                                        String title,
                                        CharSequence firstRowName, CharSequence firstRowValue,
                                        CharSequence secondRowName, CharSequence secondRowValue,
                                        int leftText, int rightText,
                                        final DialogCallback dialogCallback) {
        if (!isContextAlive(context)) {
            return;
        }
        final TwoRowDialog dialog = new TwoRowDialog(context);
        // With oneRow the second row is hidden, but setRows still fills it and its values stay out
        // of sight.
        if (oneRow) {
            dialog.hideSecondRow();
        }
        dialog.setTitle(title);
        dialog.setRows(firstRowName, firstRowValue, secondRowName, secondRowValue);
        dialog.applyDefaultColors();
        // Here the callback runs before the dismiss, the reverse of showCheckboxDialog, so code in
        // the callback still sees the dialog showing.
        dialog.setRightButton(rightText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallback.onRightClick();
                dismissDialog(dialog);
            }
        });

        dialog.setLeftButton(leftText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallback.onLeftClick();
                dismissDialog(dialog);
            }
        });
        showDialog(dialog);
    }


    /**
     * 提供js alert
     */
    public static final void showJsAlert(Context context, String title, String message, final JsResult result) {
        // No liveness check happens before the dialog is built; showDialog still skips a finishing
        // Activity.
        final CommonDialog dialog = new CommonDialog(context);
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        // OK settles result with confirm and Cancel settles it with cancel; setCancelable(false)
        // below means the back key cannot close the dialog without settling it.
        dialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View paramDialogInterface) {
                DialogUtils.dismissDialog(dialog);
                result.confirm();
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View paramDialogInterface) {
                DialogUtils.dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.applyDefaultColors();
        dialog.setCancelable(false);
        showDialog(dialog);
    }

    /**
     * 提供js prompt
     */
    public static void showJsPrompt(Context context, String title, String message,
                                  String defaultValue, final JsPromptResult result) {
        final CommonDialog dialog = new CommonDialog(context);
        // Only null is checked here, so an empty title is still written, unlike in the alert and
        // the confirm.
        if (title != null) {
            dialog.setTitle(title);
        }
        // Makes the middle button and the input visible; the right button sends the typed text to
        // result.confirm, while the middle and left buttons both cancel result.
        dialog.setMiddleButtonVisibility(View.VISIBLE);
        dialog.setInputVisibility(View.VISIBLE);
        dialog.setMessage(message);
        dialog.setInputText(defaultValue);
        dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
            @Override
            public void onClick(View paramDialogInterface) {
                DialogUtils.dismissDialog(dialog);
                // The input is read after the dismiss; the text field keeps its content, so the
                // value is still what the user typed.
                result.confirm(dialog.getInputText());
            }
        });
        dialog.setMiddleButton(R.string.common_no, new View.OnClickListener() {
            @Override
            public void onClick(View paramDialogInterface) {
                DialogUtils.dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View paramDialogInterface) {
                DialogUtils.dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.applyDefaultColors();
        dialog.setCancelable(false);
        DialogUtils.showDialog(dialog);
    }

    /**
     * 提供js confirm
     */
    public static final void showJsConfirm(Context context, String title, String message, final JsResult result) {
        final CommonDialog dialog = new CommonDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        // The same three-button setup as the prompt, without the input: yes confirms result, while
        // no and cancel both cancel it.
        dialog.setMiddleButtonVisibility(View.VISIBLE);
        dialog.setMessage(message);
        dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
            @Override
            public void onClick(View paramDialogInterface) {
                DialogUtils.dismissDialog(dialog);
                result.confirm();
            }
        });
        dialog.setMiddleButton(R.string.common_no, new View.OnClickListener() {
            @Override
            public void onClick(View paramDialogInterface) {
                DialogUtils.dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View paramDialogInterface) {
                DialogUtils.dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.applyDefaultColors();
        dialog.setCancelable(false);
        DialogUtils.showDialog(dialog);
    }


    /**
     * 展示SSL 错误
     * @param context 上下文
     * @param dialogCallback 取消，左键，右键
     */
    public static final void showSslErrorDialog(Context context, final DialogCallback dialogCallback) {
        final CommonDialog dialog = new CommonDialog(context);
        // Title and message are resolved from context here, so context must not be null.
        dialog.setTitle(context.getString(R.string.ssl_dialog_error_title));
        dialog.setMessage(context.getString(R.string.ssl_dialog_error_message));
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog(dialog);
                dialogCallback.onLeftClick();
            }
        });

        dialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog(dialog);
                dialogCallback.onRightClick();
            }
        });

        // Runs when the dialog is cancelled, for example by the back key or cancelDialog; the
        // buttons call dismiss instead, so a tap never reaches onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCallback.onCancel();
            }
        });

        showDialog(dialog);
    }
}
