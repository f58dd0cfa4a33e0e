package com.quatatix.toutiao;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.gromore.FeedAdHolder;

/**
 * The feed ad of a splash, interstitial or banner adapter; it is shown as com.quatatix.gromore's
 * FeedAdHolder shows it.
 */
public class TouTiaoFeedAdHolder extends FeedAdHolder {
    /**
     * All behaviour comes from FeedAdHolder; this type only names the adapter's feed ads.
     */
    public TouTiaoFeedAdHolder(TTFeedAd ad, int channelId) {
        super(ad, channelId);
    }
}
