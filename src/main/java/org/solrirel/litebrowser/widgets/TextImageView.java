package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A wide menu item: an icon with its label beside it; the code sets both.
 */
public class TextImageView extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable, so the whole row takes taps and shows the pressed state.
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 8dp gap in px, truncated: density 2 gives 16.
        lp.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(textView, lp);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
