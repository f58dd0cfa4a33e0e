// Stand-in for the HJ ad SDK's reward ad listener: load, play, reward and close events.
package com.velmetra.openads.listener;

import com.velmetra.openads.HJRewardVerify;
import com.velmetra.openads.domain.HJAdError;

public interface HJOnAdsSdkRewardListener {
    void onVideoAdLoadSuccess(String placementId);
    void onVideoAdLoadError(HJAdError adError, String placementId);
    void onVideoAdPlayStart();
    void onVideoAdPlayEnd();
    void onVideoAdClicked();
    void onVideoRewarded(String placementId, HJRewardVerify verify);
    void onVideoAdPlayError(HJAdError adError, String placementId);
    void onVideoAdClosed();
}
