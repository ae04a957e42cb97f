// Stand-in for the ad SDK's reward term (what the viewer earned).
package org.galvalor.stark.reward.common;

public class RewardTerm {
    public String type;
    public int amount;
}
