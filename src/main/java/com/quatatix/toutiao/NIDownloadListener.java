/*
 * Reports an app-download click for TouTiaoNIAdapter once per listener: the first onDownloadActive
 * triggers callVideoAdClickDownload, and every other download event is ignored.
 */
package com.quatatix.toutiao;

import com.quatatix.vivatb.natives.WMNativeAdData;

final class NIDownloadListener implements WMNativeAdData.AppDownloadListener {
    final TouTiaoNIAdapter adapter;
    /**
     * Set on the first active-download callback; showAd creates a new listener on each call, so
     * the flag covers a single show.
     */
    private boolean downloadStarted;

    NIDownloadListener(TouTiaoNIAdapter adapter) {
        this.adapter = adapter;
        this.downloadStarted = false;
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (downloadStarted) {
            return;
        }
        downloadStarted = true;
        adapter.callVideoAdClickDownload();
    }

    @Override
    public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    @Override
    public final void onInstalled(String fileName, String appName) {
    }
}
