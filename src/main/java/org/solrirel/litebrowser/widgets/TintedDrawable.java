package org.solrirel.litebrowser.widgets;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * An icon drawn in one colour normally and another while its view is pressed or selected.
 */
public class TintedDrawable extends DrawableWrapper {

    public TintedDrawable(Drawable drawable, int normalColor, int pressedColor) {
        // Mutated so the tint does not spread to other users of the same drawable.
        super(drawable.mutate());
        // The first matching state wins: pressed, then selected, then the empty set as the
        // default.
        setTintList(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressedColor, pressedColor, normalColor}));
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
