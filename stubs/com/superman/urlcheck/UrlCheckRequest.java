// Stand-in for the URL-safety SDK's request: no cloud is asked; it answers from verdicts a caller
// put in with setVerdict (by host), else reports an error, on the main looper.
package com.superman.urlcheck;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class UrlCheckRequest {
    private static final Map<String, Integer> VERDICTS = new HashMap<>();

    private String url;
    private boolean useEngine;

    public static UrlCheckRequest with(Context context) {
        return new UrlCheckRequest();
    }

    public static synchronized void setVerdict(String host, int level) {
        VERDICTS.put(host, level);
    }

    public static synchronized void clearVerdicts() {
        VERDICTS.clear();
    }

    public UrlCheckRequest setProvider(IUrlCheckProvider provider) {
        return this;
    }

    public UrlCheckRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public UrlCheckRequest setUseEngine(boolean useEngine) {
        this.useEngine = useEngine;
        return this;
    }

    public void start(final UrlCheckCallback callback) {
        final String checked = url;
        final Integer level;
        synchronized (UrlCheckRequest.class) {
            String host = checked != null ? Uri.parse(checked).getHost() : null;
            level = host != null ? VERDICTS.get(host) : null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (level != null) {
                    callback.onResult(checked, level, useEngine);
                } else {
                    callback.onError(checked);
                }
            }
        });
    }
}
