// Stand-in for Google Mobile Ads' banner view: loads nothing; each loadAd reports, on the main thread,
// the failure code in STAND_IN_ERROR_CODE (no fill unless a test sets another).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public static volatile int STAND_IN_ERROR_CODE = AdRequest.ERROR_CODE_NO_FILL;
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) { adSize = size; }


    public void setAdUnitId(String id) { adUnitId = id; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener listener) { adListener = listener; }

    /**
     * Loading without an ad size or ad unit id does not throw here, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
        final int code = STAND_IN_ERROR_CODE;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(code);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
