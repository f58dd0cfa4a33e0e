/*
 * Relays native and feed load results into OctopusNativeAdAdapter. A load goes to callSuccess with
 * request type 1 when adType is 0, and with 2 otherwise. A failure goes to the adapter's response
 * listener if one is set, or else to callLoadFail.
 */
package com.quatatix.octopus;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;

final class OctopusNativeAdLoadListener
        implements NativeAdListener {

    @Override
    public final void onAdFailed(int errorCode) {
        SigmobLog.i(adapter.logTag + "---onAdLoaded:onAdFailed " + errorCode);
        if (adapter.loadListener != null) {
            adapter.loadListener.onNativeAdResponseLoadFail(errorCode, "");
            return;
        } else {
            adapter.callLoadFail(new WMAdapterError(errorCode, ""));
            return;
        }
    }

    @Override
    public final void onAdLoaded(NativeAdResponse response) {
        WMLogUtil.d("----nativeAd--onAdLoaded" + adapter.getBiddingType());
        // Example: adType 1 gives request type 2, so callSuccess wraps the response as FeedAdData;
        // adType 0 gives 1 and NativeAdData.
        int requestType = adType == 0 ? 1 : 2;
        adapter.callSuccess(requestType, response);
    }

    /**
     * The subType that loadAd read, fixed for the life of the listener.
     */
    final int adType;
    final OctopusNativeAdAdapter adapter;

    OctopusNativeAdLoadListener(OctopusNativeAdAdapter adapter, int adType) {
        this.adapter = adapter;
        this.adType = adType;
    }
}
