package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the settings rows.
 */
public class SwitchBar extends Switch {

    /**
     * Both constructors only delegate, so a switch built in code and one from a layout behave
     * alike.
     */
    public SwitchBar(Context context) {
        super(context);
    }

    public SwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
