package com.quatatix.gromore;

import com.quatatix.vivatb.custom.WMAdBaseAdapter;

/**
 * Reports the bid a loaded or shown ad carries to the host; nothing when the load did not bid.
 */
final class BiddingReporter {

    /**
     * A null bid, as when the load did not bid, reports nothing.
     */
    static void reportShow(WMAdBaseAdapter adapter, PriceEntity bid) {
        if (bid != null) {
            adapter.setGroC2sPriceInfo(bid.price, bid.currency, bid.adnId, bid.bidId, bid.sessionId, bid.extra);
        }
    }

    /**
     * Load and show send the same six parts.
     */
    static void report(WMAdBaseAdapter adapter, PriceEntity bid) {
        reportShow(adapter, bid);
    }
}
