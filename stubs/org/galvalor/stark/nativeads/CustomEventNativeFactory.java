// Stand-in for the ad SDK's native source factory: creates the adapter of a source type by its class name and
// runs its load, as the SDK's loader does.
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.Map;

public class CustomEventNativeFactory {
    public static String classNameOf(CustomEventType type) {
        switch (type) {
            case ADMOB_BANNER:
                return "org.galvalor.stark.nativeads.adapter.AdmobBanner";
            case ADMOB_BANNER_MB:
                return "org.galvalor.stark.nativeads.adapter.AdmobBannerMb";
            case BAT_NATIVE:
                return "org.galvalor.stark.nativeads.adapter.BatNative";
            default:
                return null;
        }
    }

    /** The adapter for the type, or null when its class is missing or its network's SDK is not there. */
    public static CustomEventNative create(CustomEventType type) {
        try {
            CustomEventNative source = (CustomEventNative) Class.forName(classNameOf(type)).getConstructor().newInstance();
            return source.isSupport() ? source : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static CustomEventNative load(CustomEventNative source, Context context, CustomEventNative.CustomEventNativeListener listener,
                                         Map<String, Object> localExtras, Map<String, String> serverExtras) {
        return source.loadNativeAd(context, listener, localExtras, serverExtras);
    }

    public static void destroy(CustomEventNative source) {
        source.destroy();
    }
}
