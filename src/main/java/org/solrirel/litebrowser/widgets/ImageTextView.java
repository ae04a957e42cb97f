package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu item: an icon above its label. The layout's android:src and android:text fill them.
 */
public class ImageTextView extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The attribute ids must stay in ascending order, src before text. Indexes 0 and 1 below
        // follow that order.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        // A missing src or text leaves that child empty.
        imageView.setImageDrawable(a.getDrawable(0));
        textView.setText(a.getText(1));
        // The TypedArray must not be used after recycle.
        a.recycle();
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
