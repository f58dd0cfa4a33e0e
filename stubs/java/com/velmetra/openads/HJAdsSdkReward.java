// Stand-in for the HJ ad SDK's reward video ad: creating it starts a load that reports success or
// error on the main thread (error when the SDK was not started or HJAdsSdk.fill is false), as
// does loadAd(); show() plays the loaded ad once and reports start, reward, end and close.
package com.velmetra.openads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velmetra.openads.domain.HJAdError;
import com.velmetra.openads.listener.HJOnAdsSdkRewardListener;
import com.velmetra.openads.req.HJRewardAdRequest;

import java.util.Map;

public class HJAdsSdkReward {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HJRewardAdRequest request;
    private final HJOnAdsSdkRewardListener listener;
    private boolean ready;

    public HJAdsSdkReward(Activity activity, HJRewardAdRequest request, HJOnAdsSdkRewardListener listener) {
        this.request = request;
        this.listener = listener;
        loadAd();
    }

    public void loadAd() {
        handler.post(() -> {
            if (HJAdsSdk.sharedAds().appId == null) {
                listener.onVideoAdLoadError(new HJAdError(1001, "sdk not started"), request.getPlacementId());
            } else if (!HJAdsSdk.fill) {
                listener.onVideoAdLoadError(new HJAdError(2001, "no fill"), request.getPlacementId());
            } else {
                ready = true;
                listener.onVideoAdLoadSuccess(request.getPlacementId());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Map<String, Object> extra) {
        if (!ready) {
            handler.post(() -> listener.onVideoAdPlayError(new HJAdError(3001, "ad not ready"), request.getPlacementId()));
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onVideoAdPlayStart();
            listener.onVideoRewarded(request.getPlacementId(), new HJRewardVerify());
            listener.onVideoAdPlayEnd();
            listener.onVideoAdClosed();
        });
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
