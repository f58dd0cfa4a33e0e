/*
 * Turns the SDK's banner load callbacks into calls on the owning OctopusBannerAdapter. When a
 * banner loads, the listener stores the response on the adapter and routes exposure, click and
 * close events to the adapter's banner callbacks. It then reports a bid price when bidding
 * applies, and reports success last. A failure goes straight to callLoadFail with the SDK error
 * code.
 */
package com.quatatix.octopus;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.BannerAdListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.internal.nativead.NativeAdEventListener;

final class OctopusBannerAdLoadListener
        implements BannerAdListener {

    @Override
    public final void onAdFailed(int errorCode) {
        adapter.callLoadFail(new WMAdapterError(errorCode, ""));
    }

    @Override
    public final void onAdLoaded(NativeAdResponse response) {
        // The response is kept on the adapter because getBannerView reads the native view from it.
        adapter.nativeAdResponse = response;
        adapter.nativeAdResponse.setNativeAdEventListener(new NativeAdEventListener() {

            public final void onADExposed() {
                adapter.callBannerAdShow();
            }

            public final void onAdClick() {
                adapter.callBannerAdClick();
            }

            public final void onAdClose() {
                adapter.callBannerAdClosed();
            }

            public final void onAdRenderFailed(int errorCode) {
            }

        });
        // With bidding type 1 the SDK price is sent as a BidPrice ahead of callLoadSuccess; other
        // bidding types skip this step.
        if (adapter.bannerAd != null && adapter.getBiddingType() == 1) {
            adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(adapter.bannerAd.getPrice())));
        }
        adapter.callLoadSuccess();
    }

    final OctopusBannerAdapter adapter;

    OctopusBannerAdLoadListener(OctopusBannerAdapter adapter) {
        this.adapter = adapter;
    }
}
