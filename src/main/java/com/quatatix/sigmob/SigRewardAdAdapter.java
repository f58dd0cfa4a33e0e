/*
 * Adapts WindRewardVideoAd to the mediation layer's rewarded video slot. The adapter registers
 * itself as the SDK listener, so each SDK callback turns directly into a mediation callback.
 * loadAd creates the ad and starts loading. onRewardAdPreLoadSuccess reports a bid price for
 * bidding type 1, and onRewardAdLoadSuccess reports load success. Readiness and show are delegated
 * to the SDK ad, and destroyAd releases it, after which isReady, notifyBiddingResult and
 * getSaasChannelInfo treat the ad as absent.
 */
package com.quatatix.sigmob;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.rewardVideo.WindRewardInfo;
import com.quatatix.vivasg.rewardVideo.WindRewardVideoAd;
import com.quatatix.vivasg.rewardVideo.WindRewardVideoAdListener;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class SigRewardAdAdapter extends WMCustomRewardAdapter implements WindRewardVideoAdListener {
    private WindRewardVideoAd rewardVideoAd;

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // The placement id comes from serverExtras under "placementId", and the adapter itself is
        // passed as the listener for all load and play events.
        rewardVideoAd = new WindRewardVideoAd((String) serverExtras.get("placementId"), this);
        rewardVideoAd.loadAd();
    }

    @Override
    public boolean isReady() {
        // Returns false when there is no ad (not loaded, or destroyed); otherwise it returns the
        // SDK's own readiness.
        if (this.rewardVideoAd == null) {
            return false;
        }
        return this.rewardVideoAd.isReady();
    }

    @Override
    public void showAd(Activity activity, HashMap<String, Object> serverExtras, Map<String, Object> localExtras) {
        // Requires a prior loadAd and no destroy since, because rewardVideoAd is used without a
        // null check.
        rewardVideoAd.show(activity);
    }

    @Override
    public void destroyAd() {
        if (this.rewardVideoAd == null) {
            return;
        }

        this.rewardVideoAd.destroy();
        // Nulling the field makes later destroyAd calls return early and makes getChannelObject
        // return null.
        this.rewardVideoAd = null;
    }

    @Override
    public Object getChannelObject() {
        return rewardVideoAd;
    }


    @Override
    public void onRewardAdLoadSuccess(String placementId) {
        SigmobLog.i("SigRewardAdAdapter# onRewardAdLoadSuccess:" + placementId);
        callLoadSuccess();
    }

    @Override
    public void onRewardAdLoadError(WindAdError error, String placementId) {
        SigmobLog.e("SigRewardAdAdapter#onRewardAdLoadError: error = " + error.toString());
        callLoadFail(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onRewardAdPlayStart(String placementId) {
        callVideoAdShow();
    }

    @Override
    public void onRewardAdPlayEnd(String placementId) {
        callVideoAdPlayComplete();
    }

    @Override
    public void onRewardAdClicked(String placementId) {
        callVideoAdClick();
    }

    @Override
    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
        // Passes the SDK's isReward flag on as is, so a play that earned no reward still arrives
        // through callVideoAdReward, with false.
        callVideoAdReward(windRewardInfo.isReward());
    }

    @Override
    public void onRewardAdClosed(String placementId) {
        callVideoAdClosed();
    }

    @Override
    public void onRewardAdPlayError(WindAdError windAdError, String placementId) {
        callVideoAdPlayError(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
    }

    /**
     * Preload failure is not forwarded; load failures reach the mediation layer through
     * onRewardAdLoadError.
     */
    @Override
    public void onRewardAdPreLoadFail(String placementId) {

    }

    @Override
    public void notifyBiddingResult(boolean isWin, String thirdPrice, Map<String, Object> extraInfo) {
        SigmobLog.i("SigRewardAdAdapter#notifyBiddingResult: isWin = " + isWin + ", price = " + thirdPrice + ", referBidInfo = " + extraInfo);
        // Without a reward ad (never loaded, or destroyed), the call only logs.
        if (this.rewardVideoAd == null) return;

        try {
            Map<String, String> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, extraInfo);

            int channel = getChannelId();
            SigmobLog.i("SigRewardAdAdapter#notifyBiddingResult: channelId = " + channel + ", bidInfoToOut = " + bidInfoToOut);

            Map<String, String> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(channel, isWin, extraInfo, bidInfoToOut);
            SigmobLog.i("SigRewardAdAdapter#notifyBiddingResult: bidInfoWithChannel = " + bidInfoWithChannel);
            // Uses the channel-specific bid info when WMBidUtil supplies it, and otherwise the
            // generic bidInfoToOut.
            Map<String, Object> map = bidInfoWithChannel == null ? SigAdapterProxy.castBiddingInfo(isWin, bidInfoToOut) : SigAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);

            SigmobLog.i("SigRewardAdAdapter#notifyBiddingResult: map = " + map);
            if (isWin) {
                this.rewardVideoAd.sendWinNotificationWithInfo(map);
            } else {
                this.rewardVideoAd.sendLossNotificationWithInfo(map);
            }
        } catch (Exception ex) {
            SigmobLog.e("SigRewardAdAdapter#notifyBiddingResult: error = " + ex.getMessage());
        }
    }

    @Override
    public Map<String, String> getSaasChannelInfo() {
        // The SDK's SaaS options, or null once the ad is gone.
        return this.rewardVideoAd != null ? rewardVideoAd.getSaasOptions() : null;
    }

    @Override
    public void onRewardAdPreLoadSuccess(String placementId) {
        SigmobLog.i("SigRewardAdAdapter#onRewardAdPreLoadSuccess: placementId = " + placementId);
        // For bidding type 1, the SDK's eCPM string goes into BidPrice unchanged, with no
        // empty-value fallback; preload success is otherwise only logged.
        if (this.rewardVideoAd != null && getBiddingType() == 1) {
            this.callLoadBiddingSuccess(new BidPrice(rewardVideoAd.getEcpm()));
        }
    }
}
