package unnamed;

import android.content.Context;

/**
 * The rewarded-video credit task, from credit.prop.
 */
public class RewardVideoConfig {
    private static RewardVideoConfig instance;
    private final Context context;

    private RewardVideoConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RewardVideoConfig getInstance(Context context) {
        // A caller with a different application context replaces the instance, so the stored
        // context always matches the latest caller.
        if (instance == null || instance.context != context.getApplicationContext()) instance = new RewardVideoConfig(context);
        return instance;
    }

    public int getVideoTaskId() {
        // 0 when the key is absent.
        return AppConfig.getInstance(context).getInt("credit.task.video.id", 0);
    }

    /**
     * 10 credits unless the config sets another value.
     */
    public int getVideoCredit() {
        return AppConfig.getInstance(context).getInt("credit.task.video.credit", 10);
    }
}
