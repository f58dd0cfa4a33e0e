package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers the adapters share: the code id from the host's server parameters, the request for it,
 * the reason of a network error, the request id of a loaded ad and the host's bidding result in the
 * keys the SDK ads take.
 */
public class GroAdapterProxy {

    /**
     * Returns null when the map or its placementId is missing. Any other value is turned into
     * text.
     */
    public static String getAdUnitIdFromMap(Map<String, Object> serverExtra) {
        Object placementId = serverExtra != null ? serverExtra.get("placementId") : null;
        return placementId != null ? String.valueOf(placementId) : null;
    }

    public static AdSlot getAdSlot(String codeId, int width, int height) {
        // One ad per request. The adapters here pass 0 by 0 for the image size.
        return new AdSlot.Builder().setCodeId(codeId).setAdCount(1).setImageAcceptedSize(width, height).build();
    }

    /**
     * The host's short reason for a network error message.
     */
    public static String getReason(String message) {
        // String.valueOf turns a null message into "null", which maps to "other". "fill" is
        // checked first, so "fill timeout" gives no_fill.
        String text = String.valueOf(message).toLowerCase();
        if (text.contains("fill")) {
            return "no_fill";
        }
        return text.contains("timeout") ? "timeout" : "other";
    }

    /**
     * Only request_id of the media extra info; null when there is none.
     */
    public static Map<String, Object> getRequestId(Map<String, Object> mediaExtraInfo) {
        Object requestId = mediaExtraInfo != null ? mediaExtraInfo.get("request_id") : null;
        if (requestId == null) {
            return null;
        }
        // A new map holding request_id alone.
        Map<String, Object> map = new HashMap<>();
        map.put("request_id", requestId);
        return map;
    }

    /**
     * The host's bidding outcome in the keys the SDK ads take: on a win the price to pay
     * (auctionBidToWin), on a loss the winning price (auctionPrice), lossReason and winBidder.
     */
    public static Map<String, Object> castBiddingInfo(boolean win, Map<String, Object> info) {
        // info must not be null. A key it lacks is put with a null value.
        Map<String, Object> map = new HashMap<>();
        if (win) {
            map.put("auctionBidToWin", info.get("auctionBidToWin"));
        } else {
            map.put("auctionPrice", info.get("auctionPrice"));
            map.put("lossReason", info.get("lossReason"));
            map.put("winBidder", info.get("winBidder"));
        }
        return map;
    }
}
