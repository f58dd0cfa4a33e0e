package com.quatatix.gromore;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.ViewInteractionListener;

/**
 * A feed ad handed to the host as native ad data: the host renders its title and description and
 * binds the view, which the ad then reports the show and clicks of, to the host's listener and to
 * the native adapter that loaded it.
 */
public class FeedNativeAd extends WMNativeAdData {
    public final TTFeedAd ad;
    /** The native adapter that loaded the ad; null for the ad of a splash, interstitial or banner. */
    WMCustomNativeAdapter adapter;

    /**
     * adapter stays null until NativeAdManager sets it after wrapping.
     */
    FeedNativeAd(TTFeedAd ad) {
        this.ad = ad;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDesc() {
        return ad.getDescription();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @Override
    public void bindViewForInteraction(View view, final ViewInteractionListener listener) {
        // Each event goes to listener first, then to the native adapter when there is one.
        // listener must not be null.
        ad.registerViewForInteraction(view, new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View clicked, TTFeedAd feedAd) {
                listener.onAdClick();
                if (adapter != null) {
                    adapter.callNativeAdClick(FeedNativeAd.this);
                }
            }

            @Override
            public void onAdShow(TTFeedAd feedAd) {
                listener.onAdShow();
                if (adapter != null) {
                    adapter.callNativeAdShow(FeedNativeAd.this);
                }
            }
        });
    }
}
