/*
 * Adapts a third-party interstitial ad to the mediation framework's custom interstitial adapter.
 * loadAd reads the "placementId" server extra and builds the SDK ad with this instance as its
 * listener, so the SDK's callbacks come back here and are forwarded as the framework's call*
 * notifications. isReady is set only when the SDK reports a load and is cleared by destroyAd.
 * showAd needs an earlier loadAd, because that is where mInterstitialAd is created.
 */
package com.hj.bz;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.beizi.fusion.InterstitialAd;
import com.beizi.fusion.InterstitialAdListener;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class BzCustomerInterstitial extends WMCustomInterstitialAdapter implements InterstitialAdListener {
    private String TAG = getClass().getSimpleName();
    private boolean isReady = false;

    private InterstitialAd mInterstitialAd;

    /**
     * Replaces any earlier ad object without destroying it, so destroyAd only releases the most
     * recent one.
     */
    private void load(Context context, String ssPid) {
        mInterstitialAd = new InterstitialAd(context, ssPid,
                this, 5000L, 1);
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        load(context, (String) serverExtra.get("placementId"));
    }

    @Override
    public void showAd(Activity activity, HashMap showOptions, Map localExtra) {
        mInterstitialAd.showAd(activity);
    }

    @Override
    public void destroyAd() {
        // Clearing isReady sits inside the null check, so calling this twice or before any load
        // changes nothing.
        if (mInterstitialAd != null){
            mInterstitialAd.destroy();
            mInterstitialAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded");
        isReady = true;
        // In bidding mode (type 1) the SDK's eCPM is sent as a string BidPrice before
        // callLoadSuccess, so the price reaches the framework ahead of the success notice.
        if (mInterstitialAd != null && getBiddingType() == 1)
            callLoadBiddingSuccess(new BidPrice(String.valueOf(mInterstitialAd.getECPM())));
        callLoadSuccess();

    }

    @Override
    public void onAdFailed(int code) {
        Log.d(TAG, "onAdFailed=" + code);
        callLoadFail(new WMAdapterError(code, "onAdFailed"));

    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "onAdClick");
        callVideoAdClick();
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "onAdClosed");
        callVideoAdClosed();
    }

    @Override
    public void onAdShown() {
        Log.d(TAG, "onAdShown");
        callVideoAdShow();
    }
}
