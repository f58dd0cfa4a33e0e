// Stand-in for the Octopus SDK's interstitial ad: shown over the given Activity, then closed.
package com.octopus.ad;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd extends OctopusAd {
    private final InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId, InterstitialAdListener listener) {
        super(placementId);
        this.listener = listener;
    }

    @Override
    void filled() {
        listener.onAdLoaded();
        listener.onAdCacheLoaded(true);
    }

    @Override
    void failed(int code) {
        listener.onAdFailedToLoad(code);
    }

    public void show(Activity activity) {
        play(listener::onAdShown, listener::onAdClosed);
    }
}
