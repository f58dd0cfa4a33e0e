// Stand-in for the Octopus SDK's full-screen video ad callbacks.
package com.octopus.ad;

public interface FullScreenVideoAdListener {
    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdCacheLoaded(boolean cached);

    void onAdClicked();

    void onAdShown();

    void onAdClosed();
}
