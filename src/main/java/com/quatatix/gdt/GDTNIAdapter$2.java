package com.quatatix.gdt;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

/**
 * Forwards interstitial view events to the adapter's video callbacks; a show error becomes a video
 * play error.
 */
final class GDTNIAdapter$2 implements ViewInteractionListener {
    final GDTNIAdapter adapter;

    GDTNIAdapter$2(GDTNIAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdShowError(WMAdapterError error) {
        adapter.callVideoAdPlayError(error);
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
}
