package com.quatatix.gdt;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

/**
 * SDK listener that forwards banner events to the adapter's callbacks.
 */
final class GDTBannerAdapter$1 implements UnifiedBannerADListener {
    final GDTBannerAdapter adapter;

    GDTBannerAdapter$1(GDTBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onNoAD(AdError adError) {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onError " + adError.getErrorCode() + ":" + adError.getErrorMsg());
        // The SDK message is passed both as text and through getDetailCode to build the error.
        this.adapter.callLoadFail(new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
    }

    @Override
    public final void onADReceive() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADReceive()");
        // The download-confirm listener is attached only after the ad arrives, since the view must
        // exist first.
        if (this.adapter.bannerView != null && this.adapter.hasDownloadConfirm) {
            this.adapter.bannerView.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }

        // Bidding type 1 reports the SDK eCPM as the bid before load success is signalled, so the
        // price is known when success is handled.
        if (this.adapter.bannerView != null && this.adapter.getBiddingType() == 1) {
            int eCpm = this.adapter.bannerView.getECPM();
            this.adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(eCpm)));
        }

        // Called even if bannerView is null, passing null to the success callback.
        this.adapter.callLoadSuccess(this.adapter.bannerView);
    }

    @Override
    public final void onADExposure() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADExposure()");
        this.adapter.callBannerAdShow();
    }

    @Override
    public final void onADClosed() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADClose()");
        this.adapter.callBannerAdClosed();
    }

    @Override
    public final void onADClicked() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADClicked()");
        this.adapter.callBannerAdClick();
    }

    @Override
    public final void onADLeftApplication() {
        // Only logged; leaving the app has no adapter callback.
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADLeftApplication()");
    }
}
