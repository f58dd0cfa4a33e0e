/*
 * Receives reward video load results from the ad SDK for one GroRewardAdAdapter and wires the
 * loaded ad's playback events back into that adapter. On load it stores the ad in the adapter and
 * installs an interaction listener and a download listener. Under bidding type 1 it also computes
 * and reports the bid price. It reports load success either at load or at cache time, depending on
 * the adapter's fill type. The interaction listener shares the adapter's closePending flag with
 * the adapter's onDestroy handling, so only the first path to see the flag reports the close.
 */
package com.quatatix.gromore;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

final class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    /**
     * This adapter's fields are written directly, so the listener and the adapter share state.
     */
    final GroRewardAdAdapter adapter;
    /**
     * The unit id the request was made with, reused when pricing the bid.
     */
    final String codeId;
    RewardVideoLoadListener(GroRewardAdAdapter adapter, String codeId) {
        this.adapter = adapter;
        this.codeId = codeId;
    }

    @Override
    public final void onError(int code, String message) {
        SigmobLog.i(getClass().getSimpleName() + "---Gro--onError " + code + ":" + message);
        // The message is passed both raw and mapped through GroAdapterProxy.getReason.
        adapter.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(message), message));
    }

    @Override
    public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        SigmobLog.i(getClass().getSimpleName() + "---onRewardVideoAdLoad ");
        // Stored before the listeners are attached so the callbacks below can read it back through
        // the adapter.
        adapter.rewardVideoAd = ad;
        adapter.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public final void onAdShow() {
                // The ad is read through the adapter field, which destroyAd sets to null, hence
                // the checks before refreshing the shown eCPM.
                if (adapter.rewardVideoAd != null && adapter.rewardVideoAd.getMediationManager() != null) {
                    adapter.setGroEcpm(PriceUtil.fromEcpm(adapter.rewardVideoAd.getMediationManager().getShowEcpm()));
                }
                adapter.callVideoAdShow();
                // bidResult is null unless the bidding type was 1.
                BiddingReporter.reportShow(adapter, adapter.bidResult);
            }

            @Override
            public final void onAdVideoBarClick() {
                if (adapter.rewardVideoAd != null && adapter.rewardVideoAd.getMediationManager() != null) {
                    adapter.setGroEcpm(PriceUtil.fromEcpm(adapter.rewardVideoAd.getMediationManager().getShowEcpm()));
                }
                adapter.callVideoAdClick();
            }

            @Override
            public final void onAdClose() {
                // Reports the close only if the adapter's onDestroy has not already done so, then
                // clears the flag.
                if (adapter.closePending) {
                    adapter.closePending = false;
                    adapter.callVideoAdClosed();
                }
            }

            @Override
            public final void onVideoComplete() {
                if (adapter.rewardVideoAd != null && adapter.rewardVideoAd.getMediationManager() != null) {
                    adapter.setGroEcpm(PriceUtil.fromEcpm(adapter.rewardVideoAd.getMediationManager().getShowEcpm()));
                }
                adapter.callVideoAdPlayComplete();
            }

            @Override
            public final void onVideoError() {
                adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tt onVideoError"));
            }

            @Override
            public final void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                SigmobLog.i(getClass().getSimpleName() + "---onRewardArrived:" + isRewardValid);
                if (adapter.rewardVideoAd != null && adapter.rewardVideoAd.getMediationManager() != null) {
                    adapter.setGroEcpm(PriceUtil.fromEcpm(adapter.rewardVideoAd.getMediationManager().getShowEcpm()));
                }
                if (extraInfo != null) {
                    boolean verify = false;
                    // When both keys are present the second overrides the first, so the GroMore
                    // server-side flag wins.
                    if (extraInfo.containsKey("reward_extra_key_is_server_verify")) {
                        verify = extraInfo.getBoolean("reward_extra_key_is_server_verify");
                    }
                    if (extraInfo.containsKey("isGroMoreServerSideVerify")) {
                        verify = extraInfo.getBoolean("isGroMoreServerSideVerify");
                    }
                    // Bundle.getInt gives 0 and getString gives null for an absent key, so these
                    // values are present in ext even when no error was sent.
                    int errorCode = extraInfo.getInt("reward_extra_key_error_code");
                    String errorMsg = extraInfo.getString("reward_extra_key_error_msg");
                    Map ext = new HashMap();
                    // transId is added only when the bundle has it; rewardVerify, errorCode and
                    // errorMsg are added whenever extras exist.
                    if (extraInfo.containsKey("transId")) {
                        String transId = extraInfo.getString("transId");
                        ext.put("transId", transId);
                        WMLogUtil.i("---------GroRew: " + transId + " " + extraInfo);
                    }
                    ext.put("rewardVerify", verify);
                    ext.put("errorCode", errorCode);
                    ext.put("errorMsg", errorMsg);
                    adapter.callVideoAdRewardWithData(isRewardValid, ext);
                } else {
                    // Without extras only the validity flag is forwarded.
                    adapter.callVideoAdReward(isRewardValid);
                }
            }

            @Override
            public final void onSkippedVideo() {
                if (adapter.rewardVideoAd != null && adapter.rewardVideoAd.getMediationManager() != null) {
                    adapter.setGroEcpm(PriceUtil.fromEcpm(adapter.rewardVideoAd.getMediationManager().getShowEcpm()));
                }
                adapter.callVideoAdSkipped();
            }

            @Override
            public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Only logged; the reward itself is delivered through onRewardArrived.
                SigmobLog.i(getClass().getSimpleName() + "---onRewardVerify:" + rewardVerify + ":" + errorCode + ":" + errorMsg);
            }

        });
        // Every download callback is empty, so download progress is not forwarded anywhere.
        adapter.rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public final void onIdle() {
            }

            @Override
            public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public final void onInstalled(String fileName, String appName) {

            }

            @Override
            public final void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });

        // Under bidding type 1 the bid is priced from the loaded ad and reported before any load
        // success.
        if (adapter.getBiddingType() == 1) {
            adapter.bidResult = PriceUtil.fromBidding(this.adapter.rewardVideoAd, adapter.slotIndex, codeId, 0);
            BidPrice bidPrice = new BidPrice(String.valueOf(adapter.bidResult.price));
            adapter.setGroC2sPriceInfo(adapter.bidResult.price, adapter.bidResult.currency, adapter.bidResult.adnId, adapter.bidResult.bidId, adapter.bidResult.sessionId, adapter.bidResult.extra);
            adapter.callLoadBiddingSuccess(bidPrice);
        }
        // Fill type 1 reports success as soon as the ad loads, while fill type 0 waits for
        // onRewardVideoCached; any other value is reported by neither.
        if (adapter.getFillType() == 1) {
            adapter.callLoadSuccess();
        }
    }

    @Override
    public final void onRewardVideoCached(TTRewardVideoAd ad) {
        SigmobLog.i(getClass().getSimpleName() + "---onRewardVideoCached");
        if (adapter.getFillType() == 0) {
            adapter.callLoadSuccess();
        }
    }

    @Override
    public final void onRewardVideoCached() {

    }
}
