// Stand-in for the Kuaishou SDK's load manager: each load answers on the main thread with one ad,
// or with onError when the position id is empty or not a number or when KsAdSDK.fill is off.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    public static final int ERROR_NO_AD = 1001;

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    interface ErrorCallback {
        void onError(int code, String msg);
    }

    public void loadNativeAd(String posId, NativeAdListener listener) {
        answer(posId, listener::onError, () -> listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd())));
    }

    public void loadRewardVideoAd(String posId, RewardVideoAdListener listener) {
        answer(posId, listener::onError, () -> {
            List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(String posId, SplashScreenAdListener listener) {
        answer(posId, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadInterstitialAd(String posId, InterstitialAdListener listener) {
        answer(posId, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        });
    }

    public void loadFullScreenVideoAd(String posId, FullScreenVideoAdListener listener) {
        answer(posId, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd()));
        });
    }

    private void answer(String posId, ErrorCallback error, Runnable fill) {
        // Unlike the Kuaishou SDK, which fetches ads over the network, no request is made here:
        // the answer is posted straight to the main thread, with exactly one ad when it fills.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || !posId.matches("\\d+")) {
                error.onError(ERROR_NO_AD, "invalid posId " + posId);
            } else if (!KsAdSDK.fill) {
                error.onError(ERROR_NO_AD, "no ad for " + posId);
            } else {
                fill.run();
            }
        });
    }
}
