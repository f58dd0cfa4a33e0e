package com.quatatix.baidu;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.widget.ViewInteractionListener;

/**
 * Forwards view interaction events one to one to the adapter's splash callbacks.
 */
final class BdNSAdapter$2 implements ViewInteractionListener {

    final BdNSAdapter adapter;
    BdNSAdapter$2(BdNSAdapter adapter) { this.adapter = adapter; }

    @Override
    public final void onAdClick() {
        this.adapter.callSplashAdClick();
    }

    @Override
    public final void onAdShow() {
        this.adapter.callSplashAdShow();
    }

    @Override
    public final void onAdShowError(WMAdapterError e) {
        this.adapter.callSplashAdShowError(e);
    }

    @Override
    public final void onAdClose() {
        this.adapter.callSplashAdClosed();
    }
}
