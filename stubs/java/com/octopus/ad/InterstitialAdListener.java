// Stand-in for the Octopus SDK's interstitial ad callbacks.
package com.octopus.ad;

public interface InterstitialAdListener {
    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdCacheLoaded(boolean cached);

    void onAdClicked();

    void onAdShown();

    void onAdClosed();
}
