package com.quatatix.gromore;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * The user closed the banner through the express ad's dislike: the view leaves its parent and the
 * close is reported.
 */
final class GroBannerDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    final GroBannerAdapter adapter;
    final TTNativeExpressAd ad;

    GroBannerDislikeCallback(GroBannerAdapter adapter, TTNativeExpressAd ad) {
        this.adapter = adapter;
        this.ad = ad;
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // The view is removed only when it has a ViewGroup parent. The close is reported even when
        // there is no view.
        if (adapter.bannerView != null) {
            ViewParent parent = adapter.bannerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adapter.bannerView);
            }
        }
        adapter.callBannerAdClosed();
    }

    /**
     * Cancelling leaves the banner in place and reports nothing.
     */
    @Override
    public void onCancel() {
    }
}
