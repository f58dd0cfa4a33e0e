// Stand-in for the Octopus SDK's splash ad: shows its creative in the given container, counts
// down and closes.
package com.octopus.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends OctopusAd {
    private final SplashAdListener listener;

    public SplashAd(Context context, String placementId, SplashAdListener listener) {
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

    public void show(ViewGroup container) {
        View creative = new View(container.getContext());
        container.addView(creative);
        play(listener::onAdShown, () -> listener.onAdTick(0), () -> {
            container.removeView(creative);
            listener.onAdClosed();
        });
    }
}
