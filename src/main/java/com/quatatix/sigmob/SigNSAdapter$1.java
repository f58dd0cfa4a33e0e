package com.quatatix.sigmob;

import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivasg.natives.WindNativeUnifiedAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

import java.util.List;

/**
 * Load listener for the splash. The stored placementId, not the one passed to the callback, goes
 * into the empty-list error.
 */
final class SigNSAdapter$1 implements WindNativeUnifiedAd.WindNativeAdLoadListener {
    final SigNSAdapter adapter;
    final String placementId;

    SigNSAdapter$1(SigNSAdapter adapter, String placementId) {
        this.adapter = adapter;
        this.placementId = placementId;
    }

    @Override
    public final void onAdLoad(List<WindNativeAdData> list, String placementId) {
        SigmobLog.i("SigNSAdapter#onAdLoad: placementId " + placementId);
        // A null or empty result is a load failure and leaves the adapter's fields untouched.
        if (list == null || list.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                "list is null or empty "+ this.placementId));
        } else {
            adapter.loaded = true;
            // Only the first ad is used; further entries are ignored.
            adapter.nativeAdData = list.get(0);
            adapter.adWrapper = new SigAdWrapper(adapter.nativeAdData, adapter.getChannelId());

            // For bidding type 1 the price is reported before load success. A missing unifiedAd or
            // an empty eCPM bids "0".
            if (adapter.getBiddingType() == 1) {
                BidPrice price;
                if (adapter.unifiedAd != null && !TextUtils.isEmpty(adapter.unifiedAd.getEcpm())) {
                    price = new BidPrice(adapter.unifiedAd.getEcpm());
                } else {
                    price = new BidPrice("0");
                }
                adapter.callLoadBiddingSuccess(price);
            }

            adapter.callLoadSuccess();
        }
    }

    @Override
    public final void onAdError(WindAdError windAdError, String placementId) {
        SigmobLog.i("SigNSAdapter#onAdError: placementId " + placementId + ", error: " + windAdError.toString());
        adapter.callLoadFail(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
    }
}
