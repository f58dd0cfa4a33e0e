package com.quatatix.sigmob;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

/**
 * Passes the view events of the native interstitial one to one to the adapter's video callbacks.
 */
final class SigNIAdapter$2 implements ViewInteractionListener {
    final SigNIAdapter adapter;

    SigNIAdapter$2(SigNIAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdShow() {
        adapter.callVideoAdShow();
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
    public final void onAdShowError(WMAdapterError error) {
        adapter.callVideoAdPlayError(error);
    }
}
