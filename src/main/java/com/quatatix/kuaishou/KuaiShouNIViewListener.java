/*
 * Relays view events of the shown native interstitial to the adapter's video callbacks: show
 * becomes video show, click and close pass straight through, and a show error becomes a play
 * error.
 */
package com.quatatix.kuaishou;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

final class KuaiShouNIViewListener implements ViewInteractionListener {
    final KuaiShouNIAdapter adapter;

    KuaiShouNIViewListener(KuaiShouNIAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdClick() {
        adapter.callVideoAdClick();
    }

    @Override
    public final void onAdClose() {
        adapter.callVideoAdClosed();
    }


    @Override
    public final void onAdShow() {
        adapter.callVideoAdShow();
    }

    @Override
    public final void onAdShowError(WMAdapterError error) {
        adapter.callVideoAdPlayError(error);
    }
}
