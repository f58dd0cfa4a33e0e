package com.quatatix.sigmob;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the Sig adapters.
 */
public class SigAdapterProxy {

    /**
     * Turns the host's bid info into the map the SDK's win and loss notices take; every entry is
     * passed on as it is.
     */
    public static Map<String, Object> castBiddingInfo(boolean win, Map<String, String> bidInfo) {
        // A copy: win and the keys are ignored, and later changes to bidInfo do not reach it.
        return new HashMap<>(bidInfo);
    }
}
