/*
 * Loads a KsAdSDK splash screen ad and serves it through the mediation splash callbacks.
 * onSplashScreenAdLoad stores the ad, sets adReady and reports the bid price and load success;
 * onError reports the failure. showAd puts the SDK's view into the given container. After that,
 * show, click, skip, close and show-error events are each forwarded to one splash callback.
 * adReady and splashAd are the state shared by load, show, destroy and bidding, and destroyAd
 * clears both.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.Map;

public class KuaiShouSplashAdAdapter extends WMCustomSplashAdapter implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {

    /**
     * Set only in onSplashScreenAdLoad and cleared by destroyAd. isReady also checks splashAd,
     * because a null ad still sets this flag.
     */
    private boolean adReady = false;
    private KsSplashScreenAd splashAd;

    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getSimpleName();

    @Override
    public void loadAd(Context context, ViewGroup container, final Map<String, Object> info, Map<String, Object> localExtra) {
        // This adapter is both listeners: the load answers in onError or onSplashScreenAdLoad.
        KsAdSDK.getLoadManager().loadSplashScreenAd((String) info.get("placementId"), this);
    }

    @Override
    public boolean isReady() {
        return adReady && splashAd != null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map localExtra) {
        // The container is emptied first so the splash view is its only child. The view is built
        // with this adapter as its interaction listener, and splashAd must already be loaded.
        container.removeAllViews();
        container.addView(splashAd.getView(activity, this));
    }


    @Override
    public void destroyAd() {
        // Only the reference is dropped; the SDK ad gets no release call.
        if (splashAd != null) {
            splashAd = null;
        }
        adReady = false;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns null after destroyAd or before a load, since both leave splashAd null.
        if (splashAd != null) {
            return KuaiShouAdapterProxy.getRequestId(splashAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public Object getChannelObject() {
        return splashAd;
    }


    @Override
    public void notifyBiddingResult(final boolean isWin, String bidPrice, Map<String, Object> extraInfo) {
        SigmobLog.i(logTag + " notifyBiddingResult " + isWin + ":" + bidPrice);

        // Any Exception from the conversion or the SDK report calls is printed and not rethrown.
        try {
            if (splashAd != null) {
                // The caller's extra info map is marked in place before it is converted.
                extraInfo.put("isKS", "0");
                Map<String, Object> biddingInfo = WMBidUtil.getBidInfoToOut(isWin, extraInfo);
                SigmobLog.i(logTag + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extraInfo + ":" + biddingInfo);
                Map<String, Object> channelBiddingInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extraInfo, biddingInfo);
                SigmobLog.i(logTag + " notifyBiddingResult-----2:" + channelBiddingInfo);
                Map<String, Object> notifyInfo;
                // Channel-specific bid info takes precedence when WMBidUtil returns it; otherwise
                // the generic info is converted.
                if (channelBiddingInfo != null) {
                    notifyInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, channelBiddingInfo);
                } else {
                    notifyInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, biddingInfo);
                }

                SigmobLog.i(logTag + " notifyBiddingResult-----3:" + notifyInfo);
                if (isWin) {
                    long winPrice;
                    long lossPrice;
                    Object win = notifyInfo.get("bidEcpm");
                    Object loss = notifyInfo.get("lossBidEcpm");
                    // The win reaches the SDK only when both prices are present.
                    if (win != null && loss != null) {
                        SigmobLog.i(getClass().getSimpleName() + " ---notifyBiddingResult:" + win + ":" + loss);
                        winPrice = WMBidUtil.parseLong(win).longValue();
                        lossPrice = WMBidUtil.parseLong(loss).longValue();
                        splashAd.setBidEcpm(winPrice, lossPrice);
                    }
                } else {
                    int lossReason;
                    Object adExposureFailedReasonCode = notifyInfo.get("adExposureFailedReasonCode");
                    // With no reason code, the loss is reported with code 2, along with whatever
                    // reason object the converted info carries.
                    if (adExposureFailedReasonCode != null) {
                        lossReason = (Integer) adExposureFailedReasonCode;
                    } else {
                        lossReason = 2;
                    }
                    AdExposureFailedReason reason = (AdExposureFailedReason) notifyInfo.get("adExposureFailedReason");
                    SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----4: winEcpm " + reason.winEcpm + " " + reason.adUserName);
                    splashAd.reportAdExposureFailed(lossReason, reason);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onError(int code, String reason) {

        SigmobLog.i(logTag + " onError: " + code + ":" + reason);

        // Load errors keep the SDK's own code and message.
        callLoadFail(new WMAdapterError(code, reason));

    }

    @Override
    public void onRequestResult(int adNumber) {

        // Only logged; the number of ads has no effect on state.
        SigmobLog.i(logTag + " onRequestResult:" + adNumber);
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ad) {

        SigmobLog.i(logTag + "---onSplashScreenAdLoad");
        splashAd = ad;
        // adReady is set before the null check. After a null ad, isReady still returns false, but
        // only because splashAd is null.
        adReady = true;

        if (ad != null) {
            // With bidding type 1, the ad's eCPM is reported as a decimal string bid price before
            // load success.
            if (getBiddingType() == 1) {
                BidPrice bidPrice = new BidPrice(String.valueOf(splashAd.getECPM()));
                callLoadBiddingSuccess(bidPrice);
            }
        }

        // A null ad is a failed load.
        if (ad != null) {
            callLoadSuccess(ad);
        } else {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "splash ad is null"));
        }
    }

    @Override
    public void onAdShowStart() {
        // Show start maps to the splash show callback. The later show-phase events map the same
        // way: end to closed, click to click, skip to skipped, and show error to show error with
        // the SDK's code and message.
        SigmobLog.i(logTag + "----onAdShowStart");
        callSplashAdShow();

    }

    @Override
    public void onAdShowEnd() {
        SigmobLog.i(logTag + "----onAdShowEnd");
        callSplashAdClosed();
    }

    @Override
    public void onAdClicked() {

        SigmobLog.i(logTag + "---onAdClicked");
        callSplashAdClick();
    }

    @Override
    public void onSkippedAd() {
        SigmobLog.i(logTag + "----onSkippedAd");
        callSplashAdSkipped();
    }

    @Override
    public void onAdShowError(int code, String msg) {
        SigmobLog.i(logTag + "----onAdShowError: " + code + ":" + msg);
        callSplashAdShowError(new WMAdapterError(code, msg));
    }

    @Override
    public void onDownloadTipsDialogShow() {
        // The download-tips dialog events are only logged and change no state.
        SigmobLog.i(logTag + " onDownloadTipsDialogShow");
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        SigmobLog.i(logTag + " onDownloadTipsDialogDismiss");
    }

    @Override
    public void onDownloadTipsDialogCancel() {
        SigmobLog.i(logTag + " onDownloadTipsDialogCancel");
    }
}
