// Stand-in for the fusion ad SDK's splash: loadAd with the size in dp starts the load; a show puts a
// view into the container, reports shown, and on close takes it out again.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends FusionAd {
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String placementId, AdListener listener, long timeout) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        load(listener::onAdLoaded, listener::onAdFailedToLoad);
    }

    public void show(ViewGroup container) {
        View view = new View(container.getContext());
        container.addView(view);
        listener.onAdShown();
        container.removeView(view);
        listener.onAdClosed();
    }
}
