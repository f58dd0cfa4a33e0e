package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.HashMap;
import java.util.Map;

/**
 * 广点通自渲染Banner广告 聚合平台集成代码自定义适配器
 */
public class GDTNBAdapter extends WMCustomBannerAdapter {

    /**
     * Both fields are assigned together by GDTNBAdapter$1 when a load returns at least one ad.
     */
    GdtAdController adController;
    NativeUnifiedADData nativeAdData;
    /**
     * Set only after rendering returns a non-null view; isReady needs both this and nativeAdData.
     */
    View bannerView;
    int width;
    int height;

    @Override
    public void destroyAd() {
        if (nativeAdData != null) {
            nativeAdData.destroy();
            nativeAdData = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (adController != null) {
            adController.onResume(activity);
        }
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        final String adUnitId = GDTAdapterProxy.getAdUnitIdFromMap(serverExtra);

        // The size is read before the load starts because the listener passes width and height to
        // BannerViewManager at render time.
        width = getIntFromServerExtra(serverExtra, "adWidth");
        height = getIntFromServerExtra(serverExtra, "adHeight");
        new GDTAdapterProxy().loadNativeAd(adUnitId, new GDTNBAdapter$1(this, adUnitId, serverExtra, context));
    }

    @Override
    public void notifyBiddingResult(boolean success, final String media_bidding_token, final Map<String, Object> serverExtra) {
        GdtNotifyBiddingResult.notifyNativeBiddingResult(success, serverExtra, nativeAdData, this);
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    /**
     * True only after rendering gave a view, not as soon as the ad data arrives.
     */
    @Override
    public boolean isReady() {
        return nativeAdData != null && bannerView != null;
    }


    @Override
    public void gdtNoadNotify(String s, HashMap<String, Object> map) {
        GdtUtil.noAdReplace(s, map);
    }

    @Override
    public Object getChannelObject() {
        return nativeAdData;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // A non-null controller implies nativeAdData was set with it. Returns null before any
        // successful load; otherwise returns a map that holds request_id as a string if the extra
        // info has one, else an empty map.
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
        WMLogUtil.i(this.getClass().getSimpleName() + "------getS2sResultUrl " + args);
        // An empty result URL falls back to the base class; otherwise its macros are filled from
        // the bidding outcome.
        if (!TextUtils.isEmpty(result)) {
            return GdtUtil.s2sMacroReplace(result, GDTAdapterProxy.castBiddingInfo(success, args));
        } else {
            return super.getS2sResultUrl(success, result, args);
        }
    }
}
