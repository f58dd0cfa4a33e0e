// Stand-in for the Octopus SDK's full-screen video ad: played over the given Activity, then closed.
package com.octopus.ad;

import android.app.Activity;
import android.content.Context;

public class FullScreenVideoAd extends OctopusAd {
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String placementId, FullScreenVideoAdListener listener) {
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
