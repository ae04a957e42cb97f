package unnamed;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

/** Result and display of an InterstitialAdManager ad. */
public interface InterstitialAdListener {
    /**
     * Called only on a successful load; a failed load calls nothing here.
     */
    void onLoaded(InterstitialAdWrapper wrapper);

    void onShown();

    void onClosed();
}
