// Stand-in for the Octopus SDK's splash ad callbacks.
package com.octopus.ad;

public interface SplashAdListener {
    void onAdCacheLoaded(boolean cached);

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdTick(long time);
}
