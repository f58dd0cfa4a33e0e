package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * A vertical full-screen video feed ad (draw), as native ad data.
 */
final class DrawNativeAd extends FeedNativeAd {
    /**
     * Adds no behaviour; only the type marks a vertical video.
     */
    DrawNativeAd(TTFeedAd ad) {
        super(ad);
    }
}
