// Stand-in for the Octopus ad SDK's common ad object: it loads its placement on creation and
// answers on the main thread; whether loads fill and the price an ad bids are settings of the
// stand-in. Bidding notices are kept in lastNotice, as the ad server would receive them.
package com.octopus.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public abstract class OctopusAd {
    public static final int ERROR_NO_PLACEMENT = 40001;
    public static final int ERROR_NO_FILL = 40002;
    /** Setting: whether a load with a placement id fills. */
    public static boolean fill = true;
    /** Setting: the price every filled ad bids. */
    public static int price = 100;

    final Handler main = new Handler(Looper.getMainLooper());
    final String placementId;
    private final String requestId = UUID.randomUUID().toString();
    private boolean valid;
    public String lastNotice;

    OctopusAd(String placementId) {
        this.placementId = placementId;
        main.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                failed(ERROR_NO_PLACEMENT);
            } else if (!fill) {
                failed(ERROR_NO_FILL);
            } else {
                valid = true;
                filled();
            }
        });
    }

    abstract void filled();

    abstract void failed(int code);

    /** Plays the shown ad's events in order on the main thread; a shown ad is used up. */
    void play(Runnable... events) {
        valid = false;
        for (Runnable event : events) {
            main.post(event);
        }
    }

    public int getPrice() {
        return price;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isValid() {
        return valid;
    }

    /** Clicks lead nowhere in the stand-in, so where they would open makes no difference. */
    public void openAdInNativeBrowser(boolean open) {
    }

    public void sendWinNotice(int price) {
        lastNotice = "win " + price;
    }

    public void sendLossNotice(int price, String reason, String winner) {
        lastNotice = "loss " + price + " " + reason + " " + winner;
    }

    public void destroy() {
        valid = false;
    }
}
