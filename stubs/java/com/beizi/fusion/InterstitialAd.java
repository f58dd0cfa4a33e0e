// Stand-in for the fusion ad SDK's interstitial: creating it starts the load; a show reports shown
// and closed.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd extends FusionAd {
    private final InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId, InterstitialAdListener listener, long timeout, int modelType) {
        super(placementId);
        this.listener = listener;
        load(listener::onAdLoaded, listener::onAdFailed);
    }

    public void showAd(Activity activity) {
        listener.onAdShown();
        listener.onAdClosed();
    }
}
