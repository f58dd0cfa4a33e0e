/*
 * Loads a Kuaishou native ad and serves it as a banner. loadAd stores the requested size and
 * starts a native load. Its listener writes nativeAd and bannerView straight into this object's
 * package-private fields, and isReady needs both. notifyBiddingResult converts the bid info, then
 * either sets the won prices on the native ad or reports an exposure failure.
 */
package com.quatatix.kuaishou;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;

import java.util.Map;

public class KuaiShouNBAdapter extends WMCustomBannerAdapter {

    /**
     * Set by the load listener to the first loaded ad; read for bidding, for media extra info and
     * as the channel object.
     */
    KsNativeAd nativeAd;
    /**
     * Set only after the banner renders a non-null view.
     */
    View bannerView;
    /**
     * Read by the load listener when it builds the banner view manager.
     */
    int bannerWidth;
    int bannerHeight;

    @Override
    public void loadAd(final Context context, final Map<String, Object> serverParams, final Map<String, Object> localParams) {
        String codeId = (String) serverParams.get("placementId");
        // The size must be set before the load answers: the listener reads it to render.
        bannerWidth = getIntFromServerExtra(serverParams, "adWidth");
        bannerHeight = getIntFromServerExtra(serverParams, "adHeight");
        // Results arrive through the listener, which writes back into this adapter's fields.
        KsAdSDK.getLoadManager().loadNativeAd(codeId, new KuaiShouNBNativeAdListener(this, codeId, context, serverParams));
    }

    @Override
    public boolean isReady() {
        return nativeAd != null && bannerView != null;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public void destroyAd() {
        // Both references are dropped, so isReady turns false; no call is made on the ad itself.
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public Object getChannelObject() {
        return nativeAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (null != nativeAd) {
            return KuaiShouAdapterProxy.getRequestId(nativeAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean biddingSuccess, String price, Map<String, Object> bidInfo) {
        SigmobLog.i(this.getClass().getSimpleName() + "notifyBiddingResult:" + biddingSuccess + ":" + price);
        // Nothing happens if no ad has loaded.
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
            // On a win both prices must be present; if either one is missing, no price is set.
            if (biddingSuccess) {
                Object bidEcpm = result.get("bidEcpm");
                Object lossBidEcpm = result.get("lossBidEcpm");
                SigmobLog.i(this.getClass().getSimpleName() + " ---notifyBiddingResult:" + bidEcpm + ":" + lossBidEcpm);
                if (bidEcpm != null && lossBidEcpm != null) {
                    nativeAd.setBidEcpm(WMBidUtil.parseLong(bidEcpm), WMBidUtil.parseLong(lossBidEcpm));
                }
            } else {
                // Reason code 2 is the default when the result map has none; a value that is
                // present must be an Integer for the cast.
                int reasonCode = 2;
                Object code = result.get("adExposureFailedReasonCode");
                if (code != null) {
                    reasonCode = (int) code;
                }
                // The reason object is passed on as found and may be null if the map lacks it.
                AdExposureFailedReason adExposureFailedReason = (AdExposureFailedReason) result.get("adExposureFailedReason");
                nativeAd.reportAdExposureFailed(reasonCode, adExposureFailedReason);
            }
        }
    }
}
