/*
 * Wraps an SDK splash ad for the framework's splash adapter, and acts as its own SDK listener.
 * loadAd only fetches the ad, and showAd later displays it in the given container. onADLoaded
 * records the time value the SDK passes, marks the ad loaded, reports an eCPM bid price in bidding
 * mode and then reports load success. isReady treats that value as a deadline on the
 * elapsedRealtime clock. onNoAD uses isLoaded to route an error to show-failure or load-failure.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.splash.IWMSplashEyeAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GDTSplashAdAdapter extends WMCustomSplashAdapter implements SplashADListener {
    private String tag = getClass().getSimpleName();
    private SplashAD splashAd;
    /**
     * While keepAd is true, destroyAd keeps the SplashAD reference, but it still resets isLoaded
     * and the expiry, so isReady turns false.
     */
    private boolean keepAd = false;
    private boolean needDownloadConfirm = false;
    /**
     * Zero means no loaded ad. Otherwise it holds the value from onADLoaded, which isReady
     * compares with SystemClock.elapsedRealtime().
     */
    private long expireTime;
    private boolean isLoaded = false;

    SplashEyeAdHolder splashEyeAd;
    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        // Both are reset, so isReady stays false and errors count as load failures until the new
        // ad arrives.
        isLoaded = false;
        expireTime = 0;
        splashAd = new SplashAD(context, GDTAdapterProxy.getAdUnitIdFromMap(serverExtras), this);
        // This fetches without displaying. Display happens only when showAd passes a container.
        splashAd.fetchAdOnly();
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map localExtras) {
        // loadAd must run first, because splashAd is null before it and after a destroyAd without
        // keepAd.
        splashAd.showAd(container);
    }

    @Override
    public void destroyAd() {
        if (splashAd != null && !keepAd) {
            splashAd = null;
        }
        isLoaded = false;
        expireTime = 0;

    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onADExposure() {
        SigmobLog.i(tag + "---onADExposure");
        // The show is reported on exposure. onADPresent only logs.
        callSplashAdShow();
    }

    @Override
    public void onADClicked() {
        SigmobLog.i(tag + "---onADClicked");
        callSplashAdClick();
    }

    @Override
    public void onADDismissed() {
        SigmobLog.i(tag + "---onADDismissed");
        callSplashAdClosed();
    }

    @Override
    public void onNoAD(final AdError adError) {
        SigmobLog.i(getClass().getName() + " onError: " + adError.getErrorCode() + ":" + adError.getErrorMsg());
        // Once onADLoaded has set isLoaded, a no-ad error is reported as a show error. Before
        // that, it is a load failure.
        if (isLoaded) {
            callSplashAdShowError(new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
        } else {
            callLoadFail(new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
        }
    }

    @Override
    public void onADPresent() {
        SigmobLog.i(tag + "---onADPresent");
    }

    @Override
    public void onADLoaded(long l) {
        SigmobLog.i(tag + "---onADLoaded");
        expireTime = l;
        isLoaded = true;
        if (splashAd != null) {
            if (needDownloadConfirm) {
                splashAd.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
            }
        }
        // In bidding mode (type 1), the SDK eCPM is reported as a string price before load
        // success. For example, an eCPM of 1500 becomes BidPrice "1500".
        if (splashAd != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(splashAd.getECPM())));
        }
        callLoadSuccess(splashAd);
    }

    @Override
    public void gdtNoadNotify(String errorCode, HashMap<String, Object> options) {
        GdtUtil.noAdReplace(errorCode, options);
    }

    @Override
    public void notifyBiddingResult(boolean isBidSuc, String price,Map<String, Object> info) {
        GdtNotifyBiddingResult.notifyBiddingResult(isBidSuc,info,splashAd,this);

    }

    @Override
    public boolean isReady() {
        // Example: with expireTime 90000, the ad is ready at elapsedRealtime 80000 but not at
        // 90000. An expireTime of 0 is never ready.
        return expireTime > 0 && SystemClock.elapsedRealtime() < expireTime;
    }

    @Override
    public String getS2sResultUrl(boolean successful, String auctionUrl, HashMap<String, String> biddingInfo) {
        WMLogUtil.i(getClass().getSimpleName() + "------getS2sResultUrl "  + biddingInfo);
        // A non-empty auction URL gets its macros filled from the bidding info. Otherwise the base
        // class result is used.
        if (!TextUtils.isEmpty(auctionUrl)) {
            Map<String, Object> info = GDTAdapterProxy.castBiddingInfo(successful, biddingInfo);
            return GdtUtil.s2sMacroReplace(auctionUrl, info);
        }
        return super.getS2sResultUrl(successful, auctionUrl, biddingInfo);
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (splashAd != null) {
            return GDTAdapterProxy.getRequestId(splashAd.getExtraInfo());
        }
        return null;
    }

    @Override
    public Object getChannelObject() {
        return splashAd;
    }

    @Override
    public IWMSplashEyeAd getSplashEyeAd() {
        return splashEyeAd;
    }



}
