/*
 * Reports the first download activity of an app ad as a single download click on the interstitial
 * adapter and ignores every other download state.
 */
package com.quatatix.kuaishou;

import com.quatatix.vivatb.natives.WMNativeAdData;

final class KuaiShouNIDownloadListener implements WMNativeAdData.AppDownloadListener {
    final KuaiShouNIAdapter adapter;
    /**
     * Guards the one-time report, so each listener instance reports at most once.
     */
    private boolean clickedDownload;

    KuaiShouNIDownloadListener(KuaiShouNIAdapter adapter) {
        this.adapter = adapter;
        clickedDownload = false;
    }

    @Override
    public final void onIdle() {

    }

    @Override
    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Progress events repeat during a download; the flag limits reporting to the first one.
        if (!clickedDownload) {
            clickedDownload = true;
            adapter.callVideoAdClickDownload();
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
