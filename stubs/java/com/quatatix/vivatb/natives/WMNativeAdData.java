// Stand-in for the mediation host's native ad: what an adapter hands the host for one native ad,
// with the text the host renders and the binding that reports its view's show and clicks.
package com.quatatix.vivatb.natives;

import android.view.View;

import com.quatatix.vivatb.widget.ViewInteractionListener;

public abstract class WMNativeAdData {
    public abstract String getTitle();

    public abstract String getDesc();

    /** Hands the rendered view to the network, which reports its show and clicks to the listener. */
    public abstract void bindViewForInteraction(View view, ViewInteractionListener listener);

    public abstract void destroy();

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }
}
