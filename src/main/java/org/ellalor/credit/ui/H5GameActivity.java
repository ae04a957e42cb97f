/*
 * Loads the H5 game URL for the type given in the intent into a GameWebView, and acts as that
 * view's game callback. handleIntent reads the type and initViews passes it to the view.
 * initListeners attaches the page client, the progress listener and this activity, and initData
 * loads the URL for the same type, so the type must be set before initData runs. The visit is
 * logged with the login state in onCreate, and the web view is released in onDestroy.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.credit.widget.GameWebView;

import unnamed.AccountUtils;
import unnamed.CreditManager;
import unnamed.GameCallback;
import unnamed.GameCallbackHolder;
import unnamed.GameConfig;

/**
 * Hosts an H5 game and forwards every game callback to the holder's callback, if one is set; the
 * game closing closes the screen.
 */
public class H5GameActivity extends BaseActivity implements GameCallback {
    /**
     * 请求数据
     */
    int gameType;

    boolean loggedIn;

    /**
     * 交互控件
     */
    GameWebView gameWebView;
    ProgressBar progressBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_web);

        loggedIn = AccountUtils.isLoggedIn(this);
        CreditManager.getInstance().getStatHandler()
                .onEvent(loggedIn ? 116 : 117);
        if (CreditManager.getInstance().getEventLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_page");
            bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
            CreditManager.getInstance().getEventLogger().logEvent(67240565, bundle);
        }
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing key_game_type gives type 1.
        gameType = intent.getIntExtra("key_game_type", 1);
    }

    /**
     * Only calls super, so a new intent delivered to a running instance does not change the game
     * type.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override protected void initViews() {
        super.initViews();

        gameWebView = (GameWebView) findViewById(R.id.game_webview);
        progressBar = (ProgressBar) findViewById(R.id.web_loading);
        gameWebView.setGameType(gameType);
    }

    @Override protected void initListeners() {
        super.initListeners();
        gameWebView.setWebViewClient(new GameWebViewClient(this));
        gameWebView.setGameCallback(this);
        gameWebView.setProgressListener(new GameProgressListener(this));
    }

    @Override protected void initData() {
        super.initData();
        gameWebView.loadUrl(GameConfig.getInstance(this).getGameUrl(gameType));
    }

    @Override public void onCreditReceived(int credit) {
        // The holder is read on every event, so a callback set or cleared while the game runs
        // applies from the next event on; with none set, the event is dropped.
        if (GameCallbackHolder.getInstance().getCallback() != null) {
            GameCallbackHolder.getInstance().getCallback().onCreditReceived(credit);
        }
    }

    @Override public void onGameClosed() {
        if (GameCallbackHolder.getInstance().getCallback() != null) {
            GameCallbackHolder.getInstance().getCallback().onGameClosed();
        }
        // The screen closes whether or not a callback is set.
        finish();
    }

    @Override public void onError(int type, int errorCode) {
        if (GameCallbackHolder.getInstance().getCallback() != null) {
            GameCallbackHolder.getInstance().getCallback().onError(type, errorCode);
        }
    }

    @Override public void onCreditUpdated(float currentCredit) {
        if (GameCallbackHolder.getInstance().getCallback() != null) {
            GameCallbackHolder.getInstance().getCallback().onCreditUpdated(currentCredit);
        }
    }

    @Override public void onMessage(String message) {
        if (GameCallbackHolder.getInstance().getCallback() != null) {
            GameCallbackHolder.getInstance().getCallback().onMessage(message);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The view stays null if the activity is destroyed before initViews assigns it, hence the
        // check.
        if (gameWebView != null) {
            gameWebView.release();
        }
    }
}
