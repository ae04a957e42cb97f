package org.solrirel.litebrowser.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application, so the app's own Application class is not created for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoaderTest {

    /** The top-of-page and suggestion ads ask the ad SDK, which has no fill: the failure path runs. */
    @Test
    public void noFillReachesOnAdFailedAndNothingIsShown() {
        // Records listener calls in order. The assertions compare the whole list.
        final List<String> events = new ArrayList<>();
        AdLoader loader = new AdLoader(RuntimeEnvironment.getApplication());
        loader.setListener(new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd ad, boolean fromCache) {
                events.add("loaded");
            }

            @Override
            public void onAdClicked(View view, CustomEventType type) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdRequest() {
                events.add("request");
            }

            @Override
            public void onAdFailed(Object error) {
                events.add("failed " + error);
            }
        });
        loader.load(new AdLoader.AdRequestParams("SBrowser-Webview-Top-0003", false, ""));
        shadowOf(Looper.getMainLooper()).idle();
        // With the flag false, load makes no listener call at all.
        assertEquals("a disabled placement asks nothing", 0, events.size());

        loader.load(new AdLoader.AdRequestParams("SBrowser-Webview-Top-0003", true, ""));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly a request, then a failure carrying the no-fill code, and never a "loaded".
        assertEquals("[request, failed " + NativeErrorCode.NETWORK_NO_FILL + "]", events.toString());
        // The loading state is cleared once the failure is reported.
        assertFalse(loader.isLoading());
    }
}
