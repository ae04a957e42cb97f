package org.lormetor.notify.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.FbDialogActivity;
import org.lormetor.notify.NotifyAdManager;
import org.lormetor.notify.NotifyTestSupport;
import org.lormetor.notify.R;
import org.lormetor.notify.utils.SafeWebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job: the ad feed page and the ad dialog opened from the notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyFlowActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        NotifyTestSupport.resetStatics();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void feedShowsPictureAndGameCardsWithoutAdAndTheGameOpensItsLink() {
        ActivityController<NotifyFlowActivity> controller = Robolectric.buildActivity(NotifyFlowActivity.class).setup();
        NotifyFlowActivity activity = controller.get();
        // Lets the page's posted work finish before its views are read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(),
                ((TextView) activity.findViewById(R.id.notify_ad_app_name)).getText().toString());
        // A RecyclerView creates child views only after measure and layout, so getChildAt would
        // return null without this.
        RecyclerView list = layout(activity);
        // Without a cached ad the feed has two cards: the picture and the game.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.iv_image));
        list.getChildAt(1).findViewById(R.id.image).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(SafeWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The game link keeps CHANNEL_ID in the URL as it stands.
        assertEquals("http://play.example/cid=CHANNEL_ID/", web.getStringExtra("URL_CONTENT"));

        activity.findViewById(R.id.notify_ad_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedAdGetsACardAndTheAdDialog() throws Exception {
        StaticNativeAd ad = new StaticNativeAd();
        ad.setTitle("Great game");
        ad.setText("Play now");
        ad.setCallToAction("Install");
        NotifyTestSupport.setCachedAd(app, new NativeAd(ad, CustomEventType.FACEBOOK_NATIVE));

        NotifyFlowActivity activity = Robolectric.buildActivity(NotifyFlowActivity.class).setup().get();
        RecyclerView list = layout(activity);
        // A cached ad adds a third card, placed at position 1.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Great game", ((TextView) list.getChildAt(1).findViewById(R.id.atlas_card_title)).getText().toString());

        // A new ad is set and fetched with a callback, so the dialog's close can be observed on
        // it.
        NotifyTestSupport.setCachedAd(app, new NativeAd(ad, CustomEventType.FACEBOOK_NATIVE));
        final StringBuilder closed = new StringBuilder();
        NotifyAdManager.getInstance(app).fetchAd(new NotifyAdManager.NotifyAdCallback() {
            @Override public void onAdLoaded(NativeAd nativeAd) { }
            @Override public void onAdFailed(NativeErrorCode errorCode) { }
            @Override public void onAdShown() { }
            @Override public void onAdClicked(NativeAd nativeAd) { }
            @Override public void onAdClosed(NativeAd nativeAd) { closed.append("closed"); }
            @Override public void onFallback() { }
        });
        // The dialog shows the ad held by the manager, with no intent extras.
        FbDialogActivity dialog = Robolectric.buildActivity(FbDialogActivity.class).setup().get();
        assertEquals("Great game", ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("Play now", ((TextView) dialog.findViewById(R.id.textview_summary)).getText().toString());
        dialog.findViewById(R.id.imageView_close).performClick();
        assertTrue(dialog.isFinishing());
        // Closing the dialog reports onAdClosed to the callback given to fetchAd.
        assertEquals("closed", closed.toString());
    }

    @Test
    public void adDialogClosesAtOnceWithoutAnAd() {
        // With no ad held, the dialog finishes during setup.
        assertTrue(Robolectric.buildActivity(FbDialogActivity.class).setup().get().isFinishing());
    }

    /**
     * Exact 1080 x 1920 specs give the list room to lay out every card.
     */
    private static RecyclerView layout(NotifyFlowActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.notify_ad_inflow_recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
