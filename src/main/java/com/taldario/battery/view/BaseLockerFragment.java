package com.taldario.battery.view;

import android.app.Fragment;
import android.view.View;

/** A page of the lock screen. */
public abstract class BaseLockerFragment extends Fragment {
    /**
     * The page's root view, which destroy() frees.
     */
    public abstract View getContentView();

    /** Whether the page is the one shown. */
    public abstract void setVisibleHint(boolean visibleHint);

    /** Frees the page's view. */
    public abstract void destroy();
}
