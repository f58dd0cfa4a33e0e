/*
 * Serves an interstitial slot through a ChannelAd wrapper. loadAd builds the wrapper and starts
 * the load, and the wrapper reports back through the ChannelAdListener methods; each one forwards
 * to the matching call* hook of the base adapter. showAd, isReady, getChannelObject and
 * getMediaExtraOption all read the single channelAd field, so loadAd must run first, and destroyAd
 * clears the field. Bidding results are converted into a result map and handed to the wrapper.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class KuaiShouInterstitialAdapter extends WMCustomInterstitialAdapter implements ChannelAd.ChannelAdListener {
    private ChannelAd channelAd;

    @Override
    public void loadAd(final Context context, final Map<String, Object> serverParams, final Map<String, Object> localParams) {
        // Interstitial type 1 is a video ad, served by a full-screen video ad.
        channelAd = new ChannelAd((String) serverParams.get("placementId"), getBiddingType() == 1, this);
        // The load result comes later through the listener methods below, not as a return value.
        channelAd.load(getInterstitialAdType() == 1);
    }

    @Override
    public void showAd(final Activity activity, final HashMap showConfigs, final Map localParams) {
        // Requires a prior loadAd, which sets channelAd.
        channelAd.show(activity);
    }

    @Override
    public void destroyAd() {
        if (null != channelAd) {
            channelAd.destroy();
            // Once the field is cleared, isReady returns false and getChannelObject falls back to
            // the superclass value.
            channelAd = null;
        }
    }

    @Override
    public boolean isReady() {
        // Any Throwable from the wrapper is logged and treated as not ready, so a failing check
        // never reaches the caller.
        try {
            if (channelAd != null) {
                return channelAd.isReady();
            }
        } catch (Throwable throwable) {
            SigmobLog.e("ks isReady fail:", throwable);
        }
        return false;
    }


    @Override
    public Map<String, Object> getMediaExtraOption() {
        Map<String, Object> mediaExtraInfo;
        if (channelAd == null) return null;
        // The loaded ad is either a full-screen video ad or an interstitial ad, and the proxy
        // pulls the request id from its media extra info; any other type, or no ad, gives null.
        if (channelAd.getAd() instanceof KsFullScreenVideoAd) {
            mediaExtraInfo = ((KsFullScreenVideoAd) channelAd.getAd()).getMediaExtraInfo();
        } else if (channelAd.getAd() instanceof KsInterstitialAd) {
            mediaExtraInfo = ((KsInterstitialAd) channelAd.getAd()).getMediaExtraInfo();
        } else {
            return null;
        }
        return KuaiShouAdapterProxy.getRequestId(mediaExtraInfo);
    }

    @Override
    public void notifyBiddingResult(boolean biddingSuccess, String price, Map<String, Object> bidInfo) {
        SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult " + biddingSuccess + ":" + price);
        try {
            if (channelAd != null) {
                // The flag is written into the caller's map, so the caller also sees the change.
                bidInfo.put("isKS", "0");
                Map fromAdxInfo = WMBidUtil.getBidInfoToOut(biddingSuccess, bidInfo);
                SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + biddingSuccess + ":" + bidInfo + ":" + fromAdxInfo);
                Map fromMSSPInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), biddingSuccess, bidInfo, fromAdxInfo);
                SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult-----2:" + fromMSSPInfo);
                Map result;
                // The channel-specific map is used when there is one; otherwise the general
                // outbound bid info is converted.
                if (fromMSSPInfo != null) {
                    result = KuaiShouAdapterProxy.castBiddingInfo(biddingSuccess, fromMSSPInfo);
                } else {
                    result = KuaiShouAdapterProxy.castBiddingInfo(biddingSuccess, fromAdxInfo);
                }
                SigmobLog.i(this.getClass().getSimpleName() + " notifyBiddingResult-----3:" + result);
                channelAd.notifyBiddingResult(biddingSuccess, result);
            }
        } catch (Exception e) {
            // Exceptions while building or passing the result are only printed, so a bidding
            // notice never fails the caller.
            e.printStackTrace();
        }
    }

    @Override
    public Object getChannelObject() {
        if (null != channelAd) {
            return channelAd.getAd();
        }
        return super.getChannelObject();
    }


    @Override
    public void adapterDidLoadBiddingPriceSuccess(String bidPrice) {
        // The price string from the wrapper is passed unchanged into the base adapter's bidding
        // callback.
        callLoadBiddingSuccess(new BidPrice(bidPrice));
    }

    @Override
    public void onInterstitialAdLoadSuccess(Object ad) {
        callLoadSuccess(ad);
    }

    /**
     * Preload success is not reported; only full load success reaches callLoadSuccess.
     */
    @Override
    public void onInterstitialAdPreLoadSuccess() {

    }

    @Override
    public void onInterstitialAdFailToLoad(WMAdapterError adError) {
        callLoadFail(adError);
    }

    @Override
    public void onInterstitialAdStartPlaying() {
        // Interstitial events are reported through the base class's video hooks: start maps to
        // show and play end maps to play complete.
        callVideoAdShow();
    }

    @Override
    public void onInterstitialAdClick() {
        callVideoAdClick();
    }

    @Override
    public void onInterstitialAdClose() {
        callVideoAdClosed();
    }

    @Override
    public void onInterstitialAdPlayEnd() {
        callVideoAdPlayComplete();
    }

    @Override
    public void onInterstitialAdFailToPlaying(WMAdapterError adError) {
        callVideoAdPlayError(adError);
    }
}
