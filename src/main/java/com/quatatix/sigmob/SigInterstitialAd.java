/*
 * Wraps one WindInterstitialAd, made for a placement with this object as its SDK listener. Each
 * SDK callback is passed to the BiddingResultListener as the matching host event, and SDK errors
 * become WMAdapterError with the same code and message. Callers load, check isReady and then
 * showAd. Win and loss notices hand the host's result maps straight to the SDK, and
 * getSaasChannelInfo exposes the SDK's saas options.
 */
package com.quatatix.sigmob;

import android.app.Activity;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.interstitial.WindInterstitialAd;
import com.quatatix.vivasg.interstitial.WindInterstitialAdListener;
import com.quatatix.vivatb.base.WMAdapterError;

import java.util.Map;

/**
 * Delegate of SigInterstitialAdapter: drives the SDK interstitial and passes its events on to a
 * BiddingResultListener, the ad's price before its load success.
 */
public class SigInterstitialAd implements WindInterstitialAdListener {

    /**
     * Implemented by the interstitial adapter; it hears the price once per successful load, just
     * before that load success.
     */
    public interface BiddingResultListener {
        void adapterDidLoadBiddingPriceSuccess(String price);

        void onInterstitialAdLoadSuccess();

        void onInterstitialAdFailToLoad(WMAdapterError error);

        void onInterstitialAdStartPlaying();

        void onInterstitialAdFailToPlaying(WMAdapterError error);

        void onInterstitialAdClick();

        void onInterstitialAdPlayEnd();

        void onInterstitialAdClose();
    }

    private final WindInterstitialAd interstitialAd;
    private final BiddingResultListener listener;

    public SigInterstitialAd(String placementId, BiddingResultListener listener) {
        this.listener = listener;
        this.interstitialAd = new WindInterstitialAd(placementId, this);
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void showAd(Activity activity) {
        interstitialAd.show(activity);
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void destroy() {
        interstitialAd.destroy();
    }

    public Object getChannelObject() {
        return interstitialAd;
    }

    public Map<String, String> getSaasChannelInfo() {
        return interstitialAd.getSaasOptions();
    }

    public void sendWinNotification(Map<String, Object> bidResult) {
        // bidResult goes to the SDK as built, for example by SigAdapterProxy.castBiddingInfo,
        // which copies every entry of the bid info unchanged.
        interstitialAd.sendWinNotificationWithInfo(bidResult);
    }

    public void sendLossNotification(Map<String, Object> bidResult) {
        interstitialAd.sendLossNotificationWithInfo(bidResult);
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        // The order matters: the listener gets the SDK's eCPM text first and the load success
        // second, so the price is known by the time it hears of the load.
        listener.adapterDidLoadBiddingPriceSuccess(interstitialAd.getEcpm());
        listener.onInterstitialAdLoadSuccess();
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError error, String placementId) {
        listener.onInterstitialAdFailToLoad(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onInterstitialAdShow(String placementId) {
        // The SDK's show callback is what the host counts as the start of play.
        listener.onInterstitialAdStartPlaying();
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError error, String placementId) {
        // A failed show keeps the SDK's error code and message, as a failed load does.
        listener.onInterstitialAdFailToPlaying(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        listener.onInterstitialAdClick();
    }

    @Override
    public void onInterstitialAdPlayEnd(String placementId) {
        listener.onInterstitialAdPlayEnd();
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        listener.onInterstitialAdClose();
    }
}
