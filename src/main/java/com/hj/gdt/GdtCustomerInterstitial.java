/*
 * Adapts a unified interstitial ad from a second SDK to the framework's interstitial adapter.
 * loadAd clears readiness and requires the Context to be an Activity. load asks ReLoadUtil to
 * prepare the channel with the app id held in GdtCustomerProxy.Storage, and the callback it passes
 * creates the ad, attaches this instance as both ad and media listener, and starts loading.
 * Readiness comes from onRenderSuccess, not from onADReceive. isReady() also asks the SDK whether
 * the ad is still valid, and bidding results go through GdtNotifyBiddingResult.
 */
package com.hj.gdt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quatatix.gdt.GdtNotifyBiddingResult;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GdtCustomerInterstitial extends WMCustomInterstitialAdapter implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private String TAG = getClass().getSimpleName();
    private boolean isReady = false;

    private UnifiedInterstitialAD iad;

    /**
     * iad is assigned only inside the callback, so it stays null (and isReady() false) until
     * ReLoadUtil runs that callback.
     */
    private void load(Activity activity, String gdtPid) {
        ReLoadUtil.reLoadChannelGdt(activity.getApplicationContext(),
                GdtCustomerProxy.Storage.getInstance().getAppId(), () -> {
                    iad = new UnifiedInterstitialAD(activity, gdtPid,
                            GdtCustomerInterstitial.this);
                    iad.setMediaListener(GdtCustomerInterstitial.this);
                    iad.loadAD();
                });
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // The flag is reset before reloading so an earlier success is not reported while the new
        // ad loads. The cast throws ClassCastException if the caller passes a non-Activity
        // Context.
        isReady = false;
        load((Activity) context, (String) serverExtra.get("placementId"));
    }

    @Override
    public void showAd(Activity activity, HashMap showOptions, Map localExtra) {
        iad.show(activity);
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
        // Hands the win/loss and its info map, together with the current ad and this adapter, to
        // the shared notifier; the price argument is not used here.
        GdtNotifyBiddingResult.notifyBiddingResult(isWin, info, iad, this);
    }

    @Override
    public void destroyAd() {
        if (iad != null){
            iad = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        // All three checks must pass: a render has succeeded, the ad still exists, and the SDK
        // still reports it valid.
        return isReady && iad != null  && iad.isValid();
    }

    @Override
    public void onADReceive() {
        Log.d(TAG, "onADReceive");
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "onVideoCached");
    }

    /**
     * A missing fill is reported with the SDK's own error code and message.
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG, "onNoAD");
        callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLeftApplication() {
        Log.d(TAG, "onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        Log.d(TAG, "onADClosed");
        callVideoAdClosed();
    }

    @Override
    public void onADExposure() {
        Log.d(TAG, "onADExposure");
        callVideoAdShow();
    }

    @Override
    public void onADClicked() {
        Log.d(TAG, "onADClicked");
        callVideoAdClick();
    }

    @Override
    public void onVideoError(AdError adError) {
        Log.d(TAG, "onVideoError");
        callVideoAdPlayError(new WMAdapterError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onVideoInit() {
        Log.d(TAG, "onVideoInit");
    }

    @Override
    public void onVideoReady(long videoDuration) {
        Log.d(TAG, "onVideoReady");
    }

    @Override
    public void onVideoStart() {
        Log.d(TAG, "onVideoStart");
    }

    @Override
    public void onVideoPause() {
        Log.d(TAG, "onVideoPause");
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "onVideoPause");
        callVideoAdPlayComplete();
    }

    @Override
    public void onADOpened() {
        Log.d(TAG, "onADOpened");
    }

    @Override
    public void onVideoLoading() {
        Log.d(TAG, "onVideoLoading");
    }

    @Override
    public void onRenderSuccess() {
        Log.d(TAG, "onRenderSuccess");
        // This is the point where the ad counts as loaded; in bidding mode (type 1) the eCPM is
        // reported before callLoadSuccess.
        isReady = true;
        if (iad != null && getBiddingType() == 1) callLoadBiddingSuccess(new BidPrice(String.valueOf(iad.getECPM())));
        callLoadSuccess();
    }

    @Override
    public void onRenderFail() {
        Log.d(TAG, "onRenderFail");
        // A render failure is reported as a play error using the framework's adapter-play error
        // code, and isReady stays false.
        callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "广告渲染失败！"));
    }

    @Override
    public void onVideoPageOpen() {
        Log.d(TAG, "onVideoPageOpen");
    }

    @Override
    public void onVideoPageClose() {
        Log.d(TAG, "onVideoPageClose");
    }
}
