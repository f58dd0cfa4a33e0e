/*
 * Receives the result of the feed ad request started by GroNSAdapter.loadAd and writes the outcome
 * back into that adapter's package-visible fields. On success it keeps the first ad whose
 * mediation manager reports it is not express as feedAd, wraps it in a FeedAdHolder and marks the
 * adapter loaded. For bidding type 1 it also reports a price before the plain load success. On an
 * SDK error, or when no suitable ad exists, it reports a load failure instead.
 */
package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

import java.util.List;

final class FeedLoadListener implements TTAdNative.FeedAdListener {
    final GroNSAdapter adapter;
    final String slotId;

    FeedLoadListener(GroNSAdapter adapter, String slotId) {
        this.adapter = adapter;
        this.slotId = slotId;
    }

    @Override
    public final void onError(int code, String message) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError " + code + ":" + message);
        // The SDK error code is passed through unchanged, and the reason is derived from the
        // message by GroAdapterProxy.getReason.
        adapter.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(message), message));
    }

    @Override
    public final void onFeedAdLoad(List<TTFeedAd> ads) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onFeedAdLoad()");
        if (ads != null && !ads.isEmpty()) {
            for (int i = 0; i < ads.size(); i++) {
                TTFeedAd ttFeedAd = ads.get(i);
                MediationNativeManager manager = ttFeedAd.getMediationManager();
                // Ads with no mediation manager, or an express one, are skipped, and the loop
                // stops at the first match: with ads [express, native, native] the second one is
                // kept.
                if (manager != null && !manager.isExpress()) {
                    adapter.feedAd = ttFeedAd;
                    break;
                }
            }
            if (adapter.feedAd != null) {
                adapter.loaded = true;
                adapter.adHolder = new FeedAdHolder(adapter.feedAd, adapter.getChannelId());
                if (adapter.getBiddingType() == 1) {
                    // The price entity is built from the chosen ad and kept on the adapter, where
                    // SplashInteractionListener later passes it to BiddingReporter on show.
                    adapter.priceEntity = PriceUtil.createPriceEntity(adapter.feedAd, adapter.adIndex, slotId, 0);
                    BidPrice bidPrice = new BidPrice(String.valueOf(adapter.priceEntity.price));
                    adapter.setGroC2sPriceInfo(adapter.priceEntity.price, adapter.priceEntity.currency, adapter.priceEntity.bidding, adapter.priceEntity.channel, adapter.priceEntity.priceSource, adapter.priceEntity.timestamp);
                    // The bidding success with its price must reach the adapter before the
                    // callLoadSuccess below.
                    adapter.callLoadBiddingSuccess(bidPrice);
                }
                adapter.callLoadSuccess();
            } else {
                // A non-empty list with no usable ad is told apart from a null or empty list only
                // by its message; both use the adapter load error code with the slot id appended.
                adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is not null but all isExpress " + slotId));
            }
        } else {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + slotId));
        }
    }
}
