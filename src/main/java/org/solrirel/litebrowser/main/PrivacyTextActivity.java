/*
 * Shows the privacy policy page in a JavaScript-enabled WebView, choosing the Chinese or the
 * general policy URL from the ad-block config by region. Links inside the page open in the same
 * WebView, the back icon closes the screen, and ThemeManager is told of create, resume and destroy
 * and tints the title bar.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.adblock.AdBlockConfig;
import org.solrirel.litebrowser.widgets.TitleBar;

import unnamed.RegionUtils;
import unnamed.ThemeManager;

public class PrivacyTextActivity extends Activity {

    private WebView webView;
    private TitleBar titleBar;
    private ImageView backIcon;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_text);
        titleBar = (TitleBar) findViewById(R.id.id_titelbar_privacy_text);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview_guide_privacy_url);
        webView.getSettings().setJavaScriptEnabled(true);

        setupWebViewClient();
        // The region check is made once at creation, so a region change while this screen is open
        // does not reload the other policy.
        if (RegionUtils.isChineseRegion()) {
            url = AdBlockConfig.getInstance(this).getPrivacyPolicyCnUrl();
        } else {
            url = AdBlockConfig.getInstance(this).getPrivacyPolicyUrl();
        }
        webView.loadUrl(url);

        ThemeManager.getInstance().registerActivity(this);
        applyTitleBarTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ThemeManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ThemeManager.getInstance().onActivityDestroy(this);
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Applies the theme's background filter color to the title bar; called after registerActivity
     * in onCreate.
     */
    private void applyTitleBarTheme() {
        ThemeManager.getInstance().applyViewTheme(titleBar,
                ThemeManager.ThemeKeys.themeBGFilterColor );
    }
}
