// Stand-in for the network SDK's native ad data: the title and description to render, and a bound
// view that reports exposure once bound and a click when tapped.
package com.quatatix.vivasg.natives;

import android.view.View;

import java.util.Collections;
import java.util.Map;

public class WindNativeAdData {

    public interface NativeAdInteractionListener {
        void onADExposed();

        void onADClicked();
    }

    private final String placementId;

    WindNativeAdData(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "title " + placementId;
    }

    public String getDesc() {
        return "desc " + placementId;
    }

    public void bindViewForInteraction(View view, NativeAdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onADClicked());
        listener.onADExposed();
    }

    public Map<String, String> getSaasOptions() {
        return Collections.singletonMap("placementId", placementId);
    }

    public void destroy() {
    }
}
