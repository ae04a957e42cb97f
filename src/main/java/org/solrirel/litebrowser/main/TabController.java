/*
 * Holds the browser's one current tab. newTab builds a BrowserWebController, wires it to
 * MainController for page callbacks and to the ActivityDelegate for UI, loads the blank home page
 * and makes it current. getCurrentTab and getCurrentWebView stay null until the first newTab.
 * setListener must come before newTab, which calls the delegate directly.
 */
package org.solrirel.litebrowser.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class TabController {
    private static String TAG = "TabController";
    private ActivityDelegate listener;
    private BrowserWebController currentTab = null;
    private Context context;
    private MainController mainController;

    public TabController(Context context, MainController mainController) {
        this.context = context;
        this.mainController = mainController;
    }

    public void setListener(ActivityDelegate listener) {
        this.listener = listener;
    }

    public BrowserWebController newTab() {
        BrowserWebController controller = new BrowserWebController(context);
        SuperBrowserWebView wv = controller.getWebView();
        if (wv != null) {
            wv.setVisibility(View.VISIBLE);
        }

        if (mainController != null) {
            controller.setListener(mainController);
        }
        // The listener is set before this load, so the blank page's callbacks already reach
        // MainController. currentTab is assigned before attachCurrentWebView, so the delegate sees
        // the new tab through getCurrentTab.
        controller.loadUrl("file:///android_asset/blank.html");
        currentTab = controller;
        listener.attachCurrentWebView();
        controller.setUiListener(listener);
        return controller;
    }

    public BrowserWebController getCurrentTab() {
        return currentTab;
    }

    public SuperBrowserWebView getCurrentWebView() {
        BrowserWebController controller = getCurrentTab();
        return controller != null ? controller.getWebView() : null;
    }

    /**
     * Destroys the current controller but leaves currentTab pointing at it.
     * MainController.onDestroy calls it after clearing browser data.
     */
    public void pauseCurrentTab() {
        BrowserWebController controller = getCurrentTab();
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * controller is a URL that is only tested for emptiness, and title is the bookmarked flag; a
     * current tab must exist.
     */
    public void loadInTab(String controller, boolean title) {
        if (!TextUtils.isEmpty(controller)) {
            getCurrentTab().setBookmarked(title);
        }
    }
}
