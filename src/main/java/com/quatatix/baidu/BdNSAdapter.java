package com.quatatix.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splash adapter backed by a Baidu native feed ad; the listener in BdNSAdapter$1 fills
 * nativeResponse, adController and loaded on a successful load.
 */
public class BdNSAdapter extends WMCustomSplashAdapter {

    NativeResponse nativeResponse;
    BdNativeAdController adController;
    boolean loaded = false;
    private int adSlotIndex;
    private int retryCount;

    @Override
    public boolean isReady() {
        // Ready only after a load succeeded and until destroyAd, which clears the controller and
        // the flag but keeps nativeResponse.
        return loaded && nativeResponse != null && adController != null;
    }

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> info, Map<String, Object> localExtra) {
        String placementId = (String) info.get("placementId");
        new BaiduNativeManager(context, placementId).loadFeedAd(new BdNSAdapter$1(this, placementId, context, localExtra));
    }

    @Override
    public Object getChannelObject() {
        return nativeResponse;
    }

    @Override
    public void destroyAd() {
        if(adController != null){
            adController.destroy();
            adController = null;
        }
        // Reset even when no controller existed, so isReady stays false after destroy.
        loaded = false;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        try {
            if (nativeResponse != null) {
                // Only request_id is passed out; without a response or that key the result is
                // null, not an empty map.
                Object o = nativeResponse.getAdDataForKey("request_id");
                if (o != null) {
                    Map<String, Object> res = new HashMap<>();
                    res.put("request_id", o);
                    return res;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reports the auction outcome to Baidu; does nothing until an ad has loaded, and any exception
     * is printed and swallowed.
     */
    @Override
    public void notifyBiddingResult(boolean isWin, String priceName, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult:" + isWin+":"+priceName);
        try {
            if (nativeResponse != null) {
                Map info0 = WMBidUtil.getBidInfoToOut(isWin, info);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----1:" + getChannelId()+":"+isWin+":"+info+":"+info0);
                Map info1 = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, info0);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----2:" + info1);
                // Prefers the channel-specific bid info and falls back to the generic info when
                // the channel yields none.
                LinkedHashMap info2 = info1 != null ? BdAdapterProxy.castBiddingInfo(isWin, info1) : BdAdapterProxy.castBiddingInfo(isWin, info0);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----3:" + info2);
                if (isWin) {
                    // String.valueOf turns a missing key into the text "null" rather than
                    // throwing.
                    String ecpm = String.valueOf(info2.get("ecpm"));
                    BiddingResultReporter.reportWin(nativeResponse, ecpm, info2);
                } else {
                    String reason = String.valueOf(info2.get("reason"));
                    BiddingResultReporter.reportLoss(nativeResponse, reason, info2);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void showAd(Activity context, ViewGroup contentView, Map dic) {
        adController.show(context, contentView, new BdNSAdapter$2(this));
    }
}
