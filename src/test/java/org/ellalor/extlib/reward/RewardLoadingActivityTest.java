package org.ellalor.extlib.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.FileOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardLoadingActivityTest {

    @Test
    public void noFillAndTheProfLimitsEndTheScreenWithTheNoVideoToast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // default max.count -1: no quota, nothing is loaded
        RewardLoadingActivity first = Robolectric.buildActivity(RewardLoadingActivity.class,
                new Intent().putExtra("type", 18)).setup().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertEquals("No video available now, try later", ShadowToast.getTextOfLatestToast());

        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "reward_ad.prop"))) {
            out.write("reward.goods.max.count=2\nreward.goods.interval.s=60\n".getBytes("UTF-8"));
        }
        GoodsRewardLoader loader = GoodsRewardLoader.getInstance(context);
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
        ShadowToast.reset();
        RewardLoadingActivity goods = Robolectric.buildActivity(RewardLoadingActivity.class,
                new Intent().putExtra("type", 19)).setup().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(goods.isFinishing());
        assertEquals("No video available now, try later", ShadowToast.getTextOfLatestToast());
    }
}
