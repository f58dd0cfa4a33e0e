package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial adapter over a self-rendered feed ad. adLoaded, feedAd and feedAdWrapper are set
 * together by the feed-load listener.
 */
public class GroNIAdapter extends WMCustomInterstitialAdapter {
    boolean adLoaded = false;
    TTFeedAd feedAd;
    FeedAdHolder feedAdWrapper;
    PriceEntity priceInfo;
    int slotType = 0;

    @Override
    public void destroyAd() {
        // The ad is released through its wrapper. Clearing the wrapper and adLoaded is what makes
        // isReady false afterwards.
        if (feedAdWrapper != null) {
            feedAdWrapper.destroy();
            feedAdWrapper = null;
        }
        adLoaded = false;
    }

    @Override
    public Object getChannelObject() {
        return this.feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (feedAd != null) {
            return GroAdapterProxy.getRequestId(feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // All three must hold. After destroyAd this is always false, even though feedAd is still
        // set.
        return adLoaded && feedAd != null && feedAdWrapper != null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        // Despite its name, localExtras is where the host passes its server parameters.
        String slotId = GroAdapterProxy.getAdUnitIdFromMap(localExtras);
        TTAdSdk.createAdNative(context).loadFeedAd(GroAdapterProxy.getAdSlot(slotId, 0, 0), new GroNIAdapter$1(this, slotId));
    }

    @Override
    public void showAd(Activity activity, HashMap localExtras, Map serverExtras) {
        feedAdWrapper.setDownloadListener(new GroNIAdapter$3(this));
        feedAdWrapper.show(activity, null, new GroNIAdapter$2(this));
    }


    @Override
    public void notifyBiddingResult(boolean isWin, String winCPM, Map<String, Object> notifyExt) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWin + ":" + winCPM);
        // Any failure is caught and only printed, and then no win or loss is sent. This includes a
        // missing or non-numeric price, because String.valueOf(null) yields "null".
        try {
            if (feedAd != null) {
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoToOut(isWin, notifyExt);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + notifyExt + ":" + bidInfo);
                Map<String, Object> real = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, notifyExt, bidInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + real);
                // Channel-specific bid info is preferred, and the generic map is used only when it
                // is null.
                if (real != null) {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWin, real);
                } else {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWin, bidInfo);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfo);
                if (isWin) {
                    feedAd.win(Double.parseDouble(String.valueOf(bidInfo.get("auctionBidToWin"))));
                } else {
                    feedAd.loss(Double.parseDouble(String.valueOf(bidInfo.get("auctionPrice"))), String.valueOf(bidInfo.get("lossReason")), String.valueOf(bidInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
