/*
 * Loads a self-rendered native ad and turns it into a banner view for the mediation layer. loadAd
 * reads the requested width and height from serverExtra and starts a native load, whose result
 * arrives in BannerLoadListener. On a non-empty list the listener keeps the first ad, wraps it in
 * a GdtAdController and asks a BannerViewManager to render it at that size. Load success is
 * reported only after rendering returns a non-null view, so isReady and getBannerView depend on
 * the render callback rather than on the load alone. Click, show, close and show-error events from
 * the rendered view are forwarded to the matching banner callbacks.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广点通自渲染Banner广告 聚合平台集成代码自定义适配器
 */
public class GDTNBAdapter extends WMCustomBannerAdapter {

    /**
     * Both fields are assigned together by BannerLoadListener when a load returns at least one ad.
     */
    GdtAdController adController;
    /**
     * Also the object handed to the bidding notifier and returned as the channel object.
     */
    NativeUnifiedADData nativeAdData;
    /**
     * Set only inside onAdRenderSuccess with a non-null view, so it stays null while a load is
     * still rendering and isReady stays false.
     */
    View bannerView;
    /**
     * Read in loadAd from the serverExtra keys adWidth and adHeight, then passed to
     * BannerViewManager as the render size.
     */
    int width;
    int height;

    /**
     * Destroys the SDK ad object before dropping it; clearing nativeAdData and bannerView makes
     * isReady return false. adController is not cleared here.
     */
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

    /**
     * The listener captures this adapter, serverExtra and context because rendering happens only
     * after the load returns and needs all three.
     */
    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        final String adUnitId = GDTAdapterProxy.getAdUnitIdFromMap(serverExtra);

        // The size must be stored before the load starts, since the listener reads width and
        // height from the adapter when it builds the BannerViewManager.
        width = getIntFromServerExtra(serverExtra, "adWidth");
        height = getIntFromServerExtra(serverExtra, "adHeight");
        new GDTAdapterProxy().loadNativeAd(adUnitId, new BannerLoadListener(this, adUnitId, serverExtra, context));
    }

    @Override
    public void notifyBiddingResult(boolean success, final String price, final Map<String, Object> info) {
        // The price argument is not used here; the shared notifier works from success, info and
        // the loaded ad.
        GdtNotifyBiddingResult.notifyNativeBiddingResult(success, info, nativeAdData, this);
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public boolean isReady() {
        // True only once load and render have both succeeded: nativeAdData is set before
        // rendering, bannerView only when rendering hands back a view.
        return nativeAdData != null && bannerView != null;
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
        // adController is used as the guard because it is assigned right after nativeAdData in the
        // same load callback. The result is a map holding only request_id as a string when the
        // ad's extra info has one, an empty map when it does not, and null before any load.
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
        // A non-empty result template has its macros filled from bidding info built out of success
        // and args; an empty or null result falls back to the base class.
        if (!TextUtils.isEmpty(result)) {
            return GdtUtil.s2sMacroReplace(result, GDTAdapterProxy.castBiddingInfo(success, args));
        } else {
            return super.getS2sResultUrl(success, result, args);
        }
    }

    /**
     * Static nested listener that holds an explicit adapter reference and writes the adapter's
     * package-private fields directly.
     */
    private static final class BannerLoadListener implements NativeADUnifiedListener {
        final String adUnitId;
        final Map serverExtra;
        final Context context;
        final GDTNBAdapter adapter;

        BannerLoadListener(GDTNBAdapter adapter, String adUnitId, Map serverExtra, Context context) {
            this.adapter = adapter;
            this.adUnitId = adUnitId;
            this.serverExtra = serverExtra;
            this.context = context;
        }

        @Override
        public final void onADLoaded(final List<NativeUnifiedADData> list) {
            SigmobLog.i(GDTNBAdapter.class.getClass().getSimpleName() + " onADLoad()");
            // A null or empty list is reported as a load failure with the adapter load error code
            // and the unit id in the message.
            if (list == null || list.isEmpty()) {
                adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 "
                        + adUnitId));
            } else {
                // Only the first ad is used; any further ads in the list are ignored.
                adapter.nativeAdData = list.get(0);
                adapter.adController = new GdtAdController(adapter.nativeAdData, adapter.getChannelId(), serverExtra);
                // The interaction listener below turns render results into load results and later
                // view events into banner events.
                BannerViewManager manager = new BannerViewManager(context, adapter.width, adapter.height, adapter.adController, serverExtra, new BannerViewInteractionListener() {
                    @Override
                    public final void onAdRenderSuccess(View v) {
                        if (v != null) {
                            adapter.bannerView = v;
                            // With bidding type 1 the ad's eCPM is reported as the bid price in
                            // decimal-string form before load success; for example an eCPM of 350
                            // becomes BidPrice("350").
                            if (adapter.getBiddingType() == 1) {
                                int price = adapter.nativeAdData.getECPM();
                                adapter.callLoadBiddingSuccess(new BidPrice(price + ""));
                            }
                            // Success carries the whole SDK list, not just the ad that was
                            // rendered.
                            adapter.callLoadSuccess(list);
                        } else {
                            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is" +
                                    " null  " + adUnitId));
                        }
                    }

                    @Override
                    public final void onAdRenderError(WMAdapterError error) {
                        // A render error ends the load as a failure, so bannerView stays null.
                        adapter.callLoadFail(error);
                    }

                    @Override
                    public final void onAdClick() {
                        adapter.callBannerAdClick();
                    }

                    @Override
                    public final void onAdClose() {
                        // detach the banner view from its container before reporting the close
                        try {
                            // The parent check skips a view that was never attached; any exception
                            // during removal is printed and the close is still reported.
                            if (adapter.bannerView != null && adapter.bannerView.getParent() != null) {
                                ViewParent parent = adapter.bannerView.getParent();
                                if (parent instanceof ViewGroup) {
                                    ((ViewGroup) parent).removeView(adapter.bannerView);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.callBannerAdClosed();
                    }

                    @Override
                    public final void onAdShow() {
                        adapter.callBannerAdShow();
                    }

                    @Override
                    public final void onAdShowError(WMAdapterError error) {
                        adapter.callBannerAdShowError(error);
                    }
                });
                manager.render();
            }
        }

        @Override
        public final void onNoAD(AdError error) {
            SigmobLog.i(GDTNBAdapter.class.getClass().getSimpleName() + " onNoAD " + error.getErrorCode() + ":" + error.getErrorMsg());
            // The SDK's error code and message are kept, and a detail code parsed from the message
            // is added.
            adapter.callLoadFail(new WMAdapterError(error.getErrorCode(), GDTAdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg()));
        }
    }
}
