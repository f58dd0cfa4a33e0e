package com.quatatix.gdt;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * Interstitial load listener: load success is reported as soon as the data arrives, with no render
 * step.
 */
final class GDTNIAdapter$1 implements NativeADUnifiedListener {
    final String adUnitId;

    final Map serverExtra;

    final GDTNIAdapter adapter;

    GDTNIAdapter$1(GDTNIAdapter adapter, String adUnitId, final Map serverExtra) {
        this.adapter = adapter;
        this.adUnitId = adUnitId;
        this.serverExtra = serverExtra;
    }

    @Override
    public final void onADLoaded(List<NativeUnifiedADData> list) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onADLoad()");
        if (list == null || list.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 "
                    + adUnitId));
        } else {
            // All three fields are set before callLoadSuccess, so isReady is already true when the
            // success is heard.
            adapter.adLoaded = true;
            adapter.nativeAdData = list.get(0);
            adapter.adController = new GdtAdController(adapter.nativeAdData, adapter.getChannelId(), serverExtra);
            // The bid price precedes load success and is sent only when getBiddingType() is 1.
            if (adapter.getBiddingType() == 1) {
                int price = adapter.nativeAdData.getECPM();
                adapter.callLoadBiddingSuccess(new BidPrice(price + ""));
            }
            adapter.callLoadSuccess(list);
        }
    }

    @Override
    public final void onNoAD(AdError error) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onNoAD " + error.getErrorCode() + ":" + error.getErrorMsg());
        adapter.callLoadFail(new WMAdapterError(error.getErrorCode(), GDTAdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg()));
    }
}
