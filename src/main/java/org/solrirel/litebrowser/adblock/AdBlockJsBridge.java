/*
 * Holds the application context and an optional BlockCallback for JavaScript bridge subclasses.
 * clearCallback drops the listener, and later block reports then skip it.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;

import org.solrirel.litebrowser.main.SafetyApplication;

public class AdBlockJsBridge {
    protected Context context = SafetyApplication.getAppContext();

    public void setCallback(BlockCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    protected BlockCallback callback;

    public interface BlockCallback {
        void onAdBlocked(String url, int count);
    }
}
