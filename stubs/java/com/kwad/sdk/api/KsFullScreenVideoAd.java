// Stand-in for the Kuaishou SDK's full-screen video ad: a show plays the video and closes, each
// event on the main thread.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends KsAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        shown = true;
        FullScreenVideoAdInteractionListener l = listener;
        post(l::onVideoPlayStart, l::onVideoPlayEnd, l::onPageDismiss);
    }
}
