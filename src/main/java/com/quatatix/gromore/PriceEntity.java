package com.quatatix.gromore;

/**
 * The bid of one loaded ad, in the six parts the host's setGroC2sPriceInfo takes. The listeners
 * read the parts under several names; every name of a part holds the same value.
 */
public class PriceEntity {
    public final double price;
    public final String currency;
    /** The network that filled, also read as bidding. */
    public final String adnId;
    public final String bidding;
    /** The request id, also read as channel and requestId. */
    public final String bidId;
    public final String channel;
    public final String requestId;
    /** The code id, also read as priceSource and source. */
    public final String sessionId;
    public final String priceSource;
    public final String source;
    /** The slot index, also read as timestamp. */
    public final String extra;
    public final String timestamp;

    /**
     * Each alias takes its part's value. new PriceEntity(12.5, "CNY", a, r, c, "0") gives bidding
     * a, requestId r, source c and timestamp "0".
     */
    PriceEntity(double price, String currency, String adnId, String bidId, String sessionId, String extra) {
        this.price = price;
        this.currency = currency;
        this.adnId = bidding = adnId;
        this.bidId = channel = requestId = bidId;
        this.sessionId = priceSource = source = sessionId;
        this.extra = timestamp = extra;
    }

    /**
     * The price, as the native load listeners report it.
     */
    @Override
    public String toString() {
        // A price of 12.5 prints as "12.5".
        return String.valueOf(price);
    }
}
