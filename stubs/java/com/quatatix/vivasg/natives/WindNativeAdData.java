// Stand-in for the network SDK's native ad data: the title and description to render, and a bound
// view that reports exposure once it is on screen (attached) and a click when tapped; a tap also
// starts the app download, reported to the download listener.
package com.quatatix.vivasg.natives;

import android.view.View;

import java.util.Collections;
import java.util.Map;

public class WindNativeAdData {

    public interface NativeAdInteractionListener {
        void onADExposed();

        void onADClicked();
    }

    public interface DownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);
    }

    private final String placementId;
    private DownloadListener downloadListener;

    WindNativeAdData(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "title " + placementId;
    }

    public String getDesc() {
        return "desc " + placementId;
    }

    public void bindViewForInteraction(View view, NativeAdInteractionListener listener) {
        view.setOnClickListener(v -> {
            listener.onADClicked();
            if (downloadListener != null) {
                downloadListener.onDownloadActive(100, 0, placementId + ".apk", placementId);
            }
        });
        if (view.isAttachedToWindow()) {
            listener.onADExposed();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onADExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public Map<String, String> getSaasOptions() {
        return Collections.singletonMap("placementId", placementId);
    }

    public void destroy() {
    }
}
