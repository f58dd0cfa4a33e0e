/*
 * Adapts native ads for mediation by handing all work to a KuaiShouNativeAdLoader, created on each
 * loadAd with this adapter as its callback. The loader reports back through onNativeAdLoadSuccess
 * or onNativeAdFailToLoad, which forward to the base adapter's call methods. Readiness, ad data,
 * extra info and destroy pass straight through to the loader, and return null or false before any
 * load. Bidding results are converted here into a notify map and then applied by the loader.
 */
package com.quatatix.kuaishou;

import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public class KuaiShouNativeAdAdapter extends WMCustomNativeAdapter implements KuaiShouNativeAdLoader.NativeAdCallback {
    private KuaiShouNativeAdLoader loader;

    public void loadAd(Context context, Map<String, Object> info, Map<String, Object> options) {
        // A new loader replaces any earlier one without destroying it. The placement id must be a
        // String under placementId.
        loader = new KuaiShouNativeAdLoader(context, (String) info.get("placementId"), getChannelId(), info, this);
        loader.load();
    }

    public List<WMNativeAdData> getNativeAdDataList() {
        if (loader != null) {
            return loader.getNativeAdDataList();
        }
        return null;

    }


    @Override
    public boolean isReady() {
        // Any Throwable from the loader's readiness check is swallowed and reported as not ready.
        try {
            if (loader != null) {
                return loader.isReady();
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void destroyAd() {
        if (loader != null) {
            loader.destroy();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (loader != null) {
            return loader.getMediaExtraOption();
        }
        return null;
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        callLoadFail(error);
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> nativeAdDataList, String ecpm) {
        if (loader != null) {
            // With bidding type 1, the loader's eCPM string is sent as the bid price before the
            // load success, so the price report comes first.
            if (getBiddingType() == 1) {
                BidPrice bidPrice = new BidPrice(ecpm);
                callLoadBiddingSuccess(bidPrice);
            }
        }
        callLoadSuccess(nativeAdDataList);
    }

    @Override
    public void notifyBiddingResult(final boolean isWin, String bidPrice, Map<String, Object> extraInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWin + ":" + bidPrice);

        // Any Exception in the conversion or in the loader is caught and printed, so it does not
        // reach the caller.
        try {
            if (loader != null) {
                // The caller's extra info map is marked in place before WMBidUtil reads it.
                extraInfo.put("isKS", "0");
                Map<String, Object> biddingInfo = WMBidUtil.getBidInfoToOut(isWin, extraInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extraInfo + ":" + biddingInfo);
                Map<String, Object> channelBiddingInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extraInfo, biddingInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelBiddingInfo);
                Map<String, Object> notifyInfo;
                // Channel-specific bid info is used when available; otherwise the generic info is
                // converted.
                if (channelBiddingInfo != null) {
                    notifyInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, channelBiddingInfo);
                } else {
                    notifyInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, biddingInfo);
                }

                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + notifyInfo.size() + " " + notifyInfo);
                loader.notifyBiddingResult(isWin, notifyInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
