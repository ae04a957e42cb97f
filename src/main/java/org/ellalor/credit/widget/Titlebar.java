package org.ellalor.credit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ellalor.credit.ui.R;

/**
 * Title bar of the credit screens: a back image (id titlebar_back), a title and a right-hand view
 * (id titlebar_right) given by the layout.
 */
public class Titlebar extends LinearLayout {
    public Titlebar(Context context) {
        super(context);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null when the layout has no view with the id titlebar_right.
     */
    public View getRightView() {
        return findViewById(R.id.titlebar_right);
    }

    /**
     * Does nothing when the layout has no view with the id titlebar_back.
     */
    public void setOnBackImgClickListener(OnClickListener listener) {
        View back = findViewById(R.id.titlebar_back);
        if (back != null) back.setOnClickListener(listener);
    }
}
