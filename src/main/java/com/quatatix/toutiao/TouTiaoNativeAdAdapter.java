/*
 * Wraps a BdNativeAdController as a native-ad adapter. loadAd builds the controller from the ad
 * unit id in the extra map and starts loading. The controller reports back through the
 * BiddingResultListener callbacks, which pass failure or success on to the base adapter, adding a
 * bid price first when the bidding type is 1. The query methods read the single nativeAd field and
 * return null or false until loadAd has run, and auction outcomes are turned into win or loss
 * calls on the controller.
 */
package com.quatatix.toutiao;

import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouTiaoNativeAdAdapter
        extends WMCustomNativeAdapter implements BdNativeAdController.BiddingResultListener {

    /**
     * Set by loadAd and replaced on every later load, so all other methods act on the most recent
     * request only.
     */
    private BdNativeAdController nativeAd;

    @Override
    public void destroyAd() {
         if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Only request_id is passed on; null is returned when there is no controller, no extra
        // info or no request_id entry.
        if(nativeAd != null) {
            Map<String, Object> extraInfo = nativeAd.getExtraInfo();
            if(extraInfo != null) {
                 Object request_id = extraInfo.get("request_id");
                if(request_id != null) {
                    Map<String,Object> data = new HashMap<>();
                    data.put("request_id",request_id);
                    return data;
                }
            }

        }
        return null;
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        if (nativeAd != null) {
            return  nativeAd.getAdDataList();
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // Anything the controller throws while checking readiness is swallowed and reported as not
        // ready.
        try {
            if (nativeAd != null) {
                return nativeAd.isReady();
            }
        } catch (Throwable tb) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> extra, Map<String, Object> localExtra) {
        // Passing this as listener routes the controller's load results to onNativeAdLoadSuccess
        // and onNativeAdFailToLoad below.
        nativeAd = new BdNativeAdController(TouTiaoAdapterProxy.getAdUnitIdFromMap(extra), this);
        nativeAd.loadAd(context);
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:"+isWin+":"+price);
        try {
            if (nativeAd != null) {
                Map<String, Object> bidParams = WMBidUtil.getBidInfoToOut(isWin,info);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:"+getChannelId()+":"+isWin+":"+info+":"+bidParams);
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, bidParams);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:"+bidInfo);
                 // Channel-specific bid info is preferred; the generic parameters are converted
                 // only when the channel gives none.
                 if(bidInfo != null) {
                    bidParams = TouTiaoAdapterProxy.castBiddingInfo(isWin,bidInfo);
                }else {
                     bidParams = TouTiaoAdapterProxy.castBiddingInfo(isWin,bidParams);
                 }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:"+bidParams);
                if (isWin) {
                    // A missing key turns into the string "null", which parseDouble rejects; the
                    // exception is caught below and neither win nor loss reaches the controller.
                    nativeAd.win(Double.parseDouble(String.valueOf(bidParams.get("auctionBidToWin"))));
                } else {
                    nativeAd.loss(Double.parseDouble(String.valueOf(bidParams.get("auctionPrice"))),
                            String.valueOf(bidParams.get("lossReason")),
                            String.valueOf(bidParams.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdFailToLoad:"+error.toString());
        callLoadFail(error);
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> nativeAdDataList, Object adObject) {
        SigmobLog.i(getClass().getSimpleName() + " onNativeAdLoadSuccess:" + adObject);
        // With bidding type 1 the price is the adObject's string form, or "0" when it is null, and
        // it is reported before load success.
        if (getBiddingType() == 1) {
            String price = adObject != null?String.valueOf(adObject):"0";
            callLoadBiddingSuccess(new BidPrice(price));
        }
        callLoadSuccess(nativeAdDataList);

    }
}
