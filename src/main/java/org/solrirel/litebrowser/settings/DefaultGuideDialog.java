/*
 * Shows a prompt dialog about the default browser; its close button only dismisses it, and its ok
 * button dismisses it, logs a choice event for entry codes 3 and 6, and reports back through
 * Callback. reportChoice turns the sourceType given to the constructor into the source string that
 * the callback receives, so onClick has to run it first.
 */
package org.solrirel.litebrowser.settings;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.alex.analytics.Analytics;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogUtils;

/**
 * 引导用户设置默认浏览器的弹窗，点击确定后通过Callback返回来源
 */
public class DefaultGuideDialog extends Dialog implements View.OnClickListener{

    /**
     * These are the source values passed to Callback.onResult for entry codes 3 and 6.
     */
    private static final String RESULT_FROM_SPEED = "from_speed";
    private static final String RESULT_FROM_BOOKMARK = "from_bookmark";
    private int sourceType;
    /**
     * Only reportChoice fills this; for any other sourceType it stays null, and the callback then
     * receives null.
     */
    private String resultSource;
    private Callback callback;

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.dialog_close) {
                DialogUtils.dismissDialog(this);
            } else if (v.getId() == R.id.ok_btn) {
                DialogUtils.dismissDialog(this);
                // This must come before the callback, because it sets resultSource; the ok flag is
                // always true, and the close button calls nothing.
                reportChoice();
                if (null != callback) {
                    callback.onResult(true,resultSource);
                }
            }
        }
    }

    /**
     * Code 3 logs speed_mode and picks from_speed, code 6 logs bookmark and picks from_bookmark,
     * and any other code logs nothing and leaves resultSource unchanged.
     */
    private void reportChoice() {
        switch (sourceType) {
            case 3: {
                Bundle bundle = new Bundle();
                bundle.putString("name_s","default_pop_up_button");
                bundle.putString("from_source_s", "speed_mode");
                Analytics.getInstance().logEvent(67262581,bundle);
                resultSource = RESULT_FROM_SPEED;
                break;
            }
            case 6: {
                Bundle bundle = new Bundle();
                bundle.putString("name_s","default_pop_up_button");
                bundle.putString("from_source_s", "bookmark");
                Analytics.getInstance().logEvent(67262581,bundle);
                resultSource = RESULT_FROM_BOOKMARK;
                break;
            }

            default:
                break;
        }
    }

    /**
     * sourceType is the entry point code described on its field; callback receives the ok result.
     */
    protected DefaultGuideDialog(Context context, int sourceType, Callback callback) {
        super(context);
        this.sourceType = sourceType;
        this.callback = callback;
    }

    /**
     * It is invoked only from the ok button, after the dialog has been dismissed.
     */
    public interface Callback{
        void onResult(boolean ok,String source);
    }
}
