package com.quatatix.octopus;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.SplashAdListener;

/**
 * Listener that turns Octopus splash SDK callbacks into adapter callbacks.
 */
final class OctopusSplashAdAdapter$1 implements SplashAdListener {
    final com.quatatix.octopus.OctopusSplashAdAdapter adapter;


    OctopusSplashAdAdapter$1(com.quatatix.octopus.OctopusSplashAdAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * Load success is reported only once the creative is cached, not when onAdLoaded fires.
     */
    public final void onAdCacheLoaded(boolean cached) {
        WMLogUtil.d(this.adapter.logTag + "-----onAdCacheLoaded");
        this.adapter.callLoadSuccess();
    }

    public final void onAdClicked() {
        this.adapter.callSplashAdClick();
    }

    public final void onAdClosed() {
        this.adapter.callSplashAdClosed();
    }

    public final void onAdFailedToLoad(int errorCode) {
        this.adapter.callLoadFail(new WMAdapterError(errorCode, ""));
    }

    public final void onAdLoaded() {
        if (this.adapter.splashAd != null) {
            // A bidding type of 1 reports the SDK price as the bid; any other type reports no
            // price here.
            if (this.adapter.getBiddingType() == 1) {
                WMLogUtil.d(this.adapter.logTag + "-----onAdLoaded " + this.adapter.splashAd.getPrice());
                this.adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(this.adapter.splashAd.getPrice())));
            }
        }
    }

    public final void onAdShown() {
        this.adapter.callSplashAdShow();
    }

    public final void onAdTick(long time) {
    }
}
