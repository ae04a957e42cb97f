package org.solrirel.litebrowser.ad;

import android.content.Context;
import android.widget.FrameLayout;

import org.solrirel.litebrowser.main.MainUiController;

/**
 * The home page's ad slot. No ad network fills it here, so it stays hidden.
 */
public class HomeAdPageView extends FrameLayout {
    private MainUiController controller;

    public HomeAdPageView(Context context) {
        super(context);
        // Hidden from the start; nothing in this class makes it visible.
        setVisibility(GONE);
    }

    public void setIUiControllerListener(MainUiController controller) {
        this.controller = controller;
    }
}
