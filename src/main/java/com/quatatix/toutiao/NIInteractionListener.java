/*
 * Relays show, show-error, click and close events from the shown feed ad to the interstitial
 * adapter's video callbacks, one to one.
 */
package com.quatatix.toutiao;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

final class NIInteractionListener implements ViewInteractionListener {
    final TouTiaoNIAdapter adapter;

    NIInteractionListener(TouTiaoNIAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdShow() {
        adapter.callVideoAdShow();
    }

    @Override
    public final void onAdShowError(WMAdapterError showError) {
        // A show failure is reported as a video play error.
        adapter.callVideoAdPlayError(showError);
    }

    @Override
    public final void onAdClick() {
        adapter.callVideoAdClick();
    }

    @Override
    public final void onAdClose() {
        adapter.callVideoAdClosed();
    }
}
