// Stand-in for the GDT SDK's reward video: loadAD loads and caches it; showAD reports show and
// exposure, and after GdtAd.playMillis the reward (with a "transId"), the video's end and the
// close. An ad is shown once.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.GdtAd;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD extends GdtAd {
    private final RewardVideoADListener listener;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAD() {
        request(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, listener::onError);
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD(Activity activity) {
        shown = true;
        post(0, () -> {
            listener.onADShow();
            listener.onADExpose();
        });
        post(playMillis, () -> {
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", UUID.randomUUID().toString());
            listener.onReward(reward);
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
