/*
 * Splash adapter that shows a feed ad inside the container given to showAd. loadAd sizes the ad
 * slot to the screen, then NSFeedListener stores the returned ad, its TouTiaoFeedAdHolder and the
 * load flag, which isReady checks together. showAd hands the container and an
 * NSInteractionListener to the holder, and destroyAd releases the holder. The media extras, the
 * channel object and bidding notices all read feedAd.
 */
package com.quatatix.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;

import java.util.HashMap;
import java.util.Map;

public class TouTiaoNSAdapter extends WMCustomSplashAdapter {

    /**
     * Screen width and height in pixels, taken from the display metrics of the loading context on
     * each load.
     */
    private int splashWidth;
    private int splashHeight;

    TTFeedAd feedAd;

    TouTiaoFeedAdHolder feedHolder;
    boolean adLoaded = false;

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String codeId = TouTiaoAdapterProxy.getAdUnitIdFromMap(serverExtra);
        splashWidth = context.getResources().getDisplayMetrics().widthPixels;
        splashHeight = context.getResources().getDisplayMetrics().heightPixels;
        TTAdSdk.createAdNative(context).loadFeedAd(TouTiaoAdapterProxy.getAdSlot(codeId, splashWidth, splashHeight), new NSFeedListener(this, codeId));
    }

    @Override
    public boolean isReady() {
        // NSFeedListener sets all three before success is reported, and destroyAd clears adLoaded
        // and feedHolder.
        return adLoaded && feedAd != null && feedHolder != null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map localExtras) {
        feedHolder.show(activity, container, new NSInteractionListener(this));
    }

    @Override
    public void destroyAd() {
        if (feedHolder != null) {
            feedHolder.destroy();
            feedHolder = null;
        }
        adLoaded = false;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns a fresh map with just "request_id", or null if the ad, its media extra info or
        // that entry is missing.
        if (feedAd != null) {
            Map<String, Object> mediaExtraInfo = feedAd.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                Object request_id = mediaExtraInfo.get("request_id");
                if (request_id != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("request_id", request_id);
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    public Object getChannelObject() {
        return feedAd;
    }

    @Override
    public void notifyBiddingResult(boolean isSuccess, String price, Map<String, Object> bidInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isSuccess + ":" + price);
        try {
            if (feedAd != null) {
                // WMBidUtil converts the bid info, then a channel-specific map is tried.
                // castBiddingInfo is applied to whichever is non-null, and the channel map takes
                // priority.
                Map realBid = WMBidUtil.getBidInfoToOut(isSuccess, bidInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isSuccess + ":" + bidInfo + ":" + realBid);
                Map channelInfo =
                        WMBidUtil.getBidInfoWithChannel(getChannelId(), isSuccess, bidInfo, realBid);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelInfo);

                Map finalBid;
                if (channelInfo != null) {
                    finalBid = TouTiaoAdapterProxy.castBiddingInfo(isSuccess, channelInfo);
                } else {
                    finalBid = TouTiaoAdapterProxy.castBiddingInfo(isSuccess, realBid);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + finalBid);

                // A winning "auctionBidToWin" of "6.0" is sent to win as 6.0; a loss sends the
                // parsed "auctionPrice" with "lossReason" and "winBidder" as strings. Any
                // exception is printed and swallowed.
                if (isSuccess) {
                    feedAd.win(Double.parseDouble(String.valueOf(finalBid.get("auctionBidToWin"))));
                } else {
                    feedAd.loss(Double.parseDouble(String.valueOf(finalBid.get("auctionPrice"))),
                            String.valueOf(finalBid.get("lossReason")), String.valueOf(finalBid.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
