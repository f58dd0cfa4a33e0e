// Stand-in for the ByteDance SDK's splash ad: showSplashView puts the ad's view into the container,
// reports the show once it is on screen, each click, and the close when its countdown (none in the
// stand-in) ends.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

public class CSJSplashAd extends TTBaseAd<MediationSplashManager> {
    private SplashAdListener listener;
    private TTAppDownloadListener downloadListener;

    public CSJSplashAd(String codeId) {
        super(codeId, new MediationSplashManager());
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void showSplashView(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Splash " + codeId);
        bindView(view, () -> {
            shown = true;
            listener.onSplashAdShow(this);
            MAIN.post(() -> {
                container.removeView(view);
                listener.onSplashAdClose(this, 1);
            });
        }, () -> listener.onSplashAdClick(this));
        container.addView(view);
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
