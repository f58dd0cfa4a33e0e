// Stand-in for the Octopus SDK's reward video ad: shown over the given Activity, it plays to the
// end, grants the reward and closes.
package com.octopus.ad;

import android.app.Activity;
import android.content.Context;

public class RewardVideoAd extends OctopusAd {
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    @Override
    void filled() {
        listener.onRewardVideoAdLoaded();
        listener.onRewardVideoCached(true);
    }

    @Override
    void failed(int code) {
        listener.onRewardVideoAdFailedToLoad(code);
    }

    public void show(Activity activity) {
        play(listener::onRewardVideoAdShown, () -> listener.onRewarded(new RewardItem()),
                listener::onRewardVideoAdComplete, listener::onRewardVideoAdClosed);
    }
}
