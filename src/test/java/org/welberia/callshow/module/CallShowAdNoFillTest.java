package org.welberia.callshow.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.welberia.callshow.CallShowManager;
import org.welberia.callshow.CallShowTestSupport;
import org.welberia.callshow.R;

import unnamed.CallShowCounter;
import unnamed.DisplayItem;

/** Job: the call-show ads take their no-fill path; the window then shows without an ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallShowAdNoFillTest {
    private Application app;
    private final List<Integer> counts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CallShowTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
        // The counter starts at 100 and records the step from its previous value. For example,
        // setCount(105) after 100 records 5.
        CallShowManager.setConfig(new CallShowCounter() {
            int count = 100;
            @Override public void setCount(Context context, int flagCount) { counts.add(flagCount - count); count = flagCount; }
            @Override public int getCount() { return count; }
        });
    }

    @Test
    public void dailyCapBlocksLoadsUntilADayHasPassed() {
        long now = System.currentTimeMillis();
        CallShowPrefs.setInt(app, "ap_key_last_show_ad_count", 2);
        // With a count of 2 and the last show 10 h ago, preload makes no setCount call.
        CallShowPrefs.setLong(app, "ap_key_last_show_ad_time", now - 10 * 3600000L);
        CallShowAdManager.getInstance(app).preloadAd();
        assertEquals("[]", counts.toString());

        // With the last show 25 h ago, the load goes ahead and records 5.
        CallShowPrefs.setLong(app, "ap_key_last_show_ad_time", now - 25 * 3600000L);
        CallShowAdManager.getInstance(app).preloadAd();
        assertEquals("[5]", counts.toString());
    }

    @Test
    public void noFillIsCountedAndTheWindowShowsWithoutAd() {
        CallShowAdManager manager = CallShowAdManager.getInstance(app);
        manager.preloadAd();
        // The first step is recorded during preloadAd itself, and the second only once the main
        // looper runs.
        assertEquals(Long.valueOf(5), Long.valueOf(counts.get(0)));
        ShadowLooper.idleMainLooper();
        // The no-fill result adds a step of 13, which brings the count to 118.
        assertEquals("[5, 13]", counts.toString());
        assertNull(manager.getValidAd());
        assertFalse(manager.hasAd());
        // Within the load interval no second request is made.
        manager.preloadAd();
        ShadowLooper.idleMainLooper();
        assertEquals("[5, 13]", counts.toString());

        final NativeErrorCode[] failed = new NativeErrorCode[1];
        BriScreenAdLoader.getInstance(app).requestAd(new NativeAdListener() {
            @Override public void onNativeLoad(NativeAd ad) { }
            @Override public void onNativeFail(NativeErrorCode errorCode) { failed[0] = errorCode; }
        });
        ShadowLooper.idleMainLooper();
        // The loader reports no fill through onNativeFail.
        assertSame(NativeErrorCode.NETWORK_NO_FILL, failed[0]);

        DisplayItem item = new DisplayItem();
        item.setTitle("Missed call");
        new CallShowWindow(app).show(item);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, wm.getViews().size());
        View root = wm.getViews().get(0);
        // With no ad, the ad root is hidden and call_devi is shown instead.
        assertEquals(View.GONE, root.findViewById(R.id.call_show_ad_root).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.call_devi).getVisibility());
    }
}
