package com.quatatix.baidu;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers shared by the Bd adapters.
 */
class BdAdapterProxy {

    /**
     * The bid info as BiddingResultReporter takes it: every entry, plus the winning price under
     * "ecpm" on a win or the loss reason under "reason" on a loss.
     */
    static LinkedHashMap<String, Object> castBiddingInfo(boolean win, Map<String, Object> bidInfo) {
        // Works on a copy, so the caller's map is untouched. On a win, a missing auctionBidToWin
        // puts null under ecpm.
        LinkedHashMap<String, Object> result = new LinkedHashMap<>(bidInfo);
        if (win) {
            result.put("ecpm", bidInfo.get("auctionBidToWin"));
        } else {
            result.put("reason", bidInfo.get("lossReason"));
        }
        return result;
    }
}
