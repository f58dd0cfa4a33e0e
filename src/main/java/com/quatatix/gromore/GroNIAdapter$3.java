package com.quatatix.gromore;

import com.quatatix.vivatb.natives.WMNativeAdData;

/**
 * Download listener. Only the start of a download is reported, and every other state is ignored.
 */
final class GroNIAdapter$3 implements WMNativeAdData.AppDownloadListener {
    final GroNIAdapter adapter;
    /**
     * Per-instance flag, so a new listener instance reports its first download again.
     */
    private boolean downloadStarted = false;

    GroNIAdapter$3(GroNIAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // report the download click only once, on the first progress callback
        if (!this.downloadStarted) {
            this.downloadStarted = true;
            this.adapter.callVideoAdClickDownload();
        }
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
