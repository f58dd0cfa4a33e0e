/*
 * Forwards splash view events from FeedAdHolder to GroNSAdapter's splash callbacks. On show, click
 * and close it first refreshes the adapter's ecpm from the feed ad's mediation manager. On show it
 * also reports to BiddingReporter with the price entity from load, which FeedLoadListener sets
 * only for bidding type 1.
 */
package com.quatatix.gromore;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

final class SplashInteractionListener implements ViewInteractionListener {
    final GroNSAdapter adapter;

    SplashInteractionListener(GroNSAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdClick() {
        if (adapter.feedAd != null && adapter.feedAd.getMediationManager() != null) {
            // The ecpm is read again at each event rather than cached, and is skipped when the ad
            // or its manager is missing.
            adapter.setGroEcpm(PriceUtil.parseEcpm(adapter.feedAd.getMediationManager().getShowEcpm()));
        }
        adapter.callSplashAdClick();
    }

    @Override
    public final void onAdClose() {
        if (adapter.feedAd != null && adapter.feedAd.getMediationManager() != null) {
            adapter.setGroEcpm(PriceUtil.parseEcpm(adapter.feedAd.getMediationManager().getShowEcpm()));
        }
        adapter.callSplashAdClosed();
    }

    @Override
    public final void onAdShow() {
        if (adapter.feedAd != null && adapter.feedAd.getMediationManager() != null) {
            adapter.setGroEcpm(PriceUtil.parseEcpm(adapter.feedAd.getMediationManager().getShowEcpm()));
        }
        adapter.callSplashAdShow();
        BiddingReporter.reportShow(adapter, adapter.priceEntity);
    }

    @Override
    public final void onAdShowError(WMAdapterError error) {
        // Show errors skip the ecpm refresh and the show report.
        adapter.callSplashAdShowError(error);
    }
}
