/*
 * Shows a short system Toast with the custom toast layout, keeping one static Toast and only
 * swapping its text on later calls, so every message reuses the same view.
 */
package org.solrirel.litebrowser.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.solrirel.litebrowser.R;

/**
 * Toast一键封装
 */
public class ToastUtil {
    private static Toast toast;

    /**
     * 弹出toast
     * @param context env
     * @param str toast内容
     */
    public static void show(Context context, CharSequence str) {
        // The first call's context builds the static Toast and stays held by it; later calls
        // ignore their context and only set the text.
        if (toast == null) {
            toast = new Toast(context);
            View view = View.inflate(context, R.layout.lite_toast_layout, null);
            ((TextView) view.findViewById(R.id.toast_text)).setText(str);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            View view = toast.getView();
            ((TextView) view.findViewById(R.id.toast_text)).setText(str);
        }
        toast.show();
    }
}
