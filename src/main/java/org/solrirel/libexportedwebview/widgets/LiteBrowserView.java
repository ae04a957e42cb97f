package org.solrirel.libexportedwebview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.solrirel.libexportedwebview.webview.SolrirelWebView;

/**
 * A layout holder for one SolrirelWebView filling the view, so screens can declare the web view in
 * XML and fetch it with getWebView().
 */
public class LiteBrowserView extends FrameLayout {

    private SolrirelWebView webView;

    /**
     * Delegates with no attributes, for creation from code.
     */
    public LiteBrowserView(Context context) {
        this(context, null);
    }

    public LiteBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The web view gets only the context, so XML attributes style the frame, not the web view.
        webView = new SolrirelWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SolrirelWebView getWebView() {
        return webView;
    }
}
