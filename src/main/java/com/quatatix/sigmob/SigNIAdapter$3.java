package com.quatatix.sigmob;

import com.quatatix.vivatb.natives.WMNativeAdData;

/**
 * Download listener. Only the first active-download event is reported, and every other state is
 * ignored.
 */
final class SigNIAdapter$3 implements WMNativeAdData.AppDownloadListener {
    final SigNIAdapter adapter;
    private boolean reported;

    SigNIAdapter$3(SigNIAdapter adapter) {
        this.adapter = adapter;
        this.reported = false;
    }

    @Override
    public final void onInstalled(String s, String s1) {
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onDownloadActive(long l, long l1, String s, String s1) {
        // 只上报一次点击下载
        if (this.reported) return;
        // The flag belongs to this listener instance, so only a new listener would report again.
        this.reported = true;
        adapter.callVideoAdClickDownload();
    }

    @Override
    public final void onDownloadPaused(long l, long l1, String s, String s1) {
    }

    @Override
    public final void onDownloadFailed(long l, long l1, String s, String s1) {
    }

    @Override
    public final void onDownloadFinished(long l, String s, String s1) {
    }
}
