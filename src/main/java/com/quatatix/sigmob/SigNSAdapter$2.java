package com.quatatix.sigmob;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

/**
 * Passes the view events of the native splash one to one to the adapter's splash callbacks.
 */
final class SigNSAdapter$2 implements ViewInteractionListener {
    final SigNSAdapter adapter;

    SigNSAdapter$2(SigNSAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdShow() {
        adapter.callSplashAdShow();
    }
    @Override
    public final void onAdClick() {
        adapter.callSplashAdClick();
    }
    @Override
    public final void onAdClose() {
        adapter.callSplashAdClosed();
    }
    @Override
    public final void onAdShowError(WMAdapterError error) {
        adapter.callSplashAdShowError(error);
    }
}
