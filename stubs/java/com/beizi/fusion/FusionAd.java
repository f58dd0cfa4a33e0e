// Stand-in for the fusion ad SDK's common ad part: a load answers on the main thread, an empty
// placement id fails with code 404, and the price is the setting ecpm.
package com.beizi.fusion;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.IntConsumer;

public abstract class FusionAd {
    /** Setting: the price every loaded ad carries. */
    public static int ecpm = 150;

    final String placementId;

    FusionAd(String placementId) {
        this.placementId = placementId;
    }

    void load(Runnable fill, IntConsumer fail) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                fail.accept(404);
            } else {
                fill.run();
            }
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public void destroy() {
    }
}
