package com.quatatix.baidu;

import com.baidu.mobads.sdk.api.NativeResponse;

import java.util.LinkedHashMap;

/**
 * Tells a feed ad (NativeResponse) the outcome of the auction it took part in.
 */
class BiddingResultReporter {

    /**
     * Both methods pass their values straight to the NativeResponse without checks.
     */
    static void reportWin(NativeResponse response, String ecpm, LinkedHashMap<String, Object> info) {
        response.biddingSuccess(ecpm, info);
    }

    static void reportLoss(NativeResponse response, String reason, LinkedHashMap<String, Object> info) {
        response.biddingFail(reason, info);
    }
}
