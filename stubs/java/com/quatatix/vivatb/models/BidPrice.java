// Stand-in for the mediation host's bid price: the price an adapter bids with, as text.
package com.quatatix.vivatb.models;

public class BidPrice {
    private final String price;
    /** A second price some networks report beside the bid. */
    public String pecpm;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return price;
    }
}
