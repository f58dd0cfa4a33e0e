/*
 * load picks the SDK loader, and both load callbacks lead to onAdLoad, which keeps the first ad in
 * the ad field. show, isReady, getAd and notifyBiddingResult all read that field. show decides the
 * ad's kind by its runtime type, not by the flag given to load, and attaches this object as the
 * interaction listener just before showing. destroy clears the field, after which the slot reports
 * not ready and skips bidding notices.
 */
package com.quatatix.kuaishou;

import android.app.Activity;

import com.kwad.sdk.api.KsAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;

import java.util.List;
import java.util.Map;

/**
 * One interstitial slot of the network, served by an interstitial ad or by a full-screen video ad.
 * It loads and shows the ad and passes each step on to its ChannelAdListener.
 */
public class ChannelAd implements KsLoadManager.InterstitialAdListener, KsLoadManager.FullScreenVideoAdListener,
        KsInterstitialAd.AdInteractionListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * A successful load calls adapterDidLoadBiddingPriceSuccess (only when bidding) and then
     * onInterstitialAdLoadSuccess; a failed load calls onInterstitialAdFailToLoad.
     */
    public interface ChannelAdListener {
        void adapterDidLoadBiddingPriceSuccess(String bidPrice);

        void onInterstitialAdLoadSuccess(Object ad);

        void onInterstitialAdPreLoadSuccess();

        void onInterstitialAdFailToLoad(WMAdapterError adError);

        void onInterstitialAdStartPlaying();

        void onInterstitialAdClick();

        void onInterstitialAdClose();

        void onInterstitialAdPlayEnd();

        void onInterstitialAdFailToPlaying(WMAdapterError adError);
    }

    private final ChannelAdListener listener;
    private final String codeId;
    /** Bidding type 1: the ad's eCPM is passed on as the bid price before load success. */
    private final boolean bidding;
    /**
     * The ad is null until a non-empty load result arrives and again after destroy. It holds
     * either a KsInterstitialAd or a KsFullScreenVideoAd.
     */
    private KsAd ad;

    public ChannelAd(String codeId, boolean bidding, ChannelAdListener listener) {
        this.codeId = codeId;
        this.bidding = bidding;
        this.listener = listener;
    }

    /**
     * Both loaders report back to this object, whichever kind of ad is requested.
     */
    public void load(boolean fullScreenVideo) {
        if (fullScreenVideo) {
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(codeId, this);
        } else {
            KsAdSDK.getLoadManager().loadInterstitialAd(codeId, this);
        }
    }

    public void show(Activity activity) {
        // This method requires a loaded ad. Any ad that is not a full-screen video is treated as
        // an interstitial.
        if (ad instanceof KsFullScreenVideoAd) {
            ((KsFullScreenVideoAd) ad).setFullScreenVideoAdInteractionListener(this);
            ((KsFullScreenVideoAd) ad).showFullScreenVideoAd(activity);
        } else {
            ((KsInterstitialAd) ad).setAdInteractionListener(this);
            ((KsInterstitialAd) ad).showInterstitialAd(activity);
        }
    }

    public Object getAd() {
        return ad;
    }

    public boolean isReady() {
        // The SDK's own isAdEnable decides readiness once an ad is loaded.
        return ad != null && ad.isAdEnable();
    }

    public void destroy() {
        // Only the reference is dropped: afterwards isReady is false, getAd returns null and
        // bidding results are no longer sent.
        ad = null;
    }

    public void notifyBiddingResult(boolean win, Map<String, Object> result) {
        if (ad != null) {
            // Without a loaded ad, the bidding result is not passed on to the network.
            KuaiShouAdapterProxy.notifyBiddingResult(ad, win, result);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // The network's code and message become the load error as they are.
        listener.onInterstitialAdFailToLoad(new WMAdapterError(code, msg));
    }

    @Override
    public void onRequestResult(int adNumber) {
        // The number of ads requested is not used; only a preload success is reported.
        listener.onInterstitialAdPreLoadSuccess();
    }

    @Override
    public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
        // Interstitial and full-screen video results share one path, so bidding and load reporting
        // are the same for both.
        onAdLoad(ads);
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
        onAdLoad(ads);
    }

    private void onAdLoad(List<? extends KsAd> ads) {
        // Only the first ad is kept; an empty or null list fails the load.
        if (ads == null || ads.isEmpty()) {
            listener.onInterstitialAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + codeId));
            return;
        }
        // Any ads after the first are ignored.
        ad = ads.get(0);
        if (bidding) {
            // The bid price is the ad's eCPM as text, e.g. an eCPM of 1500 becomes "1500".
            listener.adapterDidLoadBiddingPriceSuccess(String.valueOf(ad.getECPM()));
        }
        // The host receives the SDK ad object itself.
        listener.onInterstitialAdLoadSuccess(ad);
    }

    @Override
    public void onAdClicked() {
        listener.onInterstitialAdClick();
    }

    @Override
    public void onPageDismiss() {
        // A page dismiss is reported as the close for both ad kinds.
        listener.onInterstitialAdClose();
    }

    @Override
    public void onVideoPlayStart() {
        listener.onInterstitialAdStartPlaying();
    }

    @Override
    public void onVideoPlayEnd() {
        listener.onInterstitialAdPlayEnd();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // The play error keeps the SDK code and uses the extra value as its message, e.g. an extra
        // of 3 becomes "3".
        listener.onInterstitialAdFailToPlaying(new WMAdapterError(code, String.valueOf(extra)));
    }
}
