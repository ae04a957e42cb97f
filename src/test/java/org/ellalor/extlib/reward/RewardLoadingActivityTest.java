package org.ellalor.extlib.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.FileOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.common.RewardTerm;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.EventDispatcher;
import unnamed.RewardEvent;

/**
 * A plain Application runs no app-level setup, so each test obtains the loaders and screens it
 * needs itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardLoadingActivityTest {

    @Test
    public void noFillAndTheProfLimitsEndTheScreenWithTheNoVideoToast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // default max.count -1: no quota, nothing is loaded
        RewardLoadingActivity first = Robolectric.buildActivity(RewardLoadingActivity.class,
                new Intent().putExtra("type", 18)).setup().get();
        // Draining the main looper lets the posted load result, the toast and the finish happen
        // before the asserts.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertEquals("No video available now, try later", ShadowToast.getTextOfLatestToast());

        // Limits come from reward_ad.prop in the files dir: at most 2 shows, at least 60 s apart.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "reward_ad.prop"))) {
            out.write("reward.goods.max.count=2\nreward.goods.interval.s=60\n".getBytes("UTF-8"));
        }
        GoodsRewardLoader loader = GoodsRewardLoader.getInstance(context);
        // Preferences are read and written through the loader's own context, so the asserts see
        // the same store the loader uses.
        context = loader.context;
        loader.resetIfExpired();
        assertTrue(loader.hasRemainingQuota());
        assertTrue(loader.isIntervalReached());
        // a show a moment ago: inside the 60 s interval; two shows today: quota used up
        RewardSettings.putLong(context, "sp_k_reward_g_r_a_s_l_t", System.currentTimeMillis() - 1000);
        RewardSettings.putInt(context, "sp_k_reward_g_r_a_s_c", 2);
        assertFalse(loader.isIntervalReached());
        assertFalse(loader.hasRemainingQuota());
        // yesterday's counters are reset
        RewardSettings.putLong(context, "sp_k_reward_g_r_a_s_l_t", System.currentTimeMillis() - 2 * 86400000L);
        loader.resetIfExpired();
        assertEquals(0, RewardSettings.getInt(context, "sp_k_reward_g_r_a_s_c", -1));

        // within the limits the ad SDK is asked and answers no fill: same toast, screen ends
        RewardSettings.putLong(context, "sp_k_reward_g_r_a_s_l_t", 0L);
        // Cleared so the toast asserted below can only come from the second screen.
        ShadowToast.reset();
        RewardLoadingActivity goods = Robolectric.buildActivity(RewardLoadingActivity.class,
                new Intent().putExtra("type", 19)).setup().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(goods.isFinishing());
        assertEquals("No video available now, try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preloadedAdIsShownWithTheScreensListenerAndGrantsTheReward() throws Exception {
        PreloadedAd ad = new PreloadedAd();
        // loadedAd is declared on RewardLoader, so the field is looked up there. It is set on the
        // TaskRewardLoader instance, whose ad the type 18 screen shows.
        Field loaded = RewardLoader.class.getDeclaredField("loadedAd");
        loaded.setAccessible(true);
        loaded.set(TaskRewardLoader.getInstance(RuntimeEnvironment.getApplication()), ad);
        Rewards rewards = new Rewards();
        EventDispatcher.getInstance().register(rewards);
        try {
            RewardLoadingActivity screen = Robolectric.buildActivity(RewardLoadingActivity.class,
                    new Intent().putExtra("type", 18)).setup().get();
            assertTrue("shown with the screen's listener attached", ad.shownWithListener);
            // The callbacks are fired by hand in the order a real ad fires them: impression,
            // reward, then close.
            ad.listener.onRewardAdImpression(ad);
            ad.listener.onRewarded(new RewardTerm());
            ad.listener.onRewardAdClosed();
            assertTrue(screen.isFinishing());
            // Exactly one RewardEvent means the reward was granted once, not once per callback.
            assertEquals(1, rewards.types.size());
        } finally {
            // The dispatcher and the loader singleton outlive this test, so the subscriber and the
            // ad are removed even when an assert fails.
            EventDispatcher.getInstance().unregister(rewards);
            loaded.set(TaskRewardLoader.getInstance(RuntimeEnvironment.getApplication()), null);
        }
    }

    /** A ready ad as the loader keeps it after a preload; records the listener it is given. */
    private static class PreloadedAd extends RewardAd {
        RewardEventListener listener;
        boolean shown;
        boolean shownWithListener;

        @Override public void setAdEventListener(RewardEventListener listener) { this.listener = listener; }
        /**
         * shownWithListener records whether setAdEventListener came before show(). It stays false
         * if the screen shows the ad first.
         */
        @Override public void show() { shown = true; shownWithListener = listener != null; }
        @Override public boolean isReady() { return true; }
        @Override public boolean isExpired() { return false; }
        @Override public boolean isShown() { return shown; }
        @Override public void destroy() { }
    }

    public static class Rewards {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onReward(RewardEvent event) { types.add(event.type); }
    }
}
