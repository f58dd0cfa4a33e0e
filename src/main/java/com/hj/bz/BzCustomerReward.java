/*
 * Adapts a third-party rewarded-video ad to the framework's custom reward adapter. loadAd builds
 * the SDK ad from the "placementId" server extra and registers this instance as its listener. Each
 * SDK lifecycle callback (load, fail, show, click, reward, complete, close) is logged and turned
 * into the matching framework notification. The isReady flag links the load callback to isReady()
 * and is reset by destroyAd; showAd assumes loadAd has already run.
 */
package com.hj.bz;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class BzCustomerReward extends WMCustomRewardAdapter implements RewardedVideoAdListener {

    private String TAG = getClass().getSimpleName();
    private boolean isReady = false;

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Each call overwrites mRewardedVideoAd, so only the latest ad object is shown or destroyed.
     */
    private void load(Context context, String ssPid) {
        mRewardedVideoAd = new RewardedVideoAd(context, ssPid,
                this, 10000L, 2);
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        load(context, (String) serverExtra.get("placementId"));
    }

    @Override
    public void showAd(Activity activity, HashMap showOptions, Map localExtra) {
        mRewardedVideoAd.showAd(activity);
    }


    @Override
    public void destroyAd() {
        if (mRewardedVideoAd != null){
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "onRewardedVideoAdLoaded");
        isReady = true;
        // The eCPM is reported as a bid price only in bidding mode (type 1), and before
        // callLoadSuccess, so the framework has the price by the time it sees success.
        if (mRewardedVideoAd != null && getBiddingType() == 1)
            callLoadBiddingSuccess(new BidPrice(String.valueOf(mRewardedVideoAd.getECPM())));
        callLoadSuccess();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int code) {
        Log.d(TAG, "onRewardedVideoAdFailedToLoad=" + code);
        callLoadFail(new WMAdapterError(code, "onRewardedVideoAdFailedToLoad"));
    }

    @Override
    public void onRewardedVideoAdShown() {
        Log.d(TAG, "onRewardedVideoAdShown");
        callVideoAdShow();
    }

    @Override
    public void onRewardedVideoClick() {
        Log.d(TAG, "onRewardedVideoClick");
        callVideoAdClick();
    }

    /**
     * Caching is only logged; readiness is already set in onRewardedVideoAdLoaded.
     */
    @Override
    public void onRewardedVideoCacheSuccess() {
        Log.d(TAG, "onRewardedVideoCacheSuccess");
    }

    @Override
    public void onRewarded() {
        Log.d(TAG, "onRewarded");
        // Every reward callback from the SDK is passed on as a valid reward (true).
        callVideoAdReward(true);
    }

    /**
     * A playback error is sent through the load-failure path with code 0, because the SDK callback
     * supplies no code of its own.
     */
    @Override
    public void onRewardedVideoPlayError() {
        Log.d(TAG, "onRewardedVideoPlayError");
        callLoadFail(new WMAdapterError(0, "onRewardedVideoPlayError"));
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
        callVideoAdClosed();
    }

    @Override
    public void onRewardedVideoComplete() {
        Log.d(TAG, "onRewardedVideoComplete");
        callVideoAdPlayComplete();
    }

}
