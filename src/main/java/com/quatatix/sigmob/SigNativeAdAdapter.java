/*
 * Serves a native-ad slot by handing the loading to NativeAdLoader. loadAd returns a
 * SigNativeAdGroup at once, and the loader reports results later through this adapter's
 * onNativeAdLoadSuccess and onNativeAdFailToLoad. The group holds the native ad list and the
 * unified ad. isReady, getNativeAdDataList, destroyAd and notifyBiddingResult all read the group,
 * and destroyAd drops it.
 */
package com.quatatix.sigmob;

import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public class SigNativeAdAdapter extends WMCustomNativeAdapter implements NativeAdLoader.NativeAdLoadListener {
    /**
     * Assigned from the return value of NativeAdLoader.loadAd and set to null by destroyAd; null
     * means no load is in progress or the ad was destroyed.
     */
    private SigNativeAdGroup nativeGroup;

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // nativeGroup is assigned only after loadAd returns. If the success callback runs before
        // that, nativeGroup is still null there and no bid price is reported.
        nativeGroup = new NativeAdLoader(getChannelId(), this).loadAd((String) serverExtras.get("placementId"));
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> nativeADDataList, String eCpm) {
        int biddingType = getBiddingType();
        SigmobLog.i("SigNativeAdAdapter#onNativeAdLoadSuccess: price = " + eCpm + ", biddingType = " + biddingType);
        // For bidding type 1 with a group present, the price is the eCpm string exactly as the
        // loader gave it, with no fallback for an empty value; load success is reported in every
        // case.
        if (this.nativeGroup != null && biddingType == 1) {
            callLoadBiddingSuccess(new BidPrice(eCpm));
        }
        callLoadSuccess(nativeADDataList);

    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        SigmobLog.e("SigNativeAdAdapter#onNativeAdFailToLoad: error = " + error.toString());
        callLoadFail(error);
    }

    @Override
    public boolean isReady() {
        // Ready once the group's ad list holds at least one ad.
        return this.nativeGroup != null && !this.nativeGroup.nativeAdDataList.isEmpty();
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        if (this.nativeGroup == null) return null;
        return this.nativeGroup.nativeAdDataList;
    }

    @Override
    public void destroyAd() {
        // Nothing to release if there is no group; the group is dropped at the end either way.
        if (this.nativeGroup == null) return;

        // The ad items are destroyed and the list is cleared only when the unified ad is still
        // present; after that the unified ad is destroyed and nulled.
        if (this.nativeGroup.nativeUnifiedAd != null) {
            if (this.nativeGroup.nativeAdDataList != null) {
                for (WMNativeAdData item : nativeGroup.nativeAdDataList) {
                    item.destroy();
                }
                this.nativeGroup.nativeAdDataList.clear();
            }

            this.nativeGroup.nativeUnifiedAd.destroy();
            this.nativeGroup.nativeUnifiedAd = null;
        }

        this.nativeGroup = null;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String thirdPrice, Map<String, Object> extraInfo) {
        SigmobLog.i("SigNativeAdAdapter#notifyBiddingResult: isWin = " + isWin + ", price = " + thirdPrice + ", referBidInfo = " + extraInfo);
        if (this.nativeGroup == null) return;

        try {
            Map<String, String> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, extraInfo);

            int channel = getChannelId();
            SigmobLog.i("SigNativeAdAdapter#notifyBiddingResult: channelId = " + channel + ", bidInfoToOut = " + bidInfoToOut);

            Map<String, String> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(channel, isWin, extraInfo, bidInfoToOut);
            SigmobLog.i("SigNativeAdAdapter#notifyBiddingResult: bidInfoWithChannel = " + bidInfoWithChannel);
            // Falls back to the generic bidInfoToOut when WMBidUtil returns no channel-specific
            // map.
            Map<String, Object> map = bidInfoWithChannel == null ? SigAdapterProxy.castBiddingInfo(isWin, bidInfoToOut) : SigAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);

            SigmobLog.i("SigNativeAdAdapter#notifyBiddingResult: map = " + map);
            if (isWin) {
                // The unified ad may already have been destroyed while the group remains, so it is
                // checked before each send.
                if (nativeGroup.nativeUnifiedAd != null) {
                    nativeGroup.nativeUnifiedAd.sendWinNotificationWithInfo(map);
                }
            } else {
                if (nativeGroup.nativeUnifiedAd != null) {
                    nativeGroup.nativeUnifiedAd.sendLossNotificationWithInfo(map);
                }
            }
        } catch (Exception ex) {
            SigmobLog.e("SigNativeAdAdapter#notifyBiddingResult: error = " + ex.getMessage());
        }
    }
}
