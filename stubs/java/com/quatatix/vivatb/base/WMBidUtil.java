// Stand-in for the mediation host's bidding helper: turns the host's bidding result into the map
// an adapter hands its network, and parses prices.
package com.quatatix.vivatb.base;

import java.util.HashMap;
import java.util.Map;

public class WMBidUtil {

    /** A copy of the host's bidding info (empty for none), for the adapter to send out. */
    public static <V> Map<String, V> getBidInfoToOut(boolean win, Map<String, ?> info) {
        Map<String, V> out = new HashMap<>();
        if (info != null) {
            out.putAll((Map<String, V>) info);
        }
        return out;
    }

    /** The out map with the entries the host keeps for this channel (info's map under channelId) laid over it. */
    public static <V> Map<String, V> getBidInfoWithChannel(int channelId, boolean win, Map<String, ?> info, Map<String, ?> out) {
        Map<String, V> result = getBidInfoToOut(win, out);
        Object channel = info == null ? null : info.get(String.valueOf(channelId));
        if (channel instanceof Map) {
            result.putAll((Map<String, V>) channel);
        }
        return result;
    }

    public static int parseInt(Object value) {
        try {
            return (int) Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            return 0;
        }
    }

    public static Long parseLong(Object value) {
        try {
            return (long) Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            return 0L;
        }
    }
}
