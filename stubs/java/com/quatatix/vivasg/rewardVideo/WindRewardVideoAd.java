// Stand-in for the network SDK's reward video: a load reports pre-load then load success, a show
// of a ready ad plays it through (start, reward, end, close).
package com.quatatix.vivasg.rewardVideo;

import android.app.Activity;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.WindBaseAd;

public class WindRewardVideoAd extends WindBaseAd {
    private final WindRewardVideoAdListener listener;

    public WindRewardVideoAd(String placementId, WindRewardVideoAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        answer(() -> {
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        }, error -> listener.onRewardAdLoadError(error, placementId));
    }

    public void show(Activity activity) {
        if (!ready) {
            listener.onRewardAdPlayError(new WindAdError(600200, "ad is not ready"), placementId);
            return;
        }
        ready = false;
        listener.onRewardAdPlayStart(placementId);
        listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
        listener.onRewardAdPlayEnd(placementId);
        listener.onRewardAdClosed(placementId);
    }
}
