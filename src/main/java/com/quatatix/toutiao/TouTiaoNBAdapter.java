/*
 * Banner adapter that loads a single feed ad and renders it into a banner view. loadAd reads the
 * unit id and the adWidth and adHeight server extras, then requests a feed ad whose callbacks go
 * to NBFeedListener, which fills feedAd and bannerView. Readiness, the banner view, the channel
 * object and the media extras are all read from these two fields.
 */
package com.quatatix.toutiao;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;

import java.util.HashMap;
import java.util.Map;

public class TouTiaoNBAdapter extends WMCustomBannerAdapter {

    TTFeedAd feedAd;
    View bannerView;

    /**
     * Banner size from the server extras; NBFeedListener reads these to size the
     * BannerViewManager, so they are set before the request starts.
     */
    int width;
    int height;

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String codeId = TouTiaoAdapterProxy.getAdUnitIdFromMap(serverExtra);
        width = getIntFromServerExtra(serverExtra, "adWidth");
        height = getIntFromServerExtra(serverExtra, "adHeight");
        TTAdSdk.createAdNative(context).loadFeedAd(TouTiaoAdapterProxy.getAdSlot(codeId, width, height), new NBFeedListener(this, codeId, context, serverExtra));
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return feedAd != null && bannerView != null;
    }

    @Override
    public void destroyAd() {
        if (feedAd != null) {
            // The ad is destroyed and both fields are cleared, so isReady returns false
            // afterwards.
            feedAd.destroy();
            feedAd = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns a new map holding only "request_id" from the ad's media extra info, or null when
        // there is no ad, no info map or no such entry.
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
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isSuccess + ":" + price);
        try {
            if (feedAd != null) {

                // WMBidUtil converts the bid info first, then a channel-specific version is tried.
                // When that is null the converted map is used instead, and
                // TouTiaoAdapterProxy.castBiddingInfo produces the keys read below.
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

                // A win sends "auctionBidToWin" as a double, so "12.5" becomes 12.5; a loss sends
                // "auctionPrice", "lossReason" and "winBidder". A value that does not parse
                // throws, and the catch only prints it.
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
