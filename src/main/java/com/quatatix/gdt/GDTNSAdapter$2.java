package com.quatatix.gdt;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

/**
 * Forwards splash view events one-to-one to the adapter's splash callbacks.
 */
final class GDTNSAdapter$2 implements ViewInteractionListener {
    final GDTNSAdapter adapter;

    GDTNSAdapter$2(GDTNSAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdShowError(WMAdapterError error) {
        adapter.callSplashAdShowError(error);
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
    public final void onAdShow() {
        adapter.callSplashAdShow();
    }
}
