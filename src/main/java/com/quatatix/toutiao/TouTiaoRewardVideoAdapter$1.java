package com.quatatix.toutiao;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.BidPrice;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Load listener for a reward video. It stores the loaded ad on the adapter and wires the main and
 * play-again interaction listeners.
 */
final class TouTiaoRewardVideoAdapter$1 implements TTAdNative.RewardVideoAdListener {
    TouTiaoRewardVideoAdapter$1(TouTiaoRewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    final TouTiaoRewardVideoAdapter adapter;

    @Override
    public final void onError(int code, String message) {
        SigmobLog.i(this.adapter.logTag + "----onError " + code + ":" + message);
        WMAdapterError error = new WMAdapterError(code, TouTiaoAdapterProxy.getReason(message), message);
        this.adapter.callLoadFail(error);
    }

    @Override
    public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Method method;
        SigmobLog.i(this.adapter.logTag + "----onRewardVideoAdLoad");
        // Stored before any callback is reported, so bidding and media-extra lookups on the
        // adapter see this ad.
        this.adapter.rewardVideoAd = ad;
        this.adapter.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public final void onAdClose() {
                SigmobLog.i(adapter.logTag + "---onAdClose");
                // The close is reported once even if activity tracking already detected it.
                if (adapter.adShowing) {
                    adapter.adShowing = false;
                    adapter.callVideoAdClosed();
                }
            }

            @Override
            public final void onAdShow() {
                SigmobLog.i(adapter.logTag + "----onAdShow");
                adapter.callVideoAdShow();
            }

            @Override
            public final void onAdVideoBarClick() {
                SigmobLog.i(adapter.logTag + "---onAdVideoBarClick");
                adapter.callVideoAdClick();
            }

            // With extras, the reward is sent together with verification data. Without extras,
            // only the validity flag is sent.
            @Override
            public final void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                SigmobLog.i(adapter.logTag + "---onRewardArrived:" + extraInfo);
                try {
                    if (extraInfo != null) {
                        boolean serverVerify = false;
                        if (extraInfo.containsKey("reward_extra_key_is_server_verify")) {
                            serverVerify = extraInfo.getBoolean("reward_extra_key_is_server_verify");
                        }

                        // When both verify keys are present, the second key overrides the first.
                        if (extraInfo.containsKey("isGroMoreServerSideVerify")) {
                            serverVerify = extraInfo.getBoolean("isGroMoreServerSideVerify");
                        }

                        // Bundle.getInt returns 0 and getString returns null when these keys are
                        // absent.
                        int errorCode = extraInfo.getInt("reward_extra_key_error_code");
                        String errorMsg = extraInfo.getString("reward_extra_key_error_msg");
                        Map<String, Object> rewardData = new HashMap<>();
                        // The transaction id is added only when the SDK supplies it.
                        if (extraInfo.containsKey("transId")) {
                            String transId = extraInfo.getString("transId");
                            rewardData.put("transId", transId);
                            WMLogUtil.i("---------GroRew: " + transId + " " + extraInfo);
                        }

                        rewardData.put("rewardVerify", serverVerify);
                        rewardData.put("errorCode", errorCode);
                        rewardData.put("errorMsg", errorMsg);
                        adapter.callVideoAdRewardWithData(isRewardValid, rewardData);
                        return;
                    }
                    adapter.callVideoAdReward(isRewardValid);
                } catch (Exception e) {
                }
            }

