// Stand-in for the network SDK's common ad part: loads answer on the main thread, an empty
// placement id fails, the price is the setting ecpm, and win/loss notices are kept on the ad.
package com.quatatix.vivasg;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;

public abstract class WindBaseAd {
    /** Setting: the price every loaded ad carries. */
    public static String ecpm = "300";

    protected final String placementId;
    protected boolean ready;
    public Map<String, Object> winInfo;
    public Map<String, Object> lossInfo;

    protected WindBaseAd(String placementId) {
        this.placementId = placementId;
    }

    /** Posts the answer of a load: the fill, or an error for an empty placement id. */
    protected void answer(Runnable fill, java.util.function.Consumer<WindAdError> fail) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                fail.accept(new WindAdError(600100, "placementId is empty"));
            } else {
                ready = true;
                fill.run();
            }
        });
    }

    public String getEcpm() {
        return ecpm;
    }

    public Map<String, String> getSaasOptions() {
        return Collections.singletonMap("placementId", placementId);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winInfo = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossInfo = info;
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }
}
