package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * A feed ad the network renders itself (express), as native ad data.
 */
final class ExpressNativeAd extends FeedNativeAd {
    /**
     * Adds no behaviour; only the type marks an express ad.
     */
    ExpressNativeAd(TTFeedAd ad) {
        super(ad);
    }
}
