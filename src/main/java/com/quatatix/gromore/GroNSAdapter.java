/*
 * Serves a splash placement by showing a non-express feed ad from TTAdSdk. loadAd requests feed
 * ads for the slot id in serverParams and hands FeedLoadListener this adapter. That listener fills
 * feedAd, adHolder, loaded and priceEntity, which isReady, showAd and the bidding notices then
 * read. showAd gives the holder a SplashInteractionListener so that show, click and close events
 * reach the splash callbacks.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;

import java.util.Map;

public class GroNSAdapter extends WMCustomSplashAdapter {

    boolean loaded = false;
    TTFeedAd feedAd;
    FeedAdHolder adHolder;
    int adIndex = 0;
    private int adSlotCount;
    private int adSlotIndex;
    PriceEntity priceEntity;

    @Override
    public void destroyAd() {
        // Clearing adHolder and loaded makes isReady return false afterwards, while feedAd stays
        // set, so getChannelObject and getMediaExtraOption still see the last ad.
        if (adHolder != null) {
            adHolder.destroy();
            adHolder = null;
        }
        loaded = false;
    }

    @Override
    public Object getChannelObject() {
       return feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns null until a feed ad has been loaded; otherwise it passes that ad's media extra
        // info to GroAdapterProxy.getRequestId.
        return feedAd != null ? GroAdapterProxy.getRequestId(feedAd.getMediaExtraInfo()) : null;
    }

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> serverParams, Map<String, Object> localParams) {
        String slotId = GroAdapterProxy.getAdUnitIdFromMap(serverParams);
        // The result arrives later in FeedLoadListener, which keeps the slot id for its failure
        // messages and price entity.
        TTAdSdk.createAdNative(context).loadFeedAd(GroAdapterProxy.getAdSlot(slotId, 0, 0), new FeedLoadListener(this, slotId));
    }

    @Override
    public boolean isReady() {
        // All three must hold, because destroyAd clears only the holder and the flag, and the
        // listener only sets loaded once it has an ad.
        return loaded && feedAd != null && adHolder != null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup container, Map params) {
        // Requires a successful load first, since adHolder is assigned only by FeedLoadListener.
        adHolder.show(activity, container, new SplashInteractionListener(this));
    }


    @Override
    public void notifyBiddingResult(boolean win, String price, Map<String, Object> infos) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + win + ":" + price);
        try {
            // Without a loaded ad the bidding result is dropped.
            if (feedAd != null) {
                Map<String, Object> map = WMBidUtil.getBidInfoToOut(win, infos);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + win + ":" + infos + ":" + map);
                Map<String, Object> channelMap = WMBidUtil.getBidInfoWithChannel(getChannelId(), win, infos, map);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelMap);
                //优先判断是否有渠道自己内部的Map，如果有就使用改Map，否则就采用通用Map
                Map<String, Object> bidInfoMap = channelMap != null ? GroAdapterProxy.castBiddingInfo(win, channelMap) : GroAdapterProxy.castBiddingInfo(win, map);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfoMap);
                if (win) {
                    //biddingResult 内部中包含了 key：auctionPrice、lossReason、winBider 等参数
                    feedAd.win(Double.parseDouble(String.valueOf(bidInfoMap.get("auctionBidToWin"))));
                } else {
                    feedAd.loss(Double.parseDouble(String.valueOf(bidInfoMap.get("auctionPrice"))), String.valueOf(bidInfoMap.get("lossReason")), String.valueOf(bidInfoMap.get("winBidder")));
                }
            }
        } catch (Exception e) {
            // Any Exception from building the maps or parsing prices is only printed, so it does
            // not reach the caller.
            e.printStackTrace();

        }
    }
}
