/*
 * A LinearLayout that makes itself focusable, including in touch mode, and registers itself as its
 * own key listener, forwarding every key event to an optional KeyEventListener.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutFocusWrapper extends LinearLayout implements View.OnKeyListener {

    private KeyEventListener keyEventListener;

    public LinearLayoutFocusWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocusable();
    }

    public LinearLayoutFocusWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocusable();
    }

    private void initFocusable() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setOnKeyListener(this);
    }

    /**
     * Always returns false, so the event is never consumed here and normal key handling continues
     * after the listener has been notified. With no listener set, events pass straight through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyEventListener != null) {
            keyEventListener.onKeyEvent(v, keyCode, event);
        }
        return false;
    }

    public void setWrapperOnKeyEvent(KeyEventListener lis) {
        keyEventListener = lis;
    }

    public interface KeyEventListener {
        void onKeyEvent(View v, int keyCode, KeyEvent event);
    }
}
