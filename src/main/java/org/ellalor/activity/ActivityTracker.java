package org.ellalor.activity;

import unnamed.EventDispatcher;
import unnamed.RewardEvent;

/**
 * Tells the activities' pages that a rewarded video they asked for has finished with a reward.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Dispatched as event 136 with a RewardEvent built without arguments.
     */
    public void onRewardFinished() {
        EventDispatcher.getInstance().dispatch(136, new RewardEvent());
    }
}
