/*
 * Serves a Kuaishou native ad as an interstitial. loadAd starts a native load, and its listener
 * sets loaded, nativeAd and adHolder. showAd then shows the holder over the activity, with a
 * download listener and a view listener that relay events to the video callbacks. isReady needs
 * all three fields set, and destroyAd releases the holder and clears loaded. Bidding results go
 * through the same conversion as in the banner adapter: won prices are set on the native ad, or an
 * exposure failure is reported.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public class KuaiShouNIAdapter extends WMCustomInterstitialAdapter {

    /**
     * Set by the load listener to the first loaded ad; destroyAd does not clear it, so
     * getChannelObject still returns it afterwards.
     */
    KsNativeAd nativeAd;
    KuaiShouAdHolder adHolder;
    /**
     * True after a non-empty load and reset by destroyAd, so isReady fails after destroy even
     * though nativeAd remains.
     */
    boolean loaded = false;

    @Override
    public void loadAd(final Context context, final Map<String, Object> serverParams, final Map<String, Object> localParams) {
        String codeId = (String) serverParams.get("placementId");
        // The adapter is passed twice: once for field access and once as the interstitial base
        // used for logging and the channel id.
        KsAdSDK.getLoadManager().loadNativeAd(codeId, new KuaiShouNINativeAdListener(this, this, codeId, context, serverParams));
    }

    @Override
    public void showAd(final Activity activity, final HashMap showConfigs, final Map localParams) {
        // Shown over the Activity's content; a download of an app ad counts as one download click.
        adHolder.setAppDownloadListener(new KuaiShouNIDownloadListener(this));
        // Each show creates a fresh download listener, so the one-time download click is reported
        // once per show.
        adHolder.show(activity, null, new KuaiShouNIViewListener(this));
    }

    @Override
    public void destroyAd() {
        if (adHolder != null) {
            adHolder.destroy();
            adHolder = null;
        }
        loaded = false;
    }

    @Override
    public boolean isReady() {
        return loaded && nativeAd != null && adHolder != null;
    }


    @Override
    public Object getChannelObject() {
        return nativeAd;
    }


    @Override
    public Map<String, Object> getMediaExtraOption() {
        // The ad is read through the holder, so this returns null once destroyAd has cleared the
        // holder.
        if (adHolder != null && adHolder.nativeAd != null) {
            return KuaiShouAdapterProxy.getRequestId(adHolder.nativeAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean biddingSuccess, String price, Map<String, Object> bidInfo) {
        SigmobLog.i(this.getClass().getSimpleName() + "notifyBiddingResult:" + biddingSuccess + ":" + price);
        // nativeAd survives destroyAd, so results are still passed on after destroy.
        if (nativeAd != null) {
            bidInfo.put("isKS", "0");
            Map fromAdxInfo = WMBidUtil.getBidInfoToOut(biddingSuccess, bidInfo);
            SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + biddingSuccess + ":" + bidInfo + ":" + fromAdxInfo);
            Map fromMSSPInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), biddingSuccess, bidInfo, fromAdxInfo);
            SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult-----2:" + fromMSSPInfo);
            Map result;
            if (fromMSSPInfo != null) {
                result = KuaiShouAdapterProxy.castBiddingInfo(biddingSuccess, fromMSSPInfo);
            } else {
                result = KuaiShouAdapterProxy.castBiddingInfo(biddingSuccess, fromAdxInfo);
            }
            SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult-----3:" + result);
            if (biddingSuccess) {
                Object bidEcpm = result.get("bidEcpm");
                Object lossBidEcpm = result.get("lossBidEcpm");
                // Both prices are needed; if either is missing, nothing is set or logged.
                if (bidEcpm != null && lossBidEcpm != null) {
                    SigmobLog.i(this.getClass().getSimpleName() + " ---notifyBiddingResult:" + bidEcpm + ":" + lossBidEcpm);
                    nativeAd.setBidEcpm(WMBidUtil.parseLong(bidEcpm), WMBidUtil.parseLong(lossBidEcpm));
                }
            } else {
                // Code 2 is the default when the map gives no code; a value that is present must
                // be an Integer.
                int reasonCode = 2;
                Object code = result.get("adExposureFailedReasonCode");
                if (code != null) {
                    reasonCode = (int) code;
                }
                AdExposureFailedReason adExposureFailedReason = (AdExposureFailedReason) result.get("adExposureFailedReason");
                nativeAd.reportAdExposureFailed(reasonCode, adExposureFailedReason);
            }
        }

    }
}
