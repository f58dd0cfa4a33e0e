package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

import java.util.List;

/**
 * Feed-load listener for the interstitial adapter. Unlike the banner listener, it scans the whole
 * list for a usable ad.
 */
final class GroNIAdapter$1 implements TTAdNative.FeedAdListener {
    final GroNIAdapter adapter;
    final String slotId;

    GroNIAdapter$1(GroNIAdapter adapter, String slotId) {
        this.adapter = adapter;
        this.slotId = slotId;
    }

    @Override
    public final void onError(int code, String msg) {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onError " + code + ":" + msg);
        this.adapter.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(msg), msg));
    }

    @Override
    public final void onFeedAdLoad(List<TTFeedAd> list) {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onFeedAdLoad()");
        if (list == null || list.isEmpty()) {
            this.adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + this.slotId));
            return;
        }
        // pick the first ad that is not express-rendered
        for (int i = 0; i < list.size(); i++) {
            TTFeedAd ad = list.get(i);
            MediationNativeManager mediationManager = ad.getMediationManager();
            // Ads without a mediation manager are skipped along with express-rendered ones.
            if (mediationManager != null && !mediationManager.isExpress()) {
                this.adapter.feedAd = ad;
                break;
            }
        }
        if (this.adapter.feedAd != null) {
            this.adapter.adLoaded = true;
            this.adapter.feedAdWrapper = new FeedAdHolder(this.adapter.feedAd, this.adapter.getChannelId());
            // With bidding type 1 the price goes out through callLoadBiddingSuccess before
            // callLoadSuccess. priceInfo is kept for BiddingReporter when the ad shows.
            if (this.adapter.getBiddingType() == 1) {
                this.adapter.priceInfo = PriceUtil.buildPriceEntity(this.adapter.feedAd, this.adapter.slotType, this.slotId, 0);
                BidPrice bidPrice = new BidPrice(String.valueOf(this.adapter.priceInfo.price));
                this.adapter.setGroC2sPriceInfo(this.adapter.priceInfo.price, this.adapter.priceInfo.currency, this.adapter.priceInfo.bidId, this.adapter.priceInfo.requestId, this.adapter.priceInfo.source, this.adapter.priceInfo.extra);
                this.adapter.callLoadBiddingSuccess(bidPrice);
            }
            this.adapter.callLoadSuccess();
            return;
        }
        // Reached when no ad in the list qualified.
        this.adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is not null but all isExpress " + this.slotId));
    }
}
