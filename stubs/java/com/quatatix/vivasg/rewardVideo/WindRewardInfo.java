// Stand-in for the network SDK's WindRewardInfo: whether the reward was granted.
package com.quatatix.vivasg.rewardVideo;

public class WindRewardInfo {
    private final boolean reward;

    public WindRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
