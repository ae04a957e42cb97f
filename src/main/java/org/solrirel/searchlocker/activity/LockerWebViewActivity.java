/*
 * Shows a web page in a title-less screen, with a title label and a back control, loading the URL
 * from the launching intent's "extra_url" extra. When the page reports a title, the label is
 * updated and the current URL is handed to a background executor. There, the URL's site name is
 * mapped through the engine configuration to a query-parameter name, and a match is reported when
 * that parameter is present. A later intent reloads the same web view with its new URL, and the
 * web view is released when the activity is destroyed.
 */
package org.solrirel.searchlocker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solrirel.libexportedwebview.webview.BrowserCallback;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;
import org.solrirel.searchlocker.R;

import unnamed.EngineConfigManager;
import unnamed.SearchLockerUtils;
import unnamed.TaskExecutor;

public class LockerWebViewActivity extends Activity implements View.OnClickListener {

    private LiteBrowserView liteBrowserView;
    private LinearLayout backLayout;
    private TextView titleText;

    private SolrirelWebView webView;

    /**
     * Runs on the TaskExecutor thread. A match is reported only when both the configured parameter
     * name and that parameter's value are non-empty. For example, a page ending in "?q=cats" with
     * a configured name "q" is reported, while "?q=" is not. Any exception, such as one from a
     * malformed URL or a failing config lookup, is swallowed, so the report is just skipped.
     */
    public void recordEngineMatch(String url) {
        try {
            String site = SearchLockerUtils.getSiteName(url);
            String placeHolder = EngineConfigManager.getInstance(this).getEngineUrl(site);
            Uri uri = Uri.parse(url);
            if (!TextUtils.isEmpty(placeHolder)) {
                if (!TextUtils.isEmpty(uri.getQueryParameter(placeHolder))) {
                    // 成功匹配搜索引擎
                    EngineConfigManager.getInstance(this.getApplicationContext()).reportMatch(site);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.locker_search_title_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.locker_layout_web_view_activity);
        super.onCreate(savedInstanceState);
        liteBrowserView = (LiteBrowserView) findViewById(R.id.locker_search_web_view);
        titleText = (TextView) findViewById(R.id.locker_search_title_tv);
        backLayout = (LinearLayout) findViewById(R.id.locker_search_title_back);
        webView = liteBrowserView.getWebView();
        Intent intent = getIntent();
        String url;
        if (intent != null) {
            // If the extra is absent this yields null, which is then passed to loadUrl as is.
            url = intent.getStringExtra("extra_url");
        } else {
            url = "";
        }
        backLayout.setOnClickListener(this);
        webView.setBrowserCallback(new BrowserCallback() {
            @Override
            public void onReceivedTitle(final WebView view, String title) {
                titleText.setText(title);
                if (view != null) {
                    // The URL is read here on the callback's thread before posting, so the
                    // background task only works with the captured string and never touches the
                    // WebView.
                    final String curUrl = view.getUrl();
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            recordEngineMatch(curUrl);
                        }
                    });
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Releasing the view and clearing the field keeps a second destroy call from releasing it
        // twice.
        if (webView != null) {
            webView.release();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String url = "";
        if (intent != null) {
            url = intent.getStringExtra("extra_url");
        }
        // Reuses the existing web view, so a new URL replaces the page in this instance rather
        // than opening another screen.
        webView.loadUrl(url);
        super.onNewIntent(intent);
    }
}
