// Stand-in for the mediation host's interstitial adapter base (see WMAdBaseAdapter); an
// interstitial reports its show like a video.
package com.quatatix.vivatb.custom;

import com.quatatix.vivatb.base.WMAdapterError;

public abstract class WMCustomInterstitialAdapter extends WMVideoAdapter {
    /** 1 for a video ad, 0 for an interstitial, -1 when unknown: the server parameter "interstitialAdType". */
    public int getInterstitialAdType() {
        return getIntFromServerExtra(getServerExtra(), "interstitialAdType");
    }

    /** Whether the host itself closes the ad when its activity leaves: the server parameter "closeToOut". */
    public boolean getCloseToOut() {
        return getIntFromServerExtra(getServerExtra(), "closeToOut") == 1;
    }

    public void callInterstitialAdShowError(WMAdapterError error) {
        report("callInterstitialAdShowError", error);
    }
}
