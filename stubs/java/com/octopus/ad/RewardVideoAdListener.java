// Stand-in for the Octopus SDK's reward video ad callbacks.
package com.octopus.ad;

public interface RewardVideoAdListener {
    void onRewardVideoAdClicked();

    void onRewardVideoAdClosed();

    void onRewardVideoAdComplete();

    void onRewardVideoAdFailedToLoad(int errorCode);

    void onRewardVideoAdLoaded();

    void onRewardVideoAdShown();

    void onRewardVideoCached(boolean cached);

    void onRewarded(RewardItem item);
}
