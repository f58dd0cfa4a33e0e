/*
 * Loads a self-rendered native ad and shows it as an interstitial through the mediation layer.
 * loadAd starts a native load whose result lands in InterstitialLoadListener, which keeps the
 * first ad, wraps it in a GdtAdController, sets adLoaded and reports success, with a bid price
 * first when bidding type is 1. showAd later builds a GdtAdView from that ad and controller, so it
 * relies on a prior successful load. Show-time events are reported through the video callbacks,
 * and the first active download through a download listener that fires once.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.ViewInteractionListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广点通自渲染插屏广告 聚合平台集成代码自定义适配器
 */

public class GDTNIAdapter extends WMCustomInterstitialAdapter {

    /**
     * Created in the load callback from the ad and serverExtra; destroyAd destroys and clears it.
     */
    GdtAdController adController;
    NativeUnifiedADData nativeAdData;
    NativeUnifiedAD nativeUnifiedAd;
    /**
     * Set to true only in onADLoaded with a non-empty list, and reset by destroyAd.
     */
    boolean adLoaded = false;

    /**
     * nativeAdData is kept, but clearing adController and adLoaded is enough for isReady to report
     * false.
     */
    @Override
    public void destroyAd() {
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        adLoaded = false;
    }


    @Override
    public void loadAd(Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // Context and localExtra are not passed on; only the unit id and serverExtra reach the
        // listener.
        final String mediaPlacementId = GDTAdapterProxy.getAdUnitIdFromMap(serverExtra);
        new GDTAdapterProxy().loadNativeAd(mediaPlacementId, new InterstitialLoadListener(this, mediaPlacementId, serverExtra));
    }


    @Override
    public void showAd(Activity activity, HashMap showOptions, Map localExtra) {
        // This guarantees that GdtAdView never receives a null options map.
        if (showOptions == null) {
            showOptions = new HashMap();
        }
        if (activity == null) {
            // A null activity is reported as a show error and no view is built.
            this.callInterstitialAdShowError(new WMAdapterError(-600000, "activity is Null "));
        } else {
            // Each show builds a new GdtAdView. Its view events go out as video callbacks through
            // InterstitialViewListener, and the first download activity goes out through
            // DownloadClickListener.
            GdtAdView adView = new GdtAdView(activity, showOptions, nativeAdData, adController, new InterstitialViewListener(this));
            // Each show gets a fresh download listener, so the once-only download report applies
            // per show.
            adView.setAppDownloadListener(new DownloadClickListener(this));
            adView.adShow();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (adController != null) {
            adController.onResume(activity);
        }
    }

    @Override
    public boolean isReady() {
        // All three must hold; after destroyAd the flag and controller checks fail.
        return adLoaded && nativeAdData != null && adController != null;
    }

    @Override
    public void gdtNoadNotify(String errorCode, HashMap<String, Object> options) {
        GdtUtil.noAdReplace(errorCode, options);
    }

    @Override
    public void notifyBiddingResult(boolean success, final String price, final Map<String, Object> info) {
        // The price argument is not used; the notifier works from success, info and the loaded ad.
        GdtNotifyBiddingResult.notifyNativeBiddingResult(success, info, nativeAdData, this);
    }

    @Override
    public Object getChannelObject() {
        return nativeAdData;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Same result as the other native adapters: request_id only when the ad's extra info has
        // it, an empty map otherwise, null before a load.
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
        // A non-empty result template gets its macros replaced from the bidding info; an empty or
        // null one defers to the base class.
        if (!TextUtils.isEmpty(result)) {
            return GdtUtil.s2sMacroReplace(result, GDTAdapterProxy.castBiddingInfo(success, args));
        } else {
            return super.getS2sResultUrl(success, result, args);
        }
    }

    private static final class InterstitialLoadListener implements NativeADUnifiedListener {
        final String adUnitId;

        final Map serverExtra;

        final GDTNIAdapter adapter;

        InterstitialLoadListener(GDTNIAdapter adapter, String adUnitId, final Map serverExtra) {
            this.adapter = adapter;
            this.adUnitId = adUnitId;
            this.serverExtra = serverExtra;
        }

        @Override
        public final void onADLoaded(List<NativeUnifiedADData> list) {
            SigmobLog.i(adapter.getClass().getSimpleName() + " onADLoad()");
            // A null or empty list counts as a load failure, and no fields are changed.
            if (list == null || list.isEmpty()) {
                adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 "
                        + adUnitId));
            } else {
                // adLoaded, nativeAdData and adController are all set before callLoadSuccess, so a
                // readiness check made from that callback already returns true.
                adapter.adLoaded = true;
                adapter.nativeAdData = list.get(0);
                adapter.adController = new GdtAdController(adapter.nativeAdData, adapter.getChannelId(), serverExtra);
                // With bidding type 1 the first ad's eCPM is sent as a decimal-string bid price
                // ahead of load success; for example 200 becomes BidPrice("200").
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
            // The SDK's code and message are kept, plus a detail code parsed from the message.
            adapter.callLoadFail(new WMAdapterError(error.getErrorCode(), GDTAdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg()));
        }
    }

    /**
     * Maps view events onto the interstitial's video-style callbacks; for example a close becomes
     * callVideoAdClosed and a show error becomes callVideoAdPlayError.
     */
    private static final class InterstitialViewListener implements ViewInteractionListener {
        final GDTNIAdapter adapter;

        InterstitialViewListener(GDTNIAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onAdShowError(WMAdapterError error) {
            adapter.callVideoAdPlayError(error);
        }

        @Override
        public final void onAdClick() {
            adapter.callVideoAdClick();
        }

        @Override
        public final void onAdClose() {
            adapter.callVideoAdClosed();
        }

        @Override
        public final void onAdShow() {
            adapter.callVideoAdShow();
        }
    }

    private static final class DownloadClickListener implements WMNativeAdData.AppDownloadListener {
        // the download click is reported only once
        private boolean downloadReported;
        final GDTNIAdapter adapter;

        DownloadClickListener(GDTNIAdapter adapter) {
            this.adapter = adapter;
            downloadReported = false;
        }

        @Override
        public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Repeated onDownloadActive progress calls therefore produce a single
            // callVideoAdClickDownload.
            if (!downloadReported) {
                downloadReported = true;
                adapter.callVideoAdClickDownload();
            }
        }

        /**
         * The other download states produce no callback.
         */
        @Override
        public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {}
        @Override
        public final void onDownloadFinished(long totalBytes, String fileName, String appName) {}
        @Override
        public final void onInstalled(String fileName, String appName) {}
        @Override
        public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {}
        @Override
        public final void onIdle() {}
    }
}
