/*
 * Wraps a GDT unified banner view as a banner adapter: loadAd creates the view and starts its
 * load, and the nested listener turns the SDK's callbacks into the base class's load, bid, show,
 * click and close reports. The view field is the state they share. destroyAd clears it, and the
 * readiness, bidding-result, view and extra-option methods all read it. Bidding outcomes are sent
 * on the view itself when it holds a valid ad, and through a helper otherwise. Server-to-server
 * result URLs get their macros filled from the bidding info.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner adapter for the GDT SDK; bannerView stays null until loadAd creates it, so every accessor
 * below must handle null.
 */
public class GDTBannerAdapter extends WMCustomBannerAdapter {
    UnifiedBannerView bannerView;

    /**
     * When true, onADReceive attaches the shared download-confirm listener to the received view.
     */
    boolean hasDownloadConfirm = false;

    @Override
    public void loadAd(Context context, Map<String, Object> ext, Map<String, Object> extra) {
        // The context must be an Activity, or the cast throws. Each call replaces the field with a
        // new view whose listener holds this adapter.
        bannerView = new UnifiedBannerView((Activity) context, GDTAdapterProxy.getAdUnitIdFromMap(ext), new BannerAdListener(this));
        bannerView.loadAD();
    }

    @Override
    public void destroyAd() {
        if (bannerView != null) {
            bannerView.destroy();
            // Nulling the field makes isReady, getBannerView and getMediaExtraOption report no ad
            // after destruction.
            bannerView = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String realPrice, Map<String, Object> extra) {
        SigmobLog.i(getClass().getSimpleName() + "----notifyBiddingResult:" + isWin + ":" + realPrice);
        try {
            // A win or loss notice is sent on the view only when it holds a valid ad. With no view
            // or an invalid one, the helper is told instead, with a null ad object. Any exception
            // from either path is caught and printed, so the caller never sees it.
            if (bannerView != null && isReady()) {
                HashMap map = GdtNotifyBiddingResult.notifyMap(isWin, extra, this);
                SigmobLog.i(getClass().getSimpleName() + "----notifyBiddingResult-----3:" + map);
                if (isWin) {
                    bannerView.sendWinNotification(map);
                } else {
                    bannerView.sendLossNotification(map);
                }
            } else {
                WMLogUtil.i("---失败 没有广告或者超时：");
                GdtNotifyBiddingResult.notifyNativeBiddingResult(isWin, extra, null, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getS2sResultUrl(boolean isWin, String adPlatformTrackUrl, HashMap<String, String> biddingInfo) {
        WMLogUtil.i(getClass().getSimpleName() + "------getS2sResultUrl " + biddingInfo);
        // A null or empty platform track URL falls back to the base implementation. Otherwise the
        // URL's macros are replaced using the bidding info, recast for the win or loss case.
        if (!TextUtils.isEmpty(adPlatformTrackUrl)) {
            return GdtUtil.s2sMacroReplace(adPlatformTrackUrl, GDTAdapterProxy.castBiddingInfo(isWin, biddingInfo));
        }
        return super.getS2sResultUrl(isWin, adPlatformTrackUrl, biddingInfo);
    }

    @Override
    public void gdtNoadNotify(String errorCode, HashMap<String, Object> options) {
        GdtUtil.noAdReplace(errorCode, options);
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public boolean isReady() {
        try {
            // Errors thrown by the SDK's validity check are logged and treated as not ready.
            if (bannerView != null) {
                return bannerView.isValid();
            }
        } catch (Throwable e) {
            SigmobLog.e("GDT isReady error", e);
        }
        return false;
    }

    @Override
    public Object getChannelObject() {
        return bannerView;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (bannerView != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            WMLogUtil.i(getClass().getSimpleName() + "------getMediaExtraOption " + bannerView.getExtraInfo());
            // The map stays empty when the SDK extra info is null or lacks a request_id. The id is
            // stored as its string form.
            if (bannerView.getExtraInfo() != null && bannerView.getExtraInfo().get("request_id") != null) {
                map.put("request_id", bannerView.getExtraInfo().get("request_id").toString());
            }
            return map;
        }
        return null;
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 50 dip at
        // density 2.75 gives 137.5 + 0.5 = 138.0, so 138.
        return (int) (dipValue * scale + 0.5f);
    }

    private static final class BannerAdListener implements UnifiedBannerADListener {
        final GDTBannerAdapter adapter;

        BannerAdListener(GDTBannerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onNoAD(AdError adError) {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onError " + adError.getErrorCode() + ":" + adError.getErrorMsg());
            // The main code is passed through unchanged, while the detail code is derived from the
            // SDK's error message.
            this.adapter.callLoadFail(new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
        }

        @Override
        public final void onADReceive() {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADReceive()");
            // The steps run in order: the confirm listener is attached, the bid price is reported
            // when the bidding type is 1, and only then is load success reported. So the price is
            // already known when success arrives.
            if (this.adapter.bannerView != null && this.adapter.hasDownloadConfirm) {
                this.adapter.bannerView.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
            }

            if (this.adapter.bannerView != null && this.adapter.getBiddingType() == 1) {
                // The integer eCPM is sent as its decimal string, so 350 becomes "350".
                int eCpm = this.adapter.bannerView.getECPM();
                this.adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(eCpm)));
            }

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
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADLeftApplication()");
        }
    }
}
