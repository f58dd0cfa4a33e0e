// Stand-in for the Kuaishou SDK's native ad: the text an app renders, and the view it registers,
// whose show (once on screen) and taps the ad reports on the main thread. A tap on an app ad also
// downloads the app, reporting the download to the download listener.
package com.kwad.sdk.api;

import android.view.View;

public class KsNativeAd extends KsAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    private KsAppDownloadListener downloadListener;

    public String getAppName() {
        return "Stand-in app";
    }

    public String getAdDescription() {
        return "An ad from the stand-in network";
    }

    public void setDownloadListener(KsAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        view.setOnClickListener(v -> {
            listener.onAdClicked(v, this);
            if (KsAdSDK.appAd && downloadListener != null) {
                KsAppDownloadListener l = downloadListener;
                post(() -> l.onProgressUpdate(50), () -> l.onProgressUpdate(100), l::onDownloadFinished);
            }
        });
        // The show counts once the view is on screen.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(() -> listener.onAdShow(KsNativeAd.this));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
