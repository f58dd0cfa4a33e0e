/*
 * Receives the KsAdSDK native load result for KuaiShouNSAdapter. On success it writes the loaded
 * ad, its holder and the loaded flag straight into the adapter's fields, then reports success;
 * otherwise it reports a load failure. It keeps the context, placement id and server extras from
 * loadAd so that the holder can be built on success.
 */
package com.quatatix.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.List;
import java.util.Map;

final class NSNativeAdLoadListener implements KsLoadManager.NativeAdListener {
    final Context context;
    final String codeId;
    final Map extras;
    final KuaiShouNSAdapter adapter;
    /**
     * The same adapter object seen as the base splash type, used for the channel id and the log
     * name.
     */
    final WMCustomSplashAdapter baseAdapter;

    NSNativeAdLoadListener(KuaiShouNSAdapter adapter, WMCustomSplashAdapter baseAdapter, String codeId, Context context, Map extras) {
        this.adapter = adapter;
        this.baseAdapter = baseAdapter;
        this.codeId = codeId;
        this.context = context;
        this.extras = extras;
    }

    public final void onError(int code, String msg) {
        SigmobLog.i(baseAdapter.getClass().getSimpleName() + " onError " + code + ":" + msg);
        adapter.callLoadFail(new WMAdapterError(code, msg));
    }

    public final void onNativeAdLoad(List<KsNativeAd> ads) {
        SigmobLog.i(baseAdapter.getClass().getSimpleName() + " onNativeAdLoad()");
        // A null or empty list becomes a load failure that names the placement id.
        if (ads == null || ads.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + codeId));
            return;
        }
        adapter.loaded = true;
        // Only the first ad is kept, even if the SDK returned several; the full list still goes to
        // callLoadSuccess.
        adapter.nativeAd = ads.get(0);
        adapter.adHolder = new KuaiShouAdHolder(context, adapter.nativeAd, baseAdapter.getChannelId(), extras);
        // bidding type 1: report the ad's own eCPM as the bid price
        if (adapter.getBiddingType() == 1) {
            int price = adapter.nativeAd.getECPM();
            BidPrice bidPrice = new BidPrice(String.valueOf(price));
            adapter.callLoadBiddingSuccess(bidPrice);
        }
        adapter.callLoadSuccess(ads);
    }

}
