package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable frame that shows a ripple over its child when pressed.
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The foreground draws over the child. An alpha of 0x33 is 51/255, about 20 % black.
        setForeground(new RippleDrawable(ColorStateList.valueOf(0x33000000), null, null));
    }
}
