package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.HashMap;
import java.util.Map;

/**
 * 广点通自渲染插屏广告 聚合平台集成代码自定义适配器
 */

public class GDTNIAdapter extends WMCustomInterstitialAdapter {

    GdtAdController adController;
    NativeUnifiedADData nativeAdData;
    NativeUnifiedAD nativeUnifiedAd;
    /**
     * Set true together with nativeAdData and adController when a load returns an ad; destroyAd
     * resets it.
     */
    boolean adLoaded = false;

    @Override
    public void destroyAd() {
        // Only the controller is destroyed; nativeAdData stays set, but isReady turns false
        // because both adController and adLoaded are cleared.
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        adLoaded = false;
    }


    @Override
    public void loadAd(Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        final String mediaPlacementId = GDTAdapterProxy.getAdUnitIdFromMap(serverExtra);
        new GDTAdapterProxy().loadNativeAd(mediaPlacementId, new GDTNIAdapter$1(this, mediaPlacementId, serverExtra));
    }


    @Override
    public void showAd(Activity activity, HashMap mapHeader, Map mapData) {
        // This guarantees that GdtAdView never receives a null header map.
        if (mapHeader == null) {
            mapHeader = new HashMap();
        }
        // Without an activity, nothing is shown and only a show error is reported.
        if (activity == null) {
            this.callInterstitialAdShowError(new WMAdapterError(-600000, "activity is Null "));
        } else {
            // Each show builds a new GdtAdView. Its view events go out as video callbacks through
            // GDTNIAdapter$2, and the first download activity goes out through GDTNIAdapter$3.
            GdtAdView adView = new GdtAdView(activity, mapHeader, nativeAdData, adController, new GDTNIAdapter$2(this));
            adView.setAppDownloadListener(new GDTNIAdapter$3(this));
            adView.adShow();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (adController != null) {
            adController.onResume(activity);
        }
    }

    /**
     * Requires a successful load that has not been destroyed since.
     */
    @Override
    public boolean isReady() {
        return adLoaded && nativeAdData != null && adController != null;
    }

    @Override
    public void gdtNoadNotify(String s, HashMap<String, Object> map) {
        GdtUtil.noAdReplace(s, map);
    }

    @Override
    public void notifyBiddingResult(boolean success, final String media_bidding_token, final Map<String, Object> serverExtra) {
        GdtNotifyBiddingResult.notifyNativeBiddingResult(success, serverExtra, nativeAdData, this);
    }

    @Override
    public Object getChannelObject() {
        return nativeAdData;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // A non-null controller implies nativeAdData is set. Returns null before a successful
        // load.
        if (adController != null) {
            HashMap<String, Object> hashMap = new HashMap<>();
            WMLogUtil.i(this.getClass().getSimpleName() + "------getMediaExtraOption " + nativeAdData.getExtraInfo());
            if (nativeAdData.getExtraInfo() != null && nativeAdData.getExtraInfo().get("request_id") != null) {
                hashMap.put("request_id", nativeAdData.getExtraInfo().get("request_id").toString());
            }
            return hashMap;
        }
        return null;
    }

    @Override
    public String getS2sResultUrl(boolean success, String result, HashMap<String, String> args) {
        // An empty result URL falls back to the base class.
        if (!TextUtils.isEmpty(result)) {
            return GdtUtil.s2sMacroReplace(result, GDTAdapterProxy.castBiddingInfo(success, args));
        } else {
            return super.getS2sResultUrl(success, result, args);
        }
    }
}
