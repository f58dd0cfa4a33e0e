// Stand-in for the GDT SDK: what its ads share. A load answers on the main thread: an empty
// placement id, one that is not all digits (unknown to the network) or fill == false gets the
// SDK's error, any other id a fill priced at ecpm. The settings below are the stand-in's; the
// bidding notices the ads receive are kept in biddingNotices.
package com.qq.e.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class GdtAd {
    public static boolean fill = true;
    public static int ecpm = 100;
    public static boolean appAd = false;
    /** How long a shown full-screen ad or splash plays before it ends, in ms. */
    public static long playMillis = 5000;
    public static String appId;
    public static final List<String> biddingNotices = new ArrayList<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String posId;
    private int price;
    private boolean loaded;
    private boolean destroyed;

    public GdtAd(String posId) {
        this.posId = posId;
    }

    public static void init(Context context, String appId) {
        GdtAd.appId = appId;
    }

    /** Answers a load on the main thread: onFill on a fill, else onError. */
    public void request(Runnable onFill, Consumer<AdError> onError) {
        AdError error = TextUtils.isEmpty(posId) ? new AdError(4001, "placement id is empty, code:4001")
                : !posId.matches("\\d+") ? new AdError(4002, "unknown placement id " + posId + ", code:4002")
                : !fill ? new AdError(5004, "no ad, code:5004") : null;
        post(0, () -> {
            if (error != null) {
                onError.accept(error);
            } else {
                filled();
                onFill.run();
            }
        });
    }

    protected void filled() {
        price = ecpm;
        loaded = true;
    }

    protected void post(long delayMillis, Runnable task) {
        MAIN.postDelayed(() -> {
            if (!destroyed) {
                task.run();
            }
        }, delayMillis);
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    public int getECPM() {
        return price;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        if (loaded) {
            info.put("request_id", posId + "-" + Integer.toHexString(System.identityHashCode(this)));
        }
        return info;
    }

    /** No stand-in ad is an app, so no download ever asks for confirmation. */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void sendWinNotification(Map<String, Object> info) {
        biddingNotices.add("win " + posId + " " + info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        biddingNotices.add("loss " + posId + " " + info);
    }
}
