/*
 * Serves native placements by delegating loading, readiness, destruction and bid notices to a
 * NativeAdManager that is built anew on each loadAd, with this adapter as its load listener. The
 * manager's success callback supplies the ad list and an object that carries the bid price when it
 * is a PriceEntity. For bidding type 1 that price is reported before the ads are handed to the
 * load success callback. getMediaExtraOption unwraps the first loaded ad, which may be a
 * FeedNativeAd, ExpressNativeAd or DrawNativeAd, to reach its media extra info. Bidding results
 * are turned into a map and forwarded to the manager as win or loss notices.
 */
package com.quatatix.gromore;

import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public class GroNativeAdAdapter extends WMCustomNativeAdapter implements NativeAdManager.NativeLoadListener {

    private NativeAdManager nativeAdManager;
    public PriceEntity reflectionGetPriceEntity;

    private int loadCount = 0;

    @Override
    public void destroyAd() {
        if (nativeAdManager != null) {
            // The manager reference is not cleared here, so later calls to isReady or
            // getNativeAdDataList still reach the destroyed manager.
            nativeAdManager.destroy();
        }
    }


    @Override
    public Map<String, Object> getMediaExtraOption() {
        try {
            // Only the first ad is inspected; a missing manager or a null or empty list falls
            // through to return null.
            if (nativeAdManager != null && nativeAdManager.getAds() != null && !nativeAdManager.getAds().isEmpty()) {
                if (nativeAdManager.getAds().get(0) instanceof FeedNativeAd) {
                    return GroAdapterProxy.getRequestId(((FeedNativeAd) (nativeAdManager.getAds().get(0))).ad.getMediaExtraInfo());
                } else if (nativeAdManager.getAds().get(0) instanceof ExpressNativeAd) {
                    return GroAdapterProxy.getRequestId(((ExpressNativeAd) (nativeAdManager.getAds().get(0))).ad.getMediaExtraInfo());
                } else if (nativeAdManager.getAds().get(0) instanceof DrawNativeAd) {
                    return GroAdapterProxy.getRequestId(((DrawNativeAd) (nativeAdManager.getAds().get(0))).ad.getMediaExtraInfo());
                } else {
                    // Any other wrapper type only has its class logged, and the method returns
                    // null.
                    WMLogUtil.i(getClass().getSimpleName() + "-------getMediaExtraOption clz: " + nativeAdManager.getAds().get(0).getClass());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from unwrapping the ad or looking up the request id is logged, and the
            // method then returns null as well.
            WMLogUtil.e(getClass().getSimpleName() + "-------getMediaExtraOption exception: " + e.getMessage());
        }
        return null;
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdManager != null ? nativeAdManager.getAds() : null;
    }

    @Override
    public boolean isReady() {
        try {
            // Throwable rather than Exception is caught, so any failure in the manager's readiness
            // check reports not ready.
            return nativeAdManager != null ? nativeAdManager.isReady() : false;
        } catch (Throwable e) {

            return false;
        }
    }

    @Override
    public void loadAd(Context context, Map<String, Object> tpParams, Map<String, Object> localExtras) {
        loadCount++;
        // The new manager replaces any earlier one, so later callbacks, readiness checks and
        // notices all go to the latest request.
        nativeAdManager = new NativeAdManager(GroAdapterProxy.getAdUnitIdFromMap(tpParams), this);
        nativeAdManager.loadAd(context);
    }

    @Override
    public void notifyBiddingResult(boolean win, String price, Map<String, Object> infos) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + win + ":" + price);
        try {
            // Notices are skipped when no load has been started.
            if (nativeAdManager != null) {
                Map<String, Object> map = WMBidUtil.getBidInfoToOut(win, infos);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + win + ":" + infos + ":" + map);
                Map<String, Object> channelMap = WMBidUtil.getBidInfoWithChannel(getChannelId(), win, infos, map);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelMap);
                //优先判断是否有渠道自己内部的Map，如果有就使用改Map，否则就采用通用Map
                Map<String, Object> bidInfoMap = channelMap != null ? GroAdapterProxy.castBiddingInfo(win, channelMap) : GroAdapterProxy.castBiddingInfo(win, map);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfoMap);
                if (win) {
                    //biddingResult 内部中包含了 key：auctionPrice、lossReason、winBider 等参数
                    nativeAdManager.sendWinNotice(Double.parseDouble(String.valueOf(bidInfoMap.get("auctionBidToWin"))));
                } else {
                    nativeAdManager.sendLossNotice(Double.parseDouble(String.valueOf(bidInfoMap.get("auctionPrice"))), String.valueOf(bidInfoMap.get("lossReason")), String.valueOf(bidInfoMap.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdFailToLoad:" + error.toString());
        // The manager's error is passed on unchanged.
        callLoadFail(error);
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> ads, Object adObject) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdLoadSuccess:" + adObject);
        if (getBiddingType() == 1) {
            BidPrice bidPrice;
            // The instanceof test already rules out null; the entity is kept in a public field and
            // its values become the C2S price info.
            if (adObject != null && adObject instanceof PriceEntity) {
                reflectionGetPriceEntity = (PriceEntity) adObject;
                bidPrice = new BidPrice(String.valueOf(reflectionGetPriceEntity.price));
                setGroC2sPriceInfo(reflectionGetPriceEntity.price, reflectionGetPriceEntity.currency,reflectionGetPriceEntity.bidding,reflectionGetPriceEntity.channel,reflectionGetPriceEntity.priceSource,reflectionGetPriceEntity.timestamp);
            } else {
                // Without a PriceEntity the bid is reported as 0.0, and no C2S price info is set.
                bidPrice = new BidPrice("0.0");
            }
            // The bidding success precedes callLoadSuccess, in the same order as FeedLoadListener
            // uses for splash.
            callLoadBiddingSuccess(bidPrice);
        }
        callLoadSuccess(ads);
    }
}
