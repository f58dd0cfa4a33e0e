package com.quatatix.octopus;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.octopus.ad.NativeAdListener;
import com.octopus.ad.NativeAdResponse;

/**
 * Forwards native load results; adType 0 maps to request type 1 (native), any other value to 2
 * (feed).
 */
final class OctopusNativeAdLoadListener
        implements NativeAdListener {

    @Override
    public final void onAdFailed(int i) {
        SigmobLog.i(adapter.logTag + "---onAdLoaded:onAdFailed " + i);
        // A response listener, when present, takes the failure instead of callLoadFail, so exactly
        // one of them is told.
        if (adapter.loadListener != null) {
            adapter.loadListener.onNativeAdResponseLoadFail(i, "");
            return;
        } else {
            adapter.callLoadFail(new WMAdapterError(i, ""));
            return;
        }
    }

    @Override
    public final void onAdLoaded(NativeAdResponse nativeadresponse) {
        WMLogUtil.d("----nativeAd--onAdLoaded" + adapter.getBiddingType());
        int x = adType == 0 ? 1 : 2;
        adapter.callSuccess(x, nativeadresponse);
    }

    final int adType;
    final OctopusNativeAdAdapter adapter;

    OctopusNativeAdLoadListener(OctopusNativeAdAdapter adapter, int i) {
        this.adapter = adapter;
        adType = i;
    }
}
