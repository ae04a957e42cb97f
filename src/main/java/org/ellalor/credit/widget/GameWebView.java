package org.ellalor.credit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import unnamed.GameCallback;

/**
 * Web view of an H5 game; the page reports credits and closing through the "creditGame" bridge,
 * which is handed on to the game callback on the main thread.
 */
public class GameWebView extends WebView {

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    /**
     * Bridge methods run on a WebView background thread, so every callback is posted to the main
     * looper here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    int gameType;
    GameCallback gameCallback;
    ProgressListener progressListener;

    public GameWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The page calls these methods through window.creditGame. The name must match the one that
        // release removes.
        addJavascriptInterface(new Bridge(), "creditGame");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The listener is optional, and null skips the
                // report.
                if (progressListener != null) progressListener.onProgressChanged(newProgress);
            }
        });
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }


    public void setGameCallback(GameCallback callback) {
        this.gameCallback = callback;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * The listeners are cleared first. Runnables that are already posted then find a null callback
     * and do nothing.
     */
    public void release() {
        gameCallback = null;
        progressListener = null;
        removeJavascriptInterface("creditGame");
        stopLoading();
        destroy();
    }

    final class Bridge {
        private void post(Runnable r) {
            handler.post(r);
        }

        @JavascriptInterface
        public void onCreditReceived(final int credit) {
            // The null check runs inside the runnable, not before posting. An event is therefore
            // dropped when release comes between the post and the run.
            post(() -> { if (gameCallback != null) gameCallback.onCreditReceived(credit); });
        }

        @JavascriptInterface
        public void onCreditUpdated(final float credit) {
            post(() -> { if (gameCallback != null) gameCallback.onCreditUpdated(credit); });
        }

        @JavascriptInterface
        public void onGameClosed() {
            post(() -> { if (gameCallback != null) gameCallback.onGameClosed(); });
        }

        @JavascriptInterface
        public void onError(final int type, final int code) {
            post(() -> { if (gameCallback != null) gameCallback.onError(type, code); });
        }

        @JavascriptInterface
        public void onMessage(final String message) {
            post(() -> { if (gameCallback != null) gameCallback.onMessage(message); });
        }
    }
}
