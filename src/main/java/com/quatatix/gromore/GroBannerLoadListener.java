/*
 * Receives the SDK result for one banner load request. Errors and empty result lists fail the
 * load. Otherwise the first ad is stored on the adapter, the interaction and dislike callbacks are
 * attached, and rendering is started.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;

import java.util.List;

final class GroBannerLoadListener implements TTAdNative.NativeExpressAdListener {

    final GroBannerAdapter adapter;
    final Context context;

    GroBannerLoadListener(GroBannerAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public final void onError(int code, String message) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError:" + code + ":" + message);
        // The SDK message is mapped to a detail reason alongside the raw code and message.
        adapter.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(message), message));
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (ads == null || ads.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0"));
            return;
        }
        SigmobLog.i(adapter.getClass().getSimpleName() + " onNativeExpressAdLoad:" + ads.size());
        // Only the first ad is used. Any others in the list are ignored.
        adapter.expressAd = ads.get(0);
        final TTNativeExpressAd ad = adapter.expressAd;
        ad.setExpressInteractionListener(new GroBannerInteractionListener(adapter, ad));
        // The load context is cast to Activity, so loadAd must have been given an Activity, or
        // this throws ClassCastException.
        ad.setDislikeCallback((Activity) context, new GroBannerDislikeCallback(adapter,ad));
        // Rendering starts only after both callbacks are attached.
        ad.render();
    }
}
