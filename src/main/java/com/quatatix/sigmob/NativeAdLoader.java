/*
 * Starts a native load for one placement on a new WindNativeUnifiedAd, held in a SigNativeAdGroup
 * that goes back to the caller at once. The SDK's callback later fills that group, so the same
 * object carries both the ads and the source of their price. On success each ad becomes a
 * SigAdWrapper that reports to the listener as its adapter. The listener then gets the group's
 * list with the unified ad's eCPM.
 */
package com.quatatix.sigmob;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivasg.natives.WindNativeUnifiedAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.List;

/**
 * Loads the network's native ads for SigNativeAdAdapter. The group it returns gets the loaded ads, each as
 * a SigAdWrapper, and the listener hears the result with the ad's price.
 */
class NativeAdLoader implements WindNativeUnifiedAd.WindNativeAdLoadListener {

    interface NativeAdLoadListener {
        void onNativeAdLoadSuccess(List<WMNativeAdData> nativeADDataList, String eCpm);

        void onNativeAdFailToLoad(WMAdapterError error);
    }

    private final int channelId;
    private final NativeAdLoadListener listener;
    private SigNativeAdGroup group;

    NativeAdLoader(int channelId, NativeAdLoadListener listener) {
        this.channelId = channelId;
        this.listener = listener;
    }

    SigNativeAdGroup loadAd(String placementId) {
        // The group is stored before the SDK load starts, so a callback that arrives during
        // loadAd(this) still finds it.
        group = new SigNativeAdGroup(new WindNativeUnifiedAd(placementId));
        group.nativeUnifiedAd.loadAd(this);
        return group;
    }

    @Override
    public void onAdLoad(List<WindNativeAdData> adDataList, String placementId) {
        if (adDataList == null || adDataList.isEmpty()) {
            listener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or empty " + placementId));
            return;
        }
        for (WindNativeAdData adData : adDataList) {
            SigAdWrapper wrapper = new SigAdWrapper(adData, channelId);
            // The listener must also be a WMCustomNativeAdapter for this cast; the wrapper reports
            // exposure and clicks to it.
            wrapper.adapter = (WMCustomNativeAdapter) listener;
            group.nativeAdDataList.add(wrapper);
        }
        listener.onNativeAdLoadSuccess(group.nativeAdDataList, group.nativeUnifiedAd.getEcpm());
    }

    @Override
    public void onAdError(WindAdError error, String placementId) {
        listener.onNativeAdFailToLoad(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }
}
