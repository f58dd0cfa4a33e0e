// Stand-in for the ByteDance SDK's feed ad, rendered by the app: title, description, image mode,
// and the view the app registers, which reports the show once on screen and each click (a click
// also starts the app download when a download listener is set).
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTFeedAd extends TTBaseAd<MediationNativeManager> {
    public static final int IMAGE_MODE_LARGE = 3;
    public static final int IMAGE_MODE_VIDEO_VERTICAL = 15;
    private TTAppDownloadListener downloadListener;

    public TTFeedAd(String codeId) {
        super(codeId, new MediationNativeManager());
    }

    public String getTitle() {
        return "Ad " + codeId;
    }

    public String getDescription() {
        return "Feed ad of slot " + codeId;
    }

    public int getImageMode() {
        return TTAdSdk.imageMode;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        bindView(view, () -> {
            shown = true;
            listener.onAdShow(this);
        }, () -> {
            listener.onAdClicked(view, this);
            if (downloadListener != null) {
                downloadListener.onDownloadActive(100, 0, codeId + ".apk", getTitle());
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }
}
