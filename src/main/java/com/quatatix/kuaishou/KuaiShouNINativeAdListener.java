/*
 * Receives the native load result for the interstitial adapter. An error or an empty list becomes
 * a load failure. A non-empty list fills the adapter's loaded, nativeAd and adHolder fields,
 * reports the bid price for bidding type 1, and then reports load success.
 */
package com.quatatix.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.List;
import java.util.Map;

final class KuaiShouNINativeAdListener implements KsLoadManager.NativeAdListener {
    final KuaiShouNIAdapter adapter;
    /**
     * In the shown use this is the same object as adapter, typed as the base class for logging and
     * the channel id.
     */
    final WMCustomInterstitialAdapter interstitialAdapter;
    final String slotId;
    final Context context;
    final Map extras;

    KuaiShouNINativeAdListener(KuaiShouNIAdapter adapter, WMCustomInterstitialAdapter interstitialAdapter, String slotId, Context context, Map extras) {
        this.adapter = adapter;
        this.interstitialAdapter = interstitialAdapter;
        this.slotId = slotId;
        this.context = context;
        this.extras = extras;
    }

    @Override
    public final void onError(int code, String msg) {
        SigmobLog.i(interstitialAdapter.getClass().getSimpleName() + " onError " + code + ":" + msg);

        adapter.callLoadFail(new WMAdapterError(code, msg));
    }

    @Override
    public final void onNativeAdLoad(List<KsNativeAd> ads) {
        SigmobLog.i(interstitialAdapter.getClass().getSimpleName() + " onNativeAdLoad()");

        if (ads == null || ads.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + slotId));
        } else {
            // The fields are set before any callback, so isReady is already true when load success
            // is reported.
            adapter.loaded = true;
            adapter.nativeAd = ads.get(0);
            adapter.adHolder = new KuaiShouAdHolder(context, adapter.nativeAd, interstitialAdapter.getChannelId(), extras);
            // The eCPM goes out as a string price before load success; for example, 120 becomes
            // "120".
            if (adapter.getBiddingType() == 1) {
                int bidPrice = adapter.nativeAd.getECPM();
                adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(bidPrice)));
            }
            adapter.callLoadSuccess(ads);
        }
    }
}
