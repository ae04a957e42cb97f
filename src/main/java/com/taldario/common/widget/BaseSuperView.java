package com.taldario.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A page view of the locker: inflates getLayoutResID() into itself and calls onInit() from the
 * constructor; release() frees what onInit set up.
 */
public abstract class BaseSuperView extends FrameLayout {
    protected Context mContext;

    /**
     * All constructors lead to the three-argument one, so inflation and onInit run exactly once.
     */
    public BaseSuperView(Context context) {
        this(context, null);
    }

    public BaseSuperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSuperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // onInit runs inside this constructor, before a subclass's field initialisers and
        // constructor body. It must not depend on subclass fields.
        LayoutInflater.from(context).inflate(getLayoutResID(), this, true);
        onInit();
    }

    protected abstract int getLayoutResID();

    protected abstract void onInit();

    public void release() {
    }

    public void onPause() {
    }

    /** True when the view handled the back key. */
    public boolean onBackPressed() {
        return false;
    }

    public void setViewVisibleHint(boolean visibleHint) {
    }
}
