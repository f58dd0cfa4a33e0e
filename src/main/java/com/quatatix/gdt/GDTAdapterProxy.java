package com.quatatix.gdt;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.HashMap;
import java.util.Map;

/**
 * What the GDT adapters share: the placement id from the host's server parameters, the error
 * detail code, the request id, the bidding info in GDT's keys and native loads.
 */
public class GDTAdapterProxy {
    /**
     * Confirms every app download at once, without asking the user.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, scene, infoUrl, callBack) -> {
        if (callBack != null) {
            callBack.onConfirm();
        }
    };

    public static String getAdUnitIdFromMap(Map<String, Object> serverExtra) {
        // Null when the key is absent. A non-String value throws ClassCastException.
        return (String) serverExtra.get("placementId");
    }

    /**
     * GDT error messages end in ":code"; returns that code, or null when the message has none.
     */
    public static String getDetailCode(String errorMsg) {
        // For example, "no fill:5004" gives "5004" and "timeout: 12 " gives "12", while "code
        // 5004" gives null.
        if (errorMsg == null || !errorMsg.matches(".*:\\s*\\d+\\s*$")) {
            return null;
        }
        // The last colon is the one the regex matched, since only digits and spaces follow it.
        return errorMsg.substring(errorMsg.lastIndexOf(':') + 1).trim();
    }

    /**
     * The request_id of the ad's extra info, as text; an empty map when it has none.
     */
    public static Map<String, Object> getRequestId(Map<String, Object> extraInfo) {
        Map<String, Object> map = new HashMap<>();
        // toString turns a numeric id into text.
        if (extraInfo != null && extraInfo.get("request_id") != null) {
            map.put("request_id", extraInfo.get("request_id").toString());
        }
        return map;
    }

    /**
     * The host's bidding outcome in GDT's keys: on a win the price to pay (the best losing bid),
     * on a loss the winning price, the loss reason and the winner.
     */
    public static <V> Map<String, V> castBiddingInfo(boolean isWin, Map<String, ?> biddingInfo) {
        Map<String, Object> map = new HashMap<>();
        if (biddingInfo != null) {
            if (isWin) {
                // Missing keys become null values.
                map.put("price", biddingInfo.get("auctionBidToWin"));
            } else {
                map.put("price", biddingInfo.get("auctionPrice"));
                map.put("reason", biddingInfo.get("lossReason"));
                map.put("winner", biddingInfo.get("winBidder"));
            }
        }
        // Unchecked cast: the values are whatever the host passed in, so V must fit them.
        return (Map<String, V>) map;
    }

    public void loadNativeAd(String adUnitId, NativeADUnifiedListener listener) {
        // Asks for one ad per load.
        new NativeUnifiedAD(adUnitId, listener).loadData(1);
    }
}
