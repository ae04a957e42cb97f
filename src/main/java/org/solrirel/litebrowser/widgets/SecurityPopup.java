package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.MainUiController;

/**
 * The site-safety bubble under the address bar's shield icon. Level 2 (malicious) and 3 (phishing)
 * warn and offer to leave for the home page; any other level says the site is safe.
 */
public class SecurityPopup {
    private final Context context;
    private PopupWindow popupWindow;
    private int level;

    public SecurityPopup(Context context) {
        this.context = context;
    }

    public void show(View anchor, int level, final MainUiController controller) {
        // Closes any earlier bubble, so one instance shows at most one bubble.
        dismiss();
        this.level = level;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setId(R.id.security_popup_root);
        content.setBackgroundColor(Color.WHITE);
        // 12dp in px: at density 3 this is 36.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setId(R.id.security_popup_message);
        message.setTextColor(Color.DKGRAY);
        message.setText(messageFor(level));
        content.addView(message);
        // Only levels 2 and 3 get the leave button.
        if (isDangerous(level)) {
            Button leave = new Button(context);
            leave.setId(R.id.security_popup_leave);
            leave.setText(R.string.website_leave);
            leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before going home, so the bubble is not left over the home page.
                    dismiss();
                    if (controller != null) {
                        controller.onShowHome();
                    }
                }
            });
            content.addView(leave);
        }
        // Focusable, so the popup takes key input and back closes it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside taps dismiss a popup only when a background is set on older Android, hence the
        // transparent one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Registered so dismissAll can close it; dismiss() unregisters it.
        PopupViewManager.getInstance().add(popupWindow);
        try {
            // Shown only when the anchor is attached to a window. Otherwise the popup stays
            // registered but isShowing is false.
            if (anchor != null && anchor.getWindowToken() != null) {
                popupWindow.showAsDropDown(anchor, 0, 0, Gravity.START);
            }
        } catch (Exception e) {
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Returns the last level shown, even after dismiss.
     */
    public int getLevel() {
        return level;
    }

    public void dismiss() {
        if (popupWindow != null) {
            PopupViewManager.getInstance().remove(popupWindow);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    static boolean isDangerous(int level) {
        return level == 2 || level == 3;
    }

    private int messageFor(int level) {
        switch (level) {
            case 2:
                return R.string.website_malicious_tip;
            case 3:
                return R.string.website_fishing_tip;
            default:
                return R.string.website_safe_tip;
        }
    }
}
