package org.ellalor.credit.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an optional title line and a message.
 */
public class CreditToastBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private float textSizePx;

    /**
     * Keeps the application context so a builder held onto does not pin an activity.
     */
    private CreditToastBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CreditToastBuilder from(Context context) {
        return new CreditToastBuilder(context);
    }

    public CreditToastBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CreditToastBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CreditToastBuilder setTextSize(float px) {
        this.textSizePx = px;
        return this;
    }

    /**
     * Builds a new layout on every call, so one builder can show the toast again. Returns the
     * toast already shown.
     */
    public Toast show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Black at alpha 0xCC, about 80% opaque (204/255), behind the white text.
        layout.setBackgroundColor(0xCC000000);
        // 12dp in pixels, e.g. 36 px at density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        layout.setPadding(pad, pad, pad, pad);
        // A null or empty title leaves out the title line; the message line is always added, even
        // when null.
        if (!TextUtils.isEmpty(title)) {
            TextView t = new TextView(context);
            t.setTextColor(0xFFFFFFFF);
            t.setText(title);
            layout.addView(t);
        }
        TextView m = new TextView(context);
        m.setTextColor(0xFFFFFFFF);
        m.setText(message);
        // Raw pixels; 0 or less keeps the TextView default. Only the message is resized, never the
        // title.
        if (textSizePx > 0) m.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        layout.addView(m);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
