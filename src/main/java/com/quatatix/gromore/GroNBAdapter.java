package com.quatatix.gromore;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;

import java.util.Map;

/**
 * Banner adapter around one self-rendered feed ad. feedAd, bannerView and priceInfo are assigned
 * by the feed-load listener and its render callbacks.
 */
public class GroNBAdapter extends WMCustomBannerAdapter {
    TTFeedAd feedAd;
    PriceEntity priceInfo;
    View bannerView;
    int slotType = 0;
    int adWidth;
    int adHeight;

    @Override
    public void destroyAd() {
        if (this.feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        if (this.bannerView != null) {
            bannerView = null;
        }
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
    public View getBannerView() {
        return this.bannerView;
    }

    /**
     * Ready only after a render has stored a view. A loaded ad without a rendered view is not
     * ready.
     */
    @Override
    public boolean isReady() {
        return feedAd != null && bannerView != null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        // Despite its name, localExtras is where the host passes its server parameters.
        String slotId = GroAdapterProxy.getAdUnitIdFromMap(localExtras);
        adWidth = getIntFromServerExtra(localExtras, "adWidth");
        adHeight = getIntFromServerExtra(localExtras, "adHeight");
        TTAdSdk.createAdNative(context).loadFeedAd(GroAdapterProxy.getAdSlot(slotId, adWidth, adHeight), new GroNBAdapter$1(this, slotId, context, localExtras));
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winCPM, Map<String, Object> notifyExt) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + winCPM);
        // Any failure is caught and only printed, and then no win or loss is sent. This includes a
        // missing price: String.valueOf(null) gives "null", which parseDouble rejects.
        try {
            if (feedAd != null) {
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoToOut(isWin, notifyExt);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + notifyExt + ":" + bidInfo);
                Map<String, Object> real = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, notifyExt, bidInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + real);
                // Channel-specific bid info wins when present, and the generic map is the
                // fallback.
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
