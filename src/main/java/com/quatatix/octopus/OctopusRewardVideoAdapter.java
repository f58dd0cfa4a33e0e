/*
 * Adapts the SDK's RewardVideoAd to WMCustomRewardAdapter. loadAd creates the ad with
 * OctopusRewardVideoAdLoadListener, which reports loading, playback and reward back to this
 * adapter. showAd, readiness, the request id and bidding notices all act on the same rewardVideoAd
 * field. While that field is unset, they do nothing or return null or false.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.octopus.ad.RewardVideoAd;

import java.util.HashMap;
import java.util.Map;

public class OctopusRewardVideoAdapter extends WMCustomRewardAdapter {
    /**
     * Package-visible so the load listener can read the price when the ad loads.
     */
    RewardVideoAd rewardVideoAd;
    private final String logTag = getClass().getSimpleName();

    @Override
    public void loadAd(Context context, Map<String, Object> serverInfo, Map<String, Object> localInfo) {
        // The load listener is handed to the constructor. No separate load call follows in this
        // method.
        rewardVideoAd = new RewardVideoAd(context, (String) serverInfo.get("placementId"), new OctopusRewardVideoAdLoadListener(this));
    }

    @Override
    public void showAd(Activity activity, HashMap<String, Object> serverInfo, Map<String, Object> localInfo) {
        // Without a loaded ad object, show is skipped silently.
        if (rewardVideoAd != null) {
            rewardVideoAd.show(activity);
        }
    }

    public Object getChannelObject() {

        return rewardVideoAd;
    }

    public void destroyAd() {

        if (rewardVideoAd != null) {
            // Clearing the field makes isReady return false, getChannelObject return null, and
            // later bidding calls send nothing.
            rewardVideoAd = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isBiddingWin, String price, Map<String, Object> bidInfo) {
        SigmobLog.i(logTag + " notifyBiddingResult " + isBiddingWin + ":" + price);
        try {
            if (rewardVideoAd != null) {
                // Uses the channel-specific bid map when getBidInfoWithChannel returns one, and
                // the generic map otherwise, before castBiddingInfo converts it.
                Map<String, String> mapToOut = WMBidUtil.getBidInfoToOut(isBiddingWin, bidInfo);
                SigmobLog.i(logTag + " notifyBiddingResult-----1:" + getChannelId() + ":" + isBiddingWin + ":" + bidInfo + ":" + mapToOut);
                Map<String, String> mapOption = WMBidUtil.getBidInfoWithChannel(getChannelId(), isBiddingWin, bidInfo, mapToOut);
                SigmobLog.i(logTag + " notifyBiddingResult-----2:" + mapOption);
                Map<String, Object> adapterInfo = null;
                if (mapOption != null) {
                    adapterInfo = OctopusAdapterProxy.castBiddingInfo(isBiddingWin, mapOption);
                } else {
                    adapterInfo = OctopusAdapterProxy.castBiddingInfo(isBiddingWin, mapToOut);
                }
                SigmobLog.i(logTag + " notifyBiddingResult-----3:" + adapterInfo);
                // A win notice needs a bidEcpm value. A loss always sends the parsed auctionPrice
                // with code "1002" and description "OTHER".
                if (isBiddingWin) {
                    Object bidEcmp = adapterInfo.get("bidEcpm");
                    if (bidEcmp != null) {
                        SigmobLog.i(this.getClass().getSimpleName() + " ---notifyBiddingResult:" + bidEcmp);
                        rewardVideoAd.sendWinNotice(WMBidUtil.parseInt(bidEcmp));
                    }
                } else {
                    int lossEcmp = WMBidUtil.parseInt(String.valueOf(adapterInfo.get("auctionPrice")));
                    rewardVideoAd.sendLossNotice(lossEcmp, "1002", "OTHER");
                }

            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so bidding never fails toward the caller.
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (rewardVideoAd != null) {
            Map<String, Object> map = new HashMap<>();
            // The SDK request id is exposed under "request_id". Before loadAd or after destroyAd,
            // this returns null.
            map.put("request_id", rewardVideoAd.getRequestId());
            return map;
        }
        return null;
    }


    @Override
    public boolean isReady() {
        // Ready needs both an ad object from loadAd and the SDK's own validity check.
        return rewardVideoAd != null && rewardVideoAd.isValid();
    }
}
