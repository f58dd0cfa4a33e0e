package com.quatatix.kuaishou;

import com.kwad.sdk.api.KsAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivatb.base.WMBidUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts the host's data into the shape the network takes: an ad's request id and a bidding result.
 */
public class KuaiShouAdapterProxy {

    /**
     * The request_id of an ad's media extra info as its own map, or null when there is none.
     */
    public static Map<String, Object> getRequestId(Map<String, Object> mediaExtraInfo) {
        // A key that is present but holds null counts as missing.
        if (mediaExtraInfo == null || mediaExtraInfo.get("request_id") == null) {
            return null;
        }
        // A new map holding only request_id, so the rest of the media info is not passed on.
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", mediaExtraInfo.get("request_id"));
        return map;
    }

    /**
     * The host's bidding info in the network's keys. A win gives the price paid (auctionPrice) as
     * bidEcpm and the price that had to be beaten (auctionBidToWin) as lossBidEcpm; a loss gives the
     * lossReason as an Integer code and who won at what price as the reason.
     */
    public static Map<String, Object> castBiddingInfo(boolean win, Map<String, ?> info) {
        Map<String, Object> result = new HashMap<>();
        if (win) {
            // Values pass as the host gave them; notifyBiddingResult parses them later.
            result.put("bidEcpm", info.get("auctionPrice"));
            result.put("lossBidEcpm", info.get("auctionBidToWin"));
        } else {
            if (info.get("lossReason") != null) {
                // Goes through String.valueOf, so an Integer or a String code is read the same
                // way.
                result.put("adExposureFailedReasonCode", WMBidUtil.parseInt(String.valueOf(info.get("lossReason"))));
            }
            // The reason object is built even without a lossReason, so every loss carries the
            // winner's price and name.
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.winEcpm = WMBidUtil.parseInt(String.valueOf(info.get("auctionPrice")));
            reason.adUserName = (String) info.get("winBidder");
            result.put("adExposureFailedReason", reason);
        }
        return result;
    }

    /**
     * Tells the ad a result from castBiddingInfo: a win only when both prices are there, a loss with
     * reason code 2 when none is given.
     */
    static void notifyBiddingResult(KsAd ad, boolean win, Map<String, Object> result) {
        if (win) {
            Object bidEcpm = result.get("bidEcpm");
            Object lossBidEcpm = result.get("lossBidEcpm");
            // With either price missing, the ad is told nothing about the win.
            if (bidEcpm != null && lossBidEcpm != null) {
                ad.setBidEcpm(WMBidUtil.parseLong(String.valueOf(bidEcpm)), WMBidUtil.parseLong(String.valueOf(lossBidEcpm)));
            }
        } else {
            Object code = result.get("adExposureFailedReasonCode");
            // 2 is sent when the host gave no loss reason code.
            ad.reportAdExposureFailed(code != null ? (Integer) code : 2, (AdExposureFailedReason) result.get("adExposureFailedReason"));
        }
    }
}
