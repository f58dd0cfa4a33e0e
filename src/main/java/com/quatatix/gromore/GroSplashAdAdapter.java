/*
 * Loads and shows a splash ad through the ad SDK's mediation layer for the WindMill custom splash
 * adapter contract, acting as both the load listener and the show-time listener. loadAd requests a
 * splash sized to the real screen. The ad becomes usable only when onSplashRenderSuccess stores it
 * and sets ready; under bidding type 1 it also reports the bid price before load success. Load and
 * render failures both become callLoadFail. While the ad is displayed, the click, show and close
 * callbacks refresh the shown eCPM before forwarding the event, and notifyBiddingResult passes the
 * auction outcome back to the ad.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.splash.IWMSplashEyeAd;

import java.util.HashMap;
import java.util.Map;

public class GroSplashAdAdapter extends WMCustomSplashAdapter implements CSJSplashAd.SplashAdListener, TTAdNative.CSJSplashAdListener {
    /**
     * Set only on render success and cleared by destroyAd; showAd requires it to be non-null.
     */
    private CSJSplashAd splashAd;
    /**
     * Kept from loadAd so render success can price the bid against the same unit.
     */
    private String codeId;
    /**
     * Computed on render success only under bidding type 1; otherwise it is null when passed to
     * BiddingReporter on show.
     */
    private PriceEntity bidResult;
    private boolean loadPending = false;
    /**
     * True from render success until destroyAd; isReady also requires splashAd.
     */
    private boolean ready = false;
    /**
     * Passed to PriceUtil.fromBidding; never changed in this class.
     */
    private int slotIndex = 0;

    /**
     * getRealMetrics reports the full physical display, including areas that system decorations
     * occupy, so the requested slot matches the whole screen.
     */
    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        manager.getDefaultDisplay().getRealMetrics(metric);
        return metric;
    }

    @Override
    public void destroyAd() {
        if (splashAd != null) {
            // Clears the download listener, then destroys the mediation manager; afterwards
            // isReady is false and bidding notifications do nothing.
            splashAd.setDownloadListener(null);
            splashAd.getMediationManager().destroy();
            splashAd = null;
            ready = false;
        }
    }

    @Override
    public Object getChannelObject() {
        return splashAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        return splashAd != null ? GroAdapterProxy.getRequestId(splashAd.getMediaExtraInfo()) : null;
    }

    @Override
    public Map<String, Object> getNetworkOption() {
        // Returns an empty, non-null map when the ad, its manager or the show eCPM info is
        // missing.
        Map map = new HashMap();
        if (splashAd != null) {
            MediationSplashManager manager = splashAd.getMediationManager();
            if (manager != null) {
                MediationAdEcpmInfo mediationAdEcpmInfo = manager.getShowEcpm();
                if (mediationAdEcpmInfo != null) {
                    map.put("adnName", mediationAdEcpmInfo.getSdkName());
                    map.put("adnNetworkRitId", mediationAdEcpmInfo.getSlotId());
                    map.put("adnEcpm", mediationAdEcpmInfo.getEcpm());
                }
            }
        }
        return map;
    }

    @Override
    public IWMSplashEyeAd getSplashEyeAd() {
        // This adapter offers no splash-eye follow-up ad.
        return null;
    }

    @Override
    public boolean isReady() {
        return ready && splashAd != null;
    }

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> serverParams, Map<String, Object> localExtras) {
        codeId = GroAdapterProxy.getAdUnitIdFromMap(serverParams);
        DisplayMetrics metrics = getRealDisplayMetrics(context);
        // The slot size is the real screen size in pixels, and 3500 is passed as the SDK's load
        // timeout argument; this object receives the load, render and failure callbacks.
        TTAdSdk.createAdNative(context).loadSplashAd(GroAdapterProxy.getAdSlot(codeId, metrics.widthPixels, metrics.heightPixels), this, 3500);
    }

    @Override
    public void notifyBiddingResult(boolean isWinHb, String realPrice, Map<String, Object> winInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWinHb + ":" + realPrice);
        try {
            if (splashAd != null) {
                Map<String, Object> info = WMBidUtil.getBidInfoToOut(isWinHb, winInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWinHb + ":" + winInfo + ":" + info);
                Map<String, Object> channelInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWinHb, winInfo, info);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelInfo);
                Map<String, Object> bidInfo;
                if (null != channelInfo) {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWinHb, channelInfo);
                } else {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWinHb, info);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfo);
                if (isWinHb) {
                    // A missing key becomes the text "null", which parseDouble rejects; the
                    // exception is caught below and nothing is reported to the ad.
                    double price = Double.parseDouble(String.valueOf(bidInfo.get("auctionBidToWin")));
                    splashAd.win(price);
                } else {
                    double price = Double.parseDouble(String.valueOf(bidInfo.get("auctionPrice")));
                    String lossType = String.valueOf(bidInfo.get("lossReason"));
                    String adnNetWorkName = String.valueOf(bidInfo.get("winBidder"));
                    splashAd.loss(price, lossType, adnNetWorkName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        // Each display callback records the shown network's eCPM before forwarding, so the host
        // gets the price of the network that actually served.
        if (ad != null && ad.getMediationManager() != null) {
            setGroEcpm(PriceUtil.fromEcpm(ad.getMediationManager().getShowEcpm()));
        }
        callSplashAdClick();
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        if (ad != null && ad.getMediationManager() != null) {
            setGroEcpm(PriceUtil.fromEcpm(ad.getMediationManager().getShowEcpm()));
        }
        callSplashAdClosed();
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        if (ad != null && ad.getMediationManager() != null) {
            setGroEcpm(PriceUtil.fromEcpm(ad.getMediationManager().getShowEcpm()));
        }
        callSplashAdShow();
        // Reported after the host is told of the show; bidResult is null unless the bidding type
        // was 1.
        BiddingReporter.reportShow(GroSplashAdAdapter.this, bidResult);
    }

    @Override
    public void onSplashLoadFail(CSJAdError adError) {
        SigmobLog.i(getClass().getSimpleName() + " onSplashLoadFail:" + adError.toString());
        // The SDK message is passed both raw and mapped through GroAdapterProxy.getReason.
        callLoadFail(new WMAdapterError(adError.getCode(), GroAdapterProxy.getReason(adError.getMsg()), adError.getMsg()));
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
        // Load success alone does not make the ad usable; the adapter waits for render success.
        SigmobLog.i(getClass().getSimpleName() + " onSplashLoadSuccess");
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError adError) {
        // A render failure is reported as a load failure because the ad only counts as loaded once
        // rendered.
        callLoadFail(new WMAdapterError(adError.getCode(), GroAdapterProxy.getReason(adError.getMsg()), adError.getMsg()));
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        SigmobLog.i(getClass().getSimpleName() + " onSplashRenderSuccess");
        // A null ad is reported as a load failure rather than stored, so ready stays false.
        if (ad == null) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ttSplashAd is null"));
            return;
        }
        splashAd = ad;
        ready = true;

        // Under bidding type 1 the price is computed from the rendered ad and reported before
        // callLoadSuccess, so the host has the bid when the load completes.
        if (getBiddingType() == 1) {
            bidResult = PriceUtil.fromBidding(splashAd, slotIndex, codeId, 0);
            BidPrice bidPrice = new BidPrice(String.valueOf(bidResult.price));
            setGroC2sPriceInfo(bidResult.price, bidResult.currency, bidResult.adnId, bidResult.bidId, bidResult.sessionId, bidResult.extra);
            callLoadBiddingSuccess(bidPrice);
        }
        callLoadSuccess();
    }

    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides pixels by density and adds 0.5 before truncating, which rounds; a non-positive
        // density is treated as 1. Example: 300 px at density 2.75 gives 109.09, plus 0.5 is
        // 109.59, truncated to 109.
        return (int) (pxValue / (scale <= 0 ? 1 : scale) + 0.5f);
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map localExtras) {
        // The show-time listener is attached here rather than at load, and splashAd must already
        // have been set by render success.
        splashAd.setSplashAdListener(this);
        splashAd.showSplashView(container);
    }
}
