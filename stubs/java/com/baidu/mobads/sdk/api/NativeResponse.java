// Stand-in for the feed ad SDK's native ad: title and description to render, a registered view that
// reports exposure once it is on screen (attached) and clicks, the price (setting ecpmLevel) and the bidding outcome it was told.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.HashMap;

public class NativeResponse {

    public interface AdInteractionListener {
        void onADExposed();

        void onAdClick();
    }

    /** Setting: the price every loaded ad carries. */
    public static String ecpmLevel = "200";

    private final String placementId;
    public String winPrice;
    public String lossReason;

    NativeResponse(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "title " + placementId;
    }

    public String getDesc() {
        return "desc " + placementId;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public String getPECPM() {
        return ecpmLevel;
    }

    public Object getAdDataForKey(String key) {
        return "request_id".equals(key) ? "req-" + placementId : null;
    }

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClick());
        if (view.isAttachedToWindow()) {
            listener.onADExposed();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void biddingSuccess(String ecpm, HashMap<String, Object> info) {
        winPrice = ecpm;
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
        lossReason = reason;
    }
}
