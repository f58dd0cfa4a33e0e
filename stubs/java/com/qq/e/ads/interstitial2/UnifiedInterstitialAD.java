// Stand-in for the GDT SDK's interstitial: loadAD receives and renders it; show (half screen) or
// showFullScreenAD opens it, reports exposure and the video start, and after GdtAd.playMillis the
// video's end and the close. An ad is shown once.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.GdtAd;

public class UnifiedInterstitialAD extends GdtAd {
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean shown;
    private boolean open;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        request(() -> {
            listener.onADReceive();
            listener.onRenderSuccess();
        }, listener::onNoAD);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && !shown;
    }

    public void show(Activity activity) {
        shown = true;
        open = true;
        post(0, () -> {
            listener.onADOpened();
            listener.onADExposure();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
        });
        post(playMillis, () -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            close();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void close() {
        if (open) {
            open = false;
            listener.onADClosed();
        }
    }
}
