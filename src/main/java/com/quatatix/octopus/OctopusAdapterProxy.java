package com.quatatix.octopus;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the host's bidding info into the entries the Octopus notices take: the price to send on
 * a win ("bidEcpm") or the winning price on a loss ("auctionPrice").
 */
public class OctopusAdapterProxy {

    public static Map<String, Object> castBiddingInfo(boolean isBiddingWin, Map<String, String> bidInfo) {
        Map<String, Object> adapterInfo = new HashMap<>();
        if (isBiddingWin) {
            // A win sends the price to beat (auctionBidToWin) as bidEcpm, not the auction price. A
            // missing key puts null.
            adapterInfo.put("bidEcpm", bidInfo.get("auctionBidToWin"));
        } else {
            adapterInfo.put("auctionPrice", bidInfo.get("auctionPrice"));
        }
        return adapterInfo;
    }
}
