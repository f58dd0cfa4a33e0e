// Stand-in for what all the Kuaishou SDK's ads share: the eCPM and request id they carry, the
// bidding result they are told, and their events, which arrive on the main thread.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class KsAd {
    private final int ecpm = KsAdSDK.ecpm;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    /** The bidding result told to this ad: the win prices, or the loss reason (0 until told). */
    public long bidEcpm;
    public long lossBidEcpm;
    public int lossReason;
    boolean shown;

    KsAd() {
        mediaExtraInfo.put("request_id", UUID.randomUUID().toString());
    }

    public int getECPM() {
        return ecpm;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    /** An ad can be shown once. */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setBidEcpm(long bidEcpm, long lossBidEcpm) {
        this.bidEcpm = bidEcpm;
        this.lossBidEcpm = lossBidEcpm;
    }

    public void reportAdExposureFailed(int reason, AdExposureFailedReason detail) {
        lossReason = reason;
    }

    static void post(Runnable... events) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable event : events) {
            handler.post(event);
        }
    }
}
