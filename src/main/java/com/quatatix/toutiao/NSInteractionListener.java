/*
 * Forwards each show, show-error, click and close event of the displayed feed ad to the matching
 * splash callback of TouTiaoNSAdapter.
 */
package com.quatatix.toutiao;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

final class NSInteractionListener implements ViewInteractionListener {
    final TouTiaoNSAdapter adapter;

    NSInteractionListener(TouTiaoNSAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdShow() {
        // Reported through the splash callbacks, not the video ones used by the interstitial
        // listener.
        adapter.callSplashAdShow();
    }

    @Override
    public final void onAdShowError(WMAdapterError showError) {
        adapter.callSplashAdShowError(showError);
    }

    @Override
    public final void onAdClick() {
        adapter.callSplashAdClick();
    }

    @Override
    public final void onAdClose() {
        adapter.callSplashAdClosed();
    }
}
