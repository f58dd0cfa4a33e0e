/*
 * Forwards the events of the native ad view rendered by KuaiShouAdHolder to KuaiShouNSAdapter's
 * splash callbacks, one to one. A native ad shown in a splash slot thus reports click, close, show
 * and show errors the same way a splash ad does.
 */
package com.quatatix.kuaishou;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

final class NSViewInteractionListener implements ViewInteractionListener {
    final KuaiShouNSAdapter adapter;

    NSViewInteractionListener(KuaiShouNSAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onAdClick() {
        adapter.callSplashAdClick();
    }

    public final void onAdClose() {
        adapter.callSplashAdClosed();
    }

    public final void onAdShow() {
        adapter.callSplashAdShow();
    }

    public final void onAdShowError(WMAdapterError error) {
        adapter.callSplashAdShowError(error);
    }

}