            // The main listener only logs here. Rewards for the first play come from
            // onRewardArrived.
            @Override
            public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                SigmobLog.i(adapter.logTag + "---onRewardVerify:" + rewardVerify + ":" + errorCode + ":" + errorMsg);
            }

            @Override
            public final void onSkippedVideo() {
                SigmobLog.i(adapter.logTag + "---onSkippedVideo");
                adapter.callVideoAdSkipped();
            }

            @Override
            public final void onVideoComplete() {
                SigmobLog.i(adapter.logTag + "---onVideoComplete");
                adapter.callVideoAdPlayComplete();
            }

            @Override
            public final void onVideoError() {
                SigmobLog.i(adapter.logTag + "----onVideoError");
                adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tt onVideoError"));
            }
        });
        // For the replayed ad the roles are swapped: the reward comes from onRewardVerify, and
        // close and onRewardArrived only log. The close is left to the main listener or to
        // activity tracking.
        TTRewardVideoAd.RewardAdInteractionListener playAgainListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public final void onAdClose() {
                SigmobLog.i(adapter.logTag + "----playAgain onAdClose");
            }

            @Override
            public final void onAdShow() {
                SigmobLog.i(adapter.logTag + "---playAgain onAdShow");
                adapter.callVideoAdShow();
            }

            @Override
            public final void onAdVideoBarClick() {
                SigmobLog.i(adapter.logTag + "---playAgain onAdVideoBarClick");
                adapter.callVideoAdClick();
            }

            @Override
            public final void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                SigmobLog.i(adapter.logTag + "---playAgain onRewardArrived:" + isRewardValid);
            }

            @Override
            public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                SigmobLog.i(adapter.logTag + " playAgain onRewardVerify:" + rewardVerify + ":" + errorCode + ":" + errorMsg);
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("rewardVerify", rewardVerify);
                hashMap.put("errorCode", errorCode);
                hashMap.put("errorMsg", errorMsg);
                adapter.callVideoAdRewardWithData(rewardVerify, hashMap);
            }

            @Override
            public final void onSkippedVideo() {
                SigmobLog.i(adapter.logTag + "---playAgain onSkippedVideo");
                adapter.callVideoAdSkipped();
            }

            @Override
            public final void onVideoComplete() {
                SigmobLog.i(adapter.logTag + "---playAgain onVideoComplete");
                adapter.callVideoAdPlayComplete();
            }

            @Override
            public final void onVideoError() {
                SigmobLog.i(adapter.logTag + "----playAgain onVideoError");
                adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tt onVideoError"));
            }
        };
        // Older SDK versions lack the play-again listener, so it is set via reflection
        try {
            // getMethod throws NoSuchMethodException rather than returning null, so the catch
            // below handles the missing method.
            method = ad.getClass().getMethod("setRewardPlayAgainInteractionListener", TTRewardVideoAd.RewardAdInteractionListener.class);
            if (method != null) {
                method.invoke(ad, playAgainListener);
                SigmobLog.i(adapter.logTag + "----setRewardPlayAgainInteractionListener called via reflection");
            }
        } catch (Exception e) {
            SigmobLog.e(adapter.logTag + "----setRewardPlayAgainInteractionListener not supported in this SDK version");
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public final void onIdle() {
            }

            @Override
            public final void onInstalled(String fileName, String appName) {
            }
        });
        if (this.adapter.getBiddingType() == 1) {
            // The price comes from the media extra info map under "price". A missing map or price
            // is sent as "0".
            Object price1 = adapter.rewardVideoAd.getMediaExtraInfo();
            Object price = "0";
            if (price1 != null) {
                price1 = ((Map<?, ?>) price1).get("price");
                if (price1 != null) {
                    price = String.valueOf(price1);
                }
            }

            // Bidding success is sent before load success, which here requires fill type 1.
            this.adapter.callLoadBiddingSuccess(new BidPrice(((String) price)));
        }

        // Fill type 1 reports success as soon as the ad loads. Fill type 0 waits for
        // onRewardVideoCached.
        if (this.adapter.getFillType() == 1) {
            this.adapter.callLoadSuccess(ad);
        }
    }

    @Override
    public final void onRewardVideoCached() {

    }

    @Override
    public final void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
        SigmobLog.i(this.adapter.logTag + "----onRewardVideoCached");
        if (this.adapter.getFillType() == 0) {
            this.adapter.callLoadSuccess(rewardVideoAd);
        }
    }
}
