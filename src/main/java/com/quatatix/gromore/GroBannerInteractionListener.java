/*
 * The listener reads and writes the banner adapter's fields. onRenderSuccess stores bannerView,
 * which the dislike callback later removes from its parent, and in bidding type 1 stores
 * priceInfo, which onAdShow reports again. Render must therefore succeed before show for the bid
 * to be reported at show.
 */
package com.quatatix.gromore;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

/**
 * Render and interaction events of the banner's express ad. A rendered view makes the banner ready
 * and reports the load (with the bid first in bidding type 1); show and click refresh the eCPM.
 */
final class GroBannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final GroBannerAdapter adapter;
    final TTNativeExpressAd ad;

    GroBannerInteractionListener(GroBannerAdapter adapter, TTNativeExpressAd ad) {
        this.adapter = adapter;
        this.ad = ad;
    }

    @Override
    public void onAdClicked(View view, int type) {
        adapter.setGroEcpm(PriceUtil.fromEcpm(ad.getMediationManager().getShowEcpm()));
        adapter.callBannerAdClick();
    }

    @Override
    public void onAdShow(View view, int type) {
        adapter.setGroEcpm(PriceUtil.fromEcpm(ad.getMediationManager().getShowEcpm()));
        adapter.callBannerAdShow();
        // priceInfo is set only by onRenderSuccess in bidding type 1; otherwise it is null, and
        // reportShow then does nothing.
        BiddingReporter.reportShow(adapter, adapter.priceInfo);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // The reason comes from the message text: "No fill" gives "no_fill", "Timeout" gives
        // "timeout", and anything else gives "other".
        adapter.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(msg), msg));
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // A null view fails the load and leaves bannerView and priceInfo as they were.
        if (view == null) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onRenderSuccess view is null " + adapter.adSlotId));
            return;
        }
        adapter.bannerView = view;
        if (adapter.getBiddingType() == 1) {
            // The price is the ad's media extra "price"; when that is missing or not a number, the
            // fallback 0 is used. The slot index is the adapter's loadCount.
            adapter.priceInfo = PriceUtil.fromBidding(ad, adapter.loadCount, adapter.adSlotId, 0);
            BiddingReporter.report(adapter, adapter.priceInfo);
            // The bid goes out as text, e.g. a price of 12.5 becomes "12.5" and the fallback
            // becomes "0.0".
            adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(adapter.priceInfo.price)));
        }
        adapter.callLoadSuccess();
    }
}
