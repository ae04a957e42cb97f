// Stand-in for the native ad network's load listener.
package com.mnt;

public interface IAdListener {
    void onAdLoadFinish(Object result);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
