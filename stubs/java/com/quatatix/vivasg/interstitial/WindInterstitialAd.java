// Stand-in for the network SDK's interstitial: a load reports success, a show of a ready ad plays
// it through (show, end, close).
package com.quatatix.vivasg.interstitial;

import android.app.Activity;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.WindBaseAd;

public class WindInterstitialAd extends WindBaseAd {
    private final WindInterstitialAdListener listener;

    public WindInterstitialAd(String placementId, WindInterstitialAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        answer(() -> listener.onInterstitialAdLoadSuccess(placementId),
                error -> listener.onInterstitialAdLoadError(error, placementId));
    }

    public void show(Activity activity) {
        if (!ready) {
            listener.onInterstitialAdPlayError(new WindAdError(600200, "ad is not ready"), placementId);
            return;
        }
        ready = false;
        listener.onInterstitialAdShow(placementId);
        listener.onInterstitialAdPlayEnd(placementId);
        listener.onInterstitialAdClosed(placementId);
    }
}
