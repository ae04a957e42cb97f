/*
 * A toast-like dialog near the bottom of an Activity that does not take focus, colors a trailing
 * details label, calls a listener when tapped, and cancels itself after two seconds. makeToast
 * keeps one static instance and the Activity it was built for, reusing it while it is still shown
 * for that same Activity and building a new one otherwise. showWithDetails fills the text and
 * shows once per instance, setting shown so a repeat call within the two seconds is ignored; the
 * posted hide runnable clears shown.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

public class ToastDialog extends Dialog {
    /**
     * Handler() binds to the Looper of the thread that first loads this class, and every hide
     * runnable is posted to it.
     */
    private static Handler handler = new Handler();
    /**
     * Activity of the latest instance; makeToast compares against it, and applyWindowStyle and
     * showWithDetails read resources from it.
     */
    private static Activity activity;
    private static ToastDialog instance;

    private LinearLayout toastLayout;
    private TextView toastText;
    /**
     * True from the show until hideRunnable runs; it guards showWithDetails and lets makeToast
     * reuse the instance.
     */
    private boolean shown;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Cancels the instance that posted it, even if a newer toast is current.
            DialogUtils.cancelDialog(ToastDialog.this);
            shown = false;
        }
    };

    /**
     * Private, so instances come only from makeToast; the static activity must be set before
     * applyWindowStyle reads it below.
     */
    private ToastDialog(Activity context, int layoutResId) {
        super(context, R.style.Toast_Common);
        setContentView(layoutResId);
        activity = context;
        toastLayout = ((LinearLayout) findViewById(R.id.ll_common_toast));
        toastText = ((TextView) findViewById(R.id.toast_text));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        applyWindowStyle();
    }

    private ToastDialog(Activity context) {
        this(context, R.layout.lite_toast_layout);
    }


    public static ToastDialog makeToast(Activity activity) {
        // The toast still on screen for this activity is handed back, so its "shown" guard holds.
        if (instance == null || !instance.shown || ToastDialog.activity != activity) {
            instance = new ToastDialog(activity);
        }
        return instance;
    }

    private void applyWindowStyle() {
        Window win = getWindow();
        if (win != null) {
            win.setWindowAnimations(R.style.toast_common_translate_anim);
            win.setGravity(Gravity.BOTTOM);
            win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = win.getAttributes();
            // Replaces all flags so the window never takes focus and lets touches outside it pass
            // to the Activity below.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // With BOTTOM gravity, y is the offset up from the bottom edge: 60 dp, for example 120
            // px at density 2.
            lp.y = DialogUtils.dpToPx(activity, 60f);
            win.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showWithDetails(CharSequence contentBody,
                                final DetailsClickListener detailsClickListener) {
        // Does nothing while shown is true, so a second call within the two seconds keeps the
        // first text and listener.
        if (!shown && instance != null) {
            Resources resources = activity.getResources();
            String viewDetailsText = resources.getString(R.string.tips_view_details);
            // Appends a comma and the details label, then colors the label's first occurrence; for
            // example, body "Saved" and label "Details" give "Saved,Details", with start 6 and the
            // span covering 6 to 13.
            contentBody = contentBody + "," + viewDetailsText;
            int start = contentBody.toString().indexOf(viewDetailsText);
            SpannableStringBuilder builder = new SpannableStringBuilder(contentBody);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(resources.getColor(R.color.pattern_colorAccent));
            builder.setSpan(blueSpan, start, start + viewDetailsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toastText.setText(builder);
            toastLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailsClickListener != null) {
                        detailsClickListener.onDetailsClick();
                    }
                }
            });
            // Shows the static instance, marks it shown, and schedules this object's hideRunnable
            // 2000 ms later on the shared handler.
            DialogUtils.showDialog(instance);
            shown = true;
            handler.postDelayed(hideRunnable, 2000L);
        }
    }

}
