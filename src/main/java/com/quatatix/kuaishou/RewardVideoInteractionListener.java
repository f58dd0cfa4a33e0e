/*
 * Maps KsAdSDK reward video events to KuaiShouRewardVideoAdapter's video callbacks: play start to
 * show, play end to complete, skip to skipped, click to click, play error to error, and page
 * dismiss to closed. Only the no-argument onRewardVerify grants the reward. The map form of
 * onRewardVerify and the step and extra reward events are only logged.
 */
package com.quatatix.kuaishou;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;

import java.util.Map;

final class RewardVideoInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {
    final KuaiShouRewardVideoAdapter adapter;

    RewardVideoInteractionListener(KuaiShouRewardVideoAdapter adapter){
        this.adapter = adapter;
    }

    public final void onAdClicked() {
        SigmobLog.i(adapter.getClass().getName() + " onAdClicked");
        adapter.callVideoAdClick();
    }

    public final void onExtraRewardVerify(int extraRewardType) {
        SigmobLog.i(adapter.logTag + "---" + "onExtraRewardVerify");
    }

    public final void onPageDismiss() {
        SigmobLog.i(adapter.logTag + "---" + "onPageDismiss");
        // The flag is cleared before the close is reported.
        adapter.rewardVerified = false;
        adapter.callVideoAdClosed();
    }

    public final void onRewardStepVerify(int taskType, int currentTaskStatus) {
        SigmobLog.i(adapter.logTag + "---" + "onRewardStepVerify");
    }

    public final void onRewardVerify() {
        SigmobLog.i(adapter.logTag + "---" + "onRewardVerify " + adapter.rewardVerified);
        // The reward is always reported as granted here, whatever rewardVerified holds.
        adapter.callVideoAdReward(true);
    }

    public final void onRewardVerify(Map<String, Object> extraInfo) {
        SigmobLog.i(adapter.logTag + "---" + "onRewardVerify map  " + adapter.rewardVerified);
    }

    public final void onVideoPlayEnd() {
        SigmobLog.i(adapter.logTag + "---" + "onVideoPlayEnd");
        adapter.callVideoAdPlayComplete();
    }

    public final void onVideoPlayError(int code, int extra) {
        SigmobLog.i(adapter.logTag + "---onVideoPlayError:" + code + ":" + extra);
        // The SDK's extra int becomes the text of the error message.
        adapter.callVideoAdPlayError(new WMAdapterError(code, String.valueOf(extra)));
    }

    public final void onVideoPlayStart() {
        SigmobLog.i(adapter.logTag + "----" + "onVideoPlayStart");
        adapter.callVideoAdShow();
    }

    /**
     * The play duration passed by the SDK is not used.
     */
    public final void onVideoSkipToEnd(long playDuration) {
        SigmobLog.i(adapter.logTag + "---" + "onVideoSkipToEnd");
        adapter.callVideoAdSkipped();
    }
}
