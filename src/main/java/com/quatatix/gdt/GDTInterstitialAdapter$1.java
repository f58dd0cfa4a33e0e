package com.quatatix.gdt;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * SDK listener that maps interstitial events to adapter callbacks; isRendered separates load-time
 * failures from play-time ones.
 */
final class GDTInterstitialAdapter$1 implements UnifiedInterstitialADListener {
    final GDTInterstitialAdapter adapter;

    GDTInterstitialAdapter$1(GDTInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onADReceive() {
        // Bidding type 1 reports the eCPM here, but load success waits for onRenderSuccess.
        if (this.adapter.interstitialAd != null && this.adapter.getBiddingType() == 1) {
            int eCpm = this.adapter.interstitialAd.getECPM();
            SigmobLog.i(this.adapter.logTag + "---onADReceive() eCpm: " + eCpm);
            this.adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(eCpm)));
        }

    }

    @Override
    public final void onRenderSuccess() {
        SigmobLog.i(this.adapter.logTag + "---onRenderSuccess() " + (this.adapter.getServerExtra() != null ? this.adapter.getServerExtra().get("placementId") : ""));
        // Set first, so isReady is true and later failures count as play errors.
        this.adapter.isRendered = true;
        // The confirm listener is attached only after render and only when needDownloadConfirm is
        // set.
        if (this.adapter.interstitialAd != null && this.adapter.needDownloadConfirm) {
            this.adapter.interstitialAd.setDownloadConfirmListener(this.adapter.downloadConfirmListener);
        }

        this.adapter.callLoadSuccess(this.adapter.interstitialAd);
    }

    @Override
    public final void onRenderFail() {
        SigmobLog.i(this.adapter.logTag + "---onRenderFail() " + (this.adapter.getServerExtra() != null ? this.adapter.getServerExtra().get("placementId") : ""));
        WMAdapterError error;
        // A render failure after a success is reported as a play error, before it as a load
        // failure.
        if (this.adapter.isRendered) {
            error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "onRenderFail");
            this.adapter.callVideoAdPlayError(error);
        } else {
            error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onRenderFail");
            this.adapter.callLoadFail(error);
        }

    }

    @Override
    public final void onVideoCached() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onVideoCached()");
    }

    @Override
    public final void onNoAD(AdError adError) {
        SigmobLog.i(this.adapter.logTag + "---onNoAD() " + (this.adapter.getServerExtra() != null ? this.adapter.getServerExtra().get("placementId") : "") + " " + adError.getErrorMsg());
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onNoAD " + adError.getErrorCode() + ":" + adError.getErrorMsg());
        WMAdapterError wmAdapterError = new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg());
        // Same split as render failure; hasLoadFailed is only set on the load path.
        if (this.adapter.isRendered) {
            this.adapter.callVideoAdPlayError(wmAdapterError);
        } else {
            this.adapter.hasLoadFailed = true;
            this.adapter.callLoadFail(wmAdapterError);
        }

    }

    @Override
    public final void onADOpened() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADOpened()");
    }

    @Override
    public final void onADExposure() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADExposure()");
        this.adapter.callVideoAdShow();
    }

    @Override
    public final void onADClosed() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADClosed()");
        // The isPlaying guard keeps this close from being reported twice when onDestroy has
        // already reported it.
        if (this.adapter.isPlaying) {
            this.adapter.isPlaying = false;
            this.adapter.callVideoAdClosed();
        }

    }

    @Override
    public final void onADClicked() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADClicked()");
        this.adapter.callVideoAdClick();
    }

    @Override
    public final void onADLeftApplication() {
        SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADLeftApplication()");
    }
}
