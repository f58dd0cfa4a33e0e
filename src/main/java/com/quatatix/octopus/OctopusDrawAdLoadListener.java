/*
 * Relays draw-ad load results into OctopusNativeAdAdapter. On a load, it first reports the draw
 * ad's bid price when the bidding type is 1. It then passes the response to callSuccess with
 * request type 3, which wraps it as draw data. A failure goes to the adapter's response listener,
 * or else to callLoadFail.
 */
package com.quatatix.octopus;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.DrawAdListener;
import com.octopus.ad.NativeAdResponse;

final class OctopusDrawAdLoadListener
        implements DrawAdListener {

    @Override
    public final void onAdFailed(int errorCode) {
        SigmobLog.i(adapter.logTag + "---onAdLoaded:onAdFailed " + errorCode);
        // A response listener, when present, takes the failure instead of callLoadFail.
        if (adapter.loadListener != null) {
            adapter.loadListener.onNativeAdResponseLoadFail(errorCode, "");
        } else {
            adapter.callLoadFail(new WMAdapterError(errorCode, ""));
        }
    }

    @Override
    public final void onAdLoaded(NativeAdResponse response) {
        // Draw loads send their price here because callSuccess only reads the price of nativeAd,
        // which stays null for draw loads.
        if (adapter.drawAd != null && adapter.getBiddingType() == 1) {
            adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(adapter.drawAd.getPrice())));
        }
        SigmobLog.i(adapter.logTag + "---onAdLoaded:DrawAd ");
        adapter.callSuccess(3, response);
    }

    final OctopusNativeAdAdapter adapter;

    OctopusDrawAdLoadListener(OctopusNativeAdAdapter adapter) {
        this.adapter = adapter;
    }
}
