// Stand-in for the fusion ad SDK's rewarded video: creating it starts the load; a show plays it
// through (shown, rewarded, complete, closed).
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

public class RewardedVideoAd extends FusionAd {
    private final RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId, RewardedVideoAdListener listener, long timeout, int modelType) {
        super(placementId);
        this.listener = listener;
        load(listener::onRewardedVideoAdLoaded, listener::onRewardedVideoAdFailedToLoad);
    }

    public void showAd(Activity activity) {
        listener.onRewardedVideoAdShown();
        listener.onRewarded();
        listener.onRewardedVideoComplete();
        listener.onRewardedVideoAdClosed();
    }
}
