package com.quatatix.gdt;

import com.quatatix.vivatb.natives.WMNativeAdData;

/**
 * Only onDownloadActive is acted on; failure, pause, finish, install and idle are ignored.
 */
final class GDTNIAdapter$3 implements WMNativeAdData.AppDownloadListener {
    // the download click is reported only once
    private boolean downloadReported;
    final GDTNIAdapter adapter;

    GDTNIAdapter$3(GDTNIAdapter adapter) {
        this.adapter = adapter;
        downloadReported = false;
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Later progress calls are dropped. Each showAd creates a new listener, so every show can
        // report a download click once.
        if (!downloadReported) {
            downloadReported = true;
            adapter.callVideoAdClickDownload();
        }
    }

    @Override
    public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {}
    @Override
    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {}
    @Override
    public final void onInstalled(String fileName, String appName) {}
    @Override
    public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {}
    @Override
    public final void onIdle() {}
}
