/*
 * Loads a self-rendered native ad and shows it as a splash inside a container the caller supplies.
 * loadAd stores the container in serverExtra under key_splash_container and starts a native load.
 * SplashLoadListener keeps the first ad, builds a GdtAdController from localExtra, sets adLoaded
 * and reports success, with a bid price first when bidding type is 1. showAd puts the container
 * into the show map under the same key and hands map, ad and controller to a GdtAdView, whose
 * events come back through SplashViewListener as splash callbacks.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.ViewInteractionListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广点通自渲染SPLASH 聚合平台集成代码自定义适配器
 */
public class GDTNSAdapter extends WMCustomSplashAdapter {
    /**
     * Both are set by SplashLoadListener on a successful load and cleared by destroyAd.
     */
    GdtAdController adController;
    NativeUnifiedADData nativeAdData;
    /**
     * Set to true only after a non-empty load, and reset by destroyAd.
     */
    boolean adLoaded = false;
    private int width;
    private int height;

    /**
     * Destroys and clears the controller and resets the flag, which makes isReady false;
     * nativeAdData is left in place.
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
    public void onResume(Activity activity) {
        if (adController != null) {
            adController.onResume(activity);
        }
    }

    @Override
    public void loadAd(Context context, ViewGroup container, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // serverExtra must be non-null and mutable, since the container is written into it before
        // the unit id is read.
        serverExtra.put("key_splash_container", container);
        final String adUnitId = GDTAdapterProxy.getAdUnitIdFromMap(serverExtra);
        GDTAdapterProxy proxy = new GDTAdapterProxy();
        // The unit id comes from serverExtra, but localExtra is handed to the listener and becomes
        // the extra map of GdtAdController.
        proxy.loadNativeAd(adUnitId, new SplashLoadListener(this, adUnitId, localExtra));
    }

    /**
     * A null activity is reported as a splash show error before the map is touched. The container
     * given here replaces any key_splash_container already in the map, so the show can use a
     * different container from the load.
     */
    @Override
    public void showAd(Activity activity, final ViewGroup container, Map map) {
        if (activity == null) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_SHOW.getErrorCode(), "activity is Null "));
        } else {
            if (map == null) {
                map = new HashMap();
            }
            map.put("key_splash_container", container);
            GdtAdView adView = new GdtAdView(activity, map, nativeAdData, adController, new SplashViewListener(this));
            adView.adShow();
        }
    }

    @Override
    public boolean isReady() {
        // Requires the flag, the ad and the controller together; destroyAd breaks the first and
        // last.
        return adLoaded && nativeAdData != null && adController != null;
    }

    @Override
    public void gdtNoadNotify(String errorCode, HashMap<String, Object> options) {
        GdtUtil.noAdReplace(errorCode, options);
    }

    @Override
    public Object getChannelObject() {
        return nativeAdData;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // adController guards the ad access because both are set in the same load callback. The
        // result holds request_id as a string when present, is empty otherwise, and is null before
        // a load.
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
    public void notifyBiddingResult(boolean success, final String price, final Map<String, Object> info) {
        // The price argument is not used; the notifier works from success, info and the loaded ad.
        GdtNotifyBiddingResult.notifyNativeBiddingResult(success, info, nativeAdData, this);
    }

    @Override
    public String getS2sResultUrl(boolean success, String result, HashMap<String, String> args) {
        WMLogUtil.i(this.getClass().getSimpleName() + "------getS2sResultUrl " + args);
        // Macros in a non-empty result template are replaced from the bidding info; an empty or
        // null result defers to the base class.
        if (!TextUtils.isEmpty(result)) {
            return GdtUtil.s2sMacroReplace(result, GDTAdapterProxy.castBiddingInfo(success, args));
        } else {
            return super.getS2sResultUrl(success, result, args);
        }
    }

    private static final class SplashLoadListener implements NativeADUnifiedListener {
        final String adUnitId;

        /**
         * Holds the localExtra map passed by loadAd, which becomes the extra map of
         * GdtAdController.
         */
        final Map serverExtra;

        final GDTNSAdapter adapter;

        SplashLoadListener(GDTNSAdapter adapter, String adUnitId, final Map serverExtra) {
            this.adapter = adapter;
            this.adUnitId = adUnitId;
            this.serverExtra = serverExtra;
        }

        @Override
        public final void onADLoaded(List<NativeUnifiedADData> list) {
            SigmobLog.i(adapter.getClass().getSimpleName() + " onADLoad()");
            // A null or empty list is reported as a load failure with the unit id in the message.
            if (list == null || list.isEmpty()) {
                adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " +
                        adUnitId));
            } else {
                // All state read by isReady is set before callLoadSuccess, so the ad reads as
                // ready inside that callback.
                adapter.adLoaded = true;
                adapter.nativeAdData = list.get(0);
                adapter.adController = new GdtAdController(adapter.nativeAdData, adapter.getChannelId(), serverExtra);
                // With bidding type 1 the eCPM goes out as a decimal-string bid price before
                // success; for example 500 becomes BidPrice("500").
                if (adapter.getBiddingType() == 1) {
                    int price = adapter.nativeAdData.getECPM();
                    adapter.callLoadBiddingSuccess(new BidPrice(price + ""));
                }
                adapter.callLoadSuccess(list);
            }
        }

        @Override
        public final void onNoAD(AdError error) {
            SigmobLog.i(adapter.getClass().getSimpleName() + " onNoAD " + error.getErrorCode() + ":" + error.getErrorMsg
                    ());
            // The SDK's code and message are kept, plus a detail code parsed from the message.
            adapter.callLoadFail(new WMAdapterError(error.getErrorCode(), GDTAdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg()));
        }
    }

    /**
     * Forwards each view event to the splash callback of the same kind.
     */
    private static final class SplashViewListener implements ViewInteractionListener {
        final GDTNSAdapter adapter;

        SplashViewListener(GDTNSAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onAdShowError(WMAdapterError error) {
            adapter.callSplashAdShowError(error);
        }

        @Override
        public final void onAdClick() {
            adapter.callSplashAdClick();
        }

        @Override
        public final void onAdClose() {
            adapter.callSplashAdClosed();
        }

        @Override
        public final void onAdShow() {
            adapter.callSplashAdShow();
        }
    }
}
