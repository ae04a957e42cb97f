package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

/**
 * Screen title bar: a back button (id back, holding the image back_icon) and the title (id title).
 */
public class TitleBar extends LinearLayout {
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The back button is 48dp square, a full touch target; its icon is half that, 24dp,
        // centred.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        FrameLayout back = new FrameLayout(context);
        // The ids let each screen find the back button and the title with findViewById.
        back.setId(R.id.back);
        ImageView backIcon = new ImageView(context);
        backIcon.setId(R.id.back_icon);
        backIcon.setImageResource(R.drawable.ic_back);
        back.addView(backIcon, new FrameLayout.LayoutParams(size / 2, size / 2, Gravity.CENTER));
        addView(back, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setId(R.id.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Width 0 with weight 1 gives the title the rest of the row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
