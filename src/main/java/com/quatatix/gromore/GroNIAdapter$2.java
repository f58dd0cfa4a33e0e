package com.quatatix.gromore;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

/**
 * Show-time listener that maps view events onto the adapter's video callbacks.
 */
final class GroNIAdapter$2 implements ViewInteractionListener {
    final GroNIAdapter adapter;

    GroNIAdapter$2(GroNIAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdShow() {
        // The show eCPM is refreshed before the show, click and close callbacks so those reports
        // carry it.
        if (!(this.adapter.feedAd == null || this.adapter.feedAd.getMediationManager() == null)) {
            this.adapter.setGroEcpm(PriceUtil.toEcpm(this.adapter.feedAd.getMediationManager().getShowEcpm()));
        }
        this.adapter.callVideoAdShow();
        // Runs after callVideoAdShow with the priceInfo from load. That field stays null unless
        // bidding type was 1.
        BiddingReporter.report(this.adapter, this.adapter.priceInfo);
    }

    @Override
    public final void onAdShowError(WMAdapterError error) {
        this.adapter.callVideoAdPlayError(error);
    }

    @Override
    public final void onAdClick() {
        if (!(this.adapter.feedAd == null || this.adapter.feedAd.getMediationManager() == null)) {
            this.adapter.setGroEcpm(PriceUtil.toEcpm(this.adapter.feedAd.getMediationManager().getShowEcpm()));
        }
        this.adapter.callVideoAdClick();
    }

    @Override
    public final void onAdClose() {
        if (!(this.adapter.feedAd == null || this.adapter.feedAd.getMediationManager() == null)) {
            this.adapter.setGroEcpm(PriceUtil.toEcpm(this.adapter.feedAd.getMediationManager().getShowEcpm()));
        }
        this.adapter.callVideoAdClosed();
    }
}
