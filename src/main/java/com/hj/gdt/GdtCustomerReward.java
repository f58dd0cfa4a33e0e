/*
 * Adapts a rewarded-video ad from a second SDK to the framework's reward adapter. loadAd clears
 * readiness, then load asks ReLoadUtil to prepare the channel with the app id from
 * GdtCustomerProxy.Storage, and its callback creates the ad with this instance as listener and
 * starts loading. SDK callbacks set isReady and are forwarded to the framework. isReady() also
 * consults the SDK, so an ad that has been shown or has expired is not offered again. Bidding
 * outcomes are passed to GdtNotifyBiddingResult along with the current ad.
 */
package com.hj.gdt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quatatix.gdt.GdtNotifyBiddingResult;
import com.velmetra.libs.util.TagEncoder;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GdtCustomerReward extends WMCustomRewardAdapter implements RewardVideoADListener {

    private String TAG = getClass().getSimpleName();
    private boolean isReady = false;

    private RewardVideoAD rewardVideoAD;

    @Override
    public void onError(AdError adError) {
        Log.d(TAG, TagEncoder.encode("onError: ")
                .append(adError.getErrorMsg()).toString());
        callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    private void load(Context context, String gdtPid) {
        // The Context is passed straight through, with no Activity cast, unlike the interstitial
        // adapter. rewardVideoAD is assigned only when ReLoadUtil runs the callback.
        ReLoadUtil.reLoadChannelGdt(context,
                GdtCustomerProxy.Storage.getInstance().getAppId(), () -> {
                    rewardVideoAD = new RewardVideoAD(context, gdtPid, this);
                    rewardVideoAD.loadAD();
                });
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        isReady = false;
        load(context, (String) serverExtra.get("placementId"));
    }

    @Override
    public void showAd(Activity activity, HashMap showOptions, Map localExtra) {
        rewardVideoAD.showAD(activity);
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
        GdtNotifyBiddingResult.notifyBiddingResult(isWin, info, rewardVideoAD, this);
    }

    @Override
    public void destroyAd() {
        if (rewardVideoAD != null) {
            rewardVideoAD = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        // Readiness needs a completed load, a live ad object, an ad not yet shown, and the SDK's
        // validity check; after one showing this returns false until the next loadAd.
        return isReady && rewardVideoAD != null
                && !rewardVideoAD.hasShown() && rewardVideoAD.isValid();
    }

    @Override
    public void onADLoad() {
        Log.d(TAG, "onADLoad");
        isReady = true;
        // In bidding mode (type 1) the eCPM is reported as a string BidPrice before the
        // load-success notice.
        if (rewardVideoAD != null && getBiddingType() == 1)
            callLoadBiddingSuccess(new BidPrice(String.valueOf(rewardVideoAD.getECPM())));
        callLoadSuccess();
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        Log.d(TAG, "onADShow");
    }

    /**
     * The framework's show notice is tied to exposure; onADShow above is only logged.
     */
    @Override
    public void onADExpose() {
        Log.d(TAG, "onADExpose");
        callVideoAdShow();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        Log.d(TAG, "onReward");
        callVideoAdReward(true);
    }

    @Override
    public void onADClick() {
        Log.d(TAG, "onADClick");
        callVideoAdClick();
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "onVideoComplete");
        callVideoAdPlayComplete();
    }

    @Override
    public void onADClose() {
        Log.d(TAG, "onADClose");
        callVideoAdClosed();
    }
}
