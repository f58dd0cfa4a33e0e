/*
 * Handles the feed ad response for TouTiaoNSAdapter, the splash adapter. An error or an empty list
 * becomes a load failure carrying the code id. Otherwise the first ad is kept, wrapped in a
 * TouTiaoFeedAdHolder for showAd, and the load flag is set. Success is then reported, with a bid
 * price first when the bidding type is 1.
 */
package com.quatatix.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

import java.util.List;
import java.util.Map;

final class NSFeedListener implements TTAdNative.FeedAdListener {
    final TouTiaoNSAdapter adapter;
    final String codeId;

    NSFeedListener(TouTiaoNSAdapter adapter, String codeId) {
        this.adapter = adapter;
        this.codeId = codeId;
    }


    @Override
    public final void onError(int code, String message) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError " + code + ":" + message);
        adapter.callLoadFail(new WMAdapterError(code, TouTiaoAdapterProxy.getReason(message), message));
    }

    @Override
    public final void onFeedAdLoad(List<TTFeedAd> ads) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onFeedAdLoad()");
        if (ads == null || ads.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    "ads is null or size be 0 " + codeId));
            return;
        }
        // isReady checks this flag along with feedAd and feedHolder, so all three are set before
        // success is reported.
        adapter.adLoaded = true;
        adapter.feedAd = ads.get(0);

        adapter.feedHolder = new TouTiaoFeedAdHolder(adapter.feedAd, adapter.getChannelId());
        // A "price" media extra of 20 yields "20"; a missing map or entry leaves "0".
        if (adapter.getBiddingType() == 1) {
            Map<String, Object> mediaExtraInfo = adapter.feedAd.getMediaExtraInfo();
            String price = "0";
            if (mediaExtraInfo != null) {
                Object obj = mediaExtraInfo.get("price");
                if (obj != null) {
                    price = String.valueOf(obj);
                }
            }
            adapter.callLoadBiddingSuccess(new BidPrice(price));
        }
        adapter.callLoadSuccess(ads);
    }
}
