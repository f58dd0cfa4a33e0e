// Stand-in for the Kuaishou SDK's interstitial ad: a show plays the video and closes, each event
// on the main thread.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends KsAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);
    }

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity) {
        shown = true;
        AdInteractionListener l = listener;
        post(l::onVideoPlayStart, l::onVideoPlayEnd, l::onPageDismiss);
    }
}
