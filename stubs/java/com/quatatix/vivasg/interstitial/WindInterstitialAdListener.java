// Stand-in for the network SDK's interstitial listener.
package com.quatatix.vivasg.interstitial;

import com.quatatix.vivasg.WindAdError;

public interface WindInterstitialAdListener {
    void onInterstitialAdLoadSuccess(String placementId);

    void onInterstitialAdLoadError(WindAdError error, String placementId);

    void onInterstitialAdShow(String placementId);

    void onInterstitialAdPlayError(WindAdError error, String placementId);

    void onInterstitialAdClicked(String placementId);

    void onInterstitialAdPlayEnd(String placementId);

    void onInterstitialAdClosed(String placementId);
}
