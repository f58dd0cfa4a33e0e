package com.quatatix.octopus;

import android.view.View;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.ViewInteractionListener;
import com.octopus.ad.NativeAdResponse;
import com.octopus.ad.internal.nativead.NativeAdEventListener;

/**
 * One loaded Octopus native ad that the host lays out itself from its title and description. The
 * response's exposure and click go to the adapter's call* methods and to the listener of the view
 * the host bound.
 */
public class NativeAdData extends WMNativeAdData {
    final NativeAdResponse response;

    /**
     * Set by bind. It is null before bind and after destroy, so every event checks it.
     */
    ViewInteractionListener listener;

    NativeAdData(final OctopusNativeAdAdapter adapter, NativeAdResponse response) {
        this.response = response;
        // Registered at construction, so the adapter hears exposure and clicks even before a host
        // view is bound.
        response.setNativeAdEventListener(new NativeAdEventListener() {

            public final void onADExposed() {
                adapter.callNativeAdShow(NativeAdData.this);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            public final void onAdClick() {
                adapter.callNativeAdClick(NativeAdData.this);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            // The close goes only to the host's listener; the adapter gets no close call here.
            public final void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            public final void onAdRenderFailed(int errorCode) {
                // The SDK gives only a code, so the message is empty.
                WMAdapterError error = new WMAdapterError(errorCode, "");
                adapter.callNativeAdShowError(NativeAdData.this, error);
                if (listener != null) {
                    listener.onAdShowError(error);
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return response.getTitle();
    }

    @Override
    public String getDesc() {
        return response.getDescription();
    }

    @Override
    public void bindViewForInteraction(View view, ViewInteractionListener listener) {
        this.listener = listener;
        response.bindView(view);
    }

    /**
     * The bound view's listener hears nothing after destroy.
     */
    @Override
    public void destroy() {
        // Only the listener is cleared; the adapter still gets the response's events.
        listener = null;
    }
}
