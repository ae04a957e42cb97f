package org.galvalor.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.mnt.AdError;
import com.mnt.MntLib;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.galvalor.stark.bodensee.EventReporter;
import org.galvalor.stark.bodensee.event.AdEvent;
import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventInterstitialFactory;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventNativeFactory;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParameters;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapters are created from their type, and results arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdAdaptersTest {
    private final List<Object> results = new ArrayList<>();

    /**
     * The static error fields keep their value across tests. Putting the no-fill values back keeps
     * each test independent of run order.
     */
    @After
    public void resetStandIns() {
        AdView.STAND_IN_ERROR_CODE = 3;
        MoPubInterstitial.STAND_IN_ERROR = MoPubErrorCode.NO_FILL;
        MntLib.STAND_IN_ERROR = AdError.NO_OFFERS;
    }

    /**
     * Loads one native adapter and returns its only callback result. Exactly one of loaded or
     * failed must fire per load.
     */
    private NativeErrorCode loadNative(CustomEventType type, String placementId) {
        results.clear();
        CustomEventNative source = CustomEventNativeFactory.create(type);
        assertNotNull(type + " adapter created by class name", source);
        RequestParameters params = new RequestParameters();
        params.adUnitId = "unit-1";
        params.placementId = placementId;
        Map<String, Object> extras = new HashMap<>();
        // The adapters read these extras by key, so the key strings must match theirs exactly.
        extras.put("request_paramters", params);
        extras.put("network_weight", 1f);
        extras.put("key_native_expire_time", 60000L);
        CustomEventNativeFactory.load(source, RuntimeEnvironment.getApplication(), new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(List<StaticNativeAd> ads) {
                results.add(ads);
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                results.add(errorCode);
            }
        }, extras, new HashMap<String, String>());
        // Callbacks are posted to the main looper and only arrive once it is drained.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return (NativeErrorCode) results.get(0);
    }

    /**
     * Same pattern for the MoPub interstitial adapter. It returns either the loaded ad or the
     * error code.
     */
    private Object loadMopub(Map<String, Object> extras) {
        results.clear();
        CustomEventInterstitial source = CustomEventInterstitialFactory.create(org.galvalor.stark.interstitial.CustomEventType.MOPUB_INTERSTITIAL);
        assertNotNull("MoPub adapter created by class name", source);
        source.load(RuntimeEnvironment.getApplication(), extras, new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                results.add(ad);
            }

            @Override
            public void onAdFailed(InterstitialErrorCode errorCode) {
                results.add(errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // A second callback for one load would show up here as a size of 2.
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void adaptersCreatedByClassNameReportNoFill() {
        // REPORTED is static and accumulates across loads. Clearing it makes indexes 0 to 2 match
        // the three loads below.
        EventReporter.REPORTED.clear();
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, loadNative(CustomEventType.ADMOB_BANNER, null));
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, loadNative(CustomEventType.ADMOB_BANNER_MB, null));
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, loadNative(CustomEventType.BAT_NATIVE, "placement-1"));
        // each failure is also reported as a result event of its source
        assertEquals(3, EventReporter.REPORTED.size());
        AdEvent admob = EventReporter.REPORTED.get(0);
        // The event carries the source's type id and the same error code that the listener
        // received.
        assertEquals(CustomEventType.ADMOB_BANNER.mId, admob.sourceTypeId);
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, admob.errorCode);
        assertEquals(CustomEventType.BAT_NATIVE.mId, EventReporter.REPORTED.get(2).sourceTypeId);

        Map<String, Object> extras = new HashMap<>();
        extras.put("placement_id", "p-1");
        extras.put("session_id", "s-1");
        extras.put("timeout_duration", 15000L);
        extras.put("key_interstitial_expire_time", 60000L);
        // The interstitial path also maps the SDK's no fill to NETWORK_NO_FILL.
        assertEquals(InterstitialErrorCode.NETWORK_NO_FILL, loadMopub(extras));
    }

    @Test
    public void adapterErrorMappings() {
        // AdMob: 0 internal, 1 invalid request, 2 network error, 3 no fill
        int[] admobCodes = {0, 1, 2, 7};
        NativeErrorCode[] expected = {NativeErrorCode.INTERNAL_ERROR, NativeErrorCode.NETWORK_INVALID_REQUEST,
                NativeErrorCode.CONNECTION_ERROR, NativeErrorCode.UNSPECIFIED};
        // Both AdMob variants must map every code the same way.
        for (int i = 0; i < admobCodes.length; i++) {
            AdView.STAND_IN_ERROR_CODE = admobCodes[i];
            assertEquals(expected[i], loadNative(CustomEventType.ADMOB_BANNER, null));
            assertEquals(expected[i], loadNative(CustomEventType.ADMOB_BANNER_MB, null));
        }

        MntLib.STAND_IN_ERROR = AdError.NO_NETWORK;
        assertEquals(NativeErrorCode.CONNECTION_ERROR, loadNative(CustomEventType.BAT_NATIVE, "placement-1"));
        // With a network error set, an empty placement id still yields NETWORK_INVALID_PARAMETER.
        // The parameter check comes before the load.
        assertEquals(NativeErrorCode.NETWORK_INVALID_PARAMETER, loadNative(CustomEventType.BAT_NATIVE, ""));

        Map<String, Object> extras = new HashMap<>();
        extras.put("placement_id", "p-1");
        extras.put("timeout_duration", 15000L);
        extras.put("key_interstitial_expire_time", 60000L);
        MoPubInterstitial.STAND_IN_ERROR = MoPubErrorCode.SERVER_ERROR;
        assertEquals(InterstitialErrorCode.SERVER_ERROR, loadMopub(extras));
        MoPubInterstitial.STAND_IN_ERROR = MoPubErrorCode.NETWORK_TIMEOUT;
        assertEquals(InterstitialErrorCode.NETWORK_TIMEOUT, loadMopub(extras));
        MoPubInterstitial.STAND_IN_ERROR = MoPubErrorCode.INTERNAL_ERROR;
        // MoPub's INTERNAL_ERROR maps to NETWORK_INVALID_INTERNAL_STATE, not to an internal-error
        // code.
        assertEquals(InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE, loadMopub(extras));
        // Without placement_id the load fails with INVALID_PARAMETER, whatever SDK error is set.
        extras.remove("placement_id");
        assertEquals(InterstitialErrorCode.INVALID_PARAMETER, loadMopub(extras));
    }
}
