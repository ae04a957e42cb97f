package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the user actions that earn rewards (one id series: 124 launch, 125, 126 search, 127, 133
 * signed-in check) and reports each to analytics; the credit service reads the counts.
 */
public class RewardHelper {
    private static final Map<Integer, Integer> COUNTS = new HashMap<>();

    /**
     * Counts live only in this static map, so they start from zero in each process.
     */
    public static synchronized void report(int actionId) {
        Integer count = COUNTS.get(actionId);
        COUNTS.put(actionId, count == null ? 1 : count + 1);
        // Analytics get one event per call, not only the first time an action is seen.
        StatsReporter2.logStringEvent(67262581, "reward_action_s", String.valueOf(actionId));
    }

    /**
     * An action that was never reported reads as 0.
     */
    public static synchronized int getCount(int actionId) {
        Integer count = COUNTS.get(actionId);
        return count == null ? 0 : count;
    }

    /** A short toast telling the user how many credits were just earned; nothing for 0 or less. */
    public static void showCreditReward(Context context, long credit) {
        if (context == null || credit <= 0) {
            return;
        }
        Toast.makeText(context, "+" + credit, Toast.LENGTH_SHORT).show();
    }
}
