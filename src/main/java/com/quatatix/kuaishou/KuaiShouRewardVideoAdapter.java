/*
 * Wraps a KsAdSDK reward video for mediation. loadAd starts the request with a
 * RewardVideoLoadListener, which stores the first returned ad in rewardVideoAd and reports the
 * load and any bid price. showAd attaches a RewardVideoInteractionListener that maps playback,
 * reward and close events to the base adapter's video callbacks. showAd needs a finished load,
 * since it uses rewardVideoAd directly. notifyBiddingResult turns the mediation's outcome into a
 * win price pair or an exposure-failure report on the same ad.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class KuaiShouRewardVideoAdapter extends WMCustomRewardAdapter {
    /**
     * Prefix for most log lines written by RewardVideoInteractionListener.
     */
    String logTag = "KuaiShouRewardVideoAdapter";

    /**
     * Written by RewardVideoLoadListener in both onRewardVideoAdLoad and onRewardVideoResult.
     * Readiness, extra info, the channel object and bidding all read it.
     */
    KsRewardVideoAd rewardVideoAd;
    /**
     * Reset to false by the interaction listener when the page is dismissed, and read there for
     * logging.
     */
    boolean rewardVerified = false;

    @Override
    public void loadAd(Context context, Map<String, Object> info, Map<String, Object> localExtra) {
        // The placement id must be a String under placementId, or the cast fails.
        String codeId = (String) info.get("placementId");
        KsAdSDK.getLoadManager().loadRewardVideoAd(codeId, new RewardVideoLoadListener(this, codeId));
    }

    @Override
    public void showAd(Activity activity, HashMap showOptions, Map extra) {
        // Hands the stored ad to the public overload; the show options are not used.
        showAd(rewardVideoAd, activity, extra);
    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        // Readiness depends on the SDK's isAdEnable, not only on an ad being stored. Any Throwable
        // there is logged and counts as not ready.
        try {
            if (rewardVideoAd != null) {
                ready = rewardVideoAd.isAdEnable();
            }
        } catch (Throwable e) {
            SigmobLog.e("ks isReady fail:", e);
        }
        return ready;
    }

    @Override
    public void destroyAd() {
        // Only the reference is dropped; no SDK call releases the ad.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }

    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (rewardVideoAd != null) {
            return KuaiShouAdapterProxy.getRequestId(rewardVideoAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public Object getChannelObject() {
        return rewardVideoAd;
    }

    @Override
    public void notifyBiddingResult(final boolean isWin, String bidPrice, Map<String, Object> extraInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWin + ":" + bidPrice);

        // Exceptions from the conversion or from the SDK report calls are caught and printed, so
        // they stay inside this method.
        try {
            if (rewardVideoAd != null) {
                // The caller's extra info map is changed in place before conversion.
                extraInfo.put("isKS", "0");
                Map<String, Object> biddingInfo = WMBidUtil.getBidInfoToOut(isWin, extraInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extraInfo + ":" + biddingInfo);
                Map<String, Object> channelBiddingInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extraInfo, biddingInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelBiddingInfo);
                Map<String, Object> notifyInfo;
                if (channelBiddingInfo != null) {
                    notifyInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, channelBiddingInfo);
                } else {
                    notifyInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, biddingInfo);
                }

                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + notifyInfo);
                if (isWin) {
                    Object win = notifyInfo.get("bidEcpm");
                    Object loss = notifyInfo.get("lossBidEcpm");
                    // setBidEcpm is called only when both the win price and the loss price are
                    // present.
                    if (win != null && loss != null) {
                        SigmobLog.i(getClass().getSimpleName() + " ---notifyBiddingResult:" + win + ":" + loss);
                        long winPrice = WMBidUtil.parseLong(win).longValue();
                        long lossPrice = WMBidUtil.parseLong(loss).longValue();
                        rewardVideoAd.setBidEcpm(winPrice, lossPrice);
                    }
                } else {
                    int lossReason;
                    Object adExposureFailedReasonCode = notifyInfo.get("adExposureFailedReasonCode");
                    // When the converted info has no reason code, the loss is reported with code
                    // 2.
                    if (adExposureFailedReasonCode != null) {
                        lossReason = (Integer) adExposureFailedReasonCode;
                    } else {
                        lossReason = 2;
                    }
                    AdExposureFailedReason reason = (AdExposureFailedReason) notifyInfo.get("adExposureFailedReason");
                    SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----4: winEcpm " + reason.winEcpm + " " + reason.adUserName);
                    rewardVideoAd.reportAdExposureFailed(lossReason, reason);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAd(KsRewardVideoAd ad, Activity activity, Map extra) {
        // The listener is set before showRewardVideoAd, so events raised from the start of
        // playback reach the adapter.
        ad.setRewardAdInteractionListener(new RewardVideoInteractionListener(this));
        ad.showRewardVideoAd(activity);
    }
}
