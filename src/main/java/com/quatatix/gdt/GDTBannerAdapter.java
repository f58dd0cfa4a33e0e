package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner adapter for the GDT SDK; bannerView stays null until loadAd creates it, so every accessor
 * below must handle null.
 */
public class GDTBannerAdapter extends WMCustomBannerAdapter {
    UnifiedBannerView bannerView;

    boolean hasDownloadConfirm = false;

    @Override
    public void loadAd(Context context, Map<String, Object> ext, Map<String, Object> extra) {
        bannerView = new UnifiedBannerView((Activity) context, GDTAdapterProxy.getAdUnitIdFromMap(ext), new GDTBannerAdapter$1(this));
        bannerView.loadAD();
    }

    @Override
    public void destroyAd() {
        // Nulling after destroy lets isReady, getBannerView and bidding notification see the
        // destroyed view as absent.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String realPrice, Map<String, Object> extra) {
        SigmobLog.i(getClass().getSimpleName() + "----notifyBiddingResult:" + isWin + ":" + realPrice);
        try {
            // Win/loss goes to the view only when it is loaded and still valid; otherwise the
            // result is reported without an ad object.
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
            // Bidding notification must not throw into the caller, so any exception is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public String getS2sResultUrl(boolean isWin, String adPlatformTrackUrl, HashMap<String, String> extra1) {
        WMLogUtil.i(getClass().getSimpleName() + "------getS2sResultUrl " + extra1);
        // An empty or null track URL falls back to the base class; otherwise the platform's macros
        // are filled with win/loss bidding info.
        if (!TextUtils.isEmpty(adPlatformTrackUrl)) {
            Map<String, String> stringStringMap = GDTAdapterProxy.castBiddingInfo(isWin, extra1);
            return GdtUtil.s2sMacroReplace(adPlatformTrackUrl, stringStringMap);
        }
        return super.getS2sResultUrl(isWin, adPlatformTrackUrl, extra1);
    }

    @Override
    public void gdtNoadNotify(String url, HashMap<String, Object> stringObjectHashMap) {
        GdtUtil.noAdReplace(url, stringObjectHashMap);
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public boolean isReady() {
        // Throwable is caught because isValid is an SDK call; any failure reads as not ready.
        try {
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
        // Returns null with no view, and an empty map when the SDK extra info has no request_id.
        if (bannerView != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            WMLogUtil.i(getClass().getSimpleName() + "------getMediaExtraOption " + bannerView.getExtraInfo());
            if (bannerView.getExtraInfo() != null && bannerView.getExtraInfo().get("request_id") != null) {
                map.put("request_id", bannerView.getExtraInfo().get("request_id").toString());
            }
            return map;
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel, e.g. 50dp at density 2.75 gives 137.5 + 0.5 = 138.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
