/*
 * A clickable TextView that reports its pressed state to a PressListener whenever its drawable
 * state changes.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按下状态变化时通知监听的可点击TextView
 */

public class LockerSearchTextView extends TextView {

    private PressListener pressListener;

    public LockerSearchTextView(Context context) {
        super(context);
        // Turning off willNotDraw lets the view draw itself, and making it clickable lets touches
        // set the pressed state that is reported.
        setWillNotDraw(false);
        setClickable(true);
    }

    public LockerSearchTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void clearPressListener() {
        pressListener = null;
    }

    public void setPressListener(PressListener listener) {
        this.pressListener = listener;

    }

    @Override
    protected void drawableStateChanged() {
        // Any drawable-state change, such as a focus change, also reports the current pressed
        // value, so the listener can get the same value several times in a row.
        if (isPressed()) {
            if (pressListener != null) {
                pressListener.onPressChanged(true);
            }
        } else {
            if (pressListener != null) {
                pressListener.onPressChanged(false);
            }
        }
        // The listener is called before the superclass updates the drawables.
        super.drawableStateChanged();
    }


    public static interface PressListener {
        void onPressChanged(boolean pressed);
    }

}
