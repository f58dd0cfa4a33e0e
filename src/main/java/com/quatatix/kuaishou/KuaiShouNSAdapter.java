/*
 * Serves a splash placement with a native ad from the KsAdSDK load manager. loadAd hands the
 * request to an NSNativeAdLoadListener, and that listener fills nativeAd, adHolder and loaded
 * before it reports success. showAd then renders through adHolder, and NSViewInteractionListener
 * turns the view's events into splash callbacks, so showAd needs a finished load first.
 * notifyBiddingResult converts the mediation's bid outcome into either a win price pair or an
 * exposure-failure report on the loaded ad.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;

import java.util.Map;

public class KuaiShouNSAdapter extends WMCustomSplashAdapter {


    /**
     * Set by NSNativeAdLoadListener to the first ad of a non-empty result. It is also the channel
     * object and the target of bidding reports.
     */
    KsNativeAd nativeAd;
    KuaiShouAdHolder adHolder;
    /**
     * Becomes true only in the listener's success path and is reset by destroyAd. isReady also
     * requires nativeAd and adHolder.
     */
    boolean loaded = false;
    private int requestWidth;
    private int requestHeight;

    @Override
    public void loadAd(Context context, ViewGroup container, final Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // The server config must hold the placement id as a String under placementId, or the cast
        // fails.
        String codeId = (String) serverExtra.get("placementId");
        // The listener gets this adapter twice: once as the concrete type whose fields it fills,
        // and once as the base splash adapter it uses for the channel id and log names.
        KsAdSDK.getLoadManager().loadNativeAd(codeId, new NSNativeAdLoadListener(this, this, codeId, context, serverExtra));
    }

    @Override
    public boolean isReady() {
        return loaded && nativeAd != null && adHolder != null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map localExtra) {
        adHolder.show(activity, container, new NSViewInteractionListener(this));
    }

    @Override
    public void destroyAd() {
        // destroyAd clears adHolder but leaves nativeAd set. After destroy, getChannelObject still
        // returns the ad while isReady returns false.
        if (adHolder != null) {
            adHolder.destroy();
            adHolder = null;
        }
        loaded = false;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Reads the ad through the holder rather than the nativeAd field, so this returns null
        // once destroyAd has dropped the holder.
        if (adHolder != null && adHolder.nativeAd != null) {
            return KuaiShouAdapterProxy.getRequestId(adHolder.nativeAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public Object getChannelObject() {
        return nativeAd;
    }

    @Override
    public void notifyBiddingResult(final boolean isWin, String bidPrice, Map<String, Object> extraInfo) {
        SigmobLog.i(getClass().getSimpleName() + "notifyBiddingResult:" + isWin + ":" + bidPrice);

        if (nativeAd != null) {
            // The caller's extra info map is changed in place before it is turned into bidding
            // info.
            extraInfo.put("isKS", "0");
            Map<String, Object> biddingInfo = WMBidUtil.getBidInfoToOut(isWin, extraInfo);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extraInfo + ":" + biddingInfo);
            Map<String, Object> channelBiddingInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extraInfo, biddingInfo);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelBiddingInfo);
            Map<String, Object> notifyInfo;
            // Channel-specific bid info is used when WMBidUtil produces it; otherwise the generic
            // info is converted.
            if (channelBiddingInfo != null) {
                notifyInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, channelBiddingInfo);
            } else {
                notifyInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, biddingInfo);
            }

            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + notifyInfo);
            if (isWin) {
                long winPrice;
                long lossPrice;
                Object win = notifyInfo.get("bidEcpm");
                Object loss = notifyInfo.get("lossBidEcpm");
                // A win is reported only when both prices are present. If either is missing,
                // setBidEcpm is skipped entirely.
                if (win != null && loss != null) {
                    SigmobLog.i(getClass().getSimpleName() + " ---notifyBiddingResult:" + win + ":" + loss);
                    winPrice = WMBidUtil.parseLong(win).longValue();
                    lossPrice = WMBidUtil.parseLong(loss).longValue();
                    nativeAd.setBidEcpm(winPrice, lossPrice);
                }
            } else {
                int lossReason;
                Object adExposureFailedReasonCode = notifyInfo.get("adExposureFailedReasonCode");
                // When the converted info has no reason code, the loss is reported with code 2.
                if (adExposureFailedReasonCode != null) {
                    lossReason = (Integer) adExposureFailedReasonCode;
                } else {
                    lossReason = 2;
                }
                AdExposureFailedReason reason = (AdExposureFailedReason) notifyInfo.get("adExposureFailedReason");
                nativeAd.reportAdExposureFailed(lossReason, reason);
            }
        }
    }


}
