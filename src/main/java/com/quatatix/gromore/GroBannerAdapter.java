/*
 * Loads a single express banner through the SDK and exposes it to the framework's banner adapter.
 * loadAd requests one ad, and GroBannerLoadListener stores the first result in expressAd, attaches
 * callbacks and starts rendering. isReady holds only once both expressAd and bannerView are set.
 * notifyBiddingResult turns the framework's auction outcome into a win or loss call on the loaded
 * ad. destroyAd destroys that ad and clears both references.
 */
package com.quatatix.gromore;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;

import java.util.HashMap;
import java.util.Map;

public class GroBannerAdapter extends WMCustomBannerAdapter {
    PriceEntity priceInfo;
    String adSlotId;
    TTNativeExpressAd expressAd;
    View bannerView;
    /**
     * Incremented on every loadAd call.
     */
    int loadCount = 0;

    @Override
    public void loadAd(final Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        adSlotId = GroAdapterProxy.getAdUnitIdFromMap(serverExtra);
        loadCount++;
        // The slot is built with both size arguments set to 0.
        TTAdSdk.createAdNative(context).loadNativeExpressAd(GroAdapterProxy.getAdSlot(adSlotId, 0, 0), new GroBannerLoadListener(this, context));
    }

    @Override
    public void notifyBiddingResult(boolean isBidSuc, String price, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isBidSuc + ":" + price);
        try {
            // Nothing is reported before an ad has loaded.
            if (expressAd != null) {
                Map<String,Object> adnOut = WMBidUtil.getBidInfoToOut(isBidSuc,info);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isBidSuc + ":" + info + ":" + adnOut);
                Map<String,Object> newInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isBidSuc, info,adnOut);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + newInfo);
                Map<String, Object> newBiddingInfo;
                // Channel-specific bid info is used when available; otherwise the outbound info is
                // used. Either way it is cast to the keys read below.
                if (newInfo != null) {
                    newBiddingInfo = GroAdapterProxy.castBiddingInfo(isBidSuc, newInfo);
                } else {
                    newBiddingInfo = GroAdapterProxy.castBiddingInfo(isBidSuc, adnOut);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + newBiddingInfo);
                if (isBidSuc) {
                    // Example: an auctionBidToWin of "12.5" calls win(12.5). A missing key becomes
                    // the string "null", which fails to parse, and the exception is caught, so
                    // nothing is reported.
                    expressAd.win(Double.parseDouble(String.valueOf(newBiddingInfo.get("auctionBidToWin"))));
                } else {
                    expressAd.loss(Double.parseDouble(String.valueOf(newBiddingInfo.get("auctionPrice"))), String.valueOf(newBiddingInfo.get("lossReason")),String.valueOf(newBiddingInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyAd() {
        if (expressAd != null) {
            // The SDK ad is destroyed and both references are cleared, so isReady becomes false.
            expressAd.destroy();
            expressAd = null;
            bannerView = null;
        }
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Object getChannelObject() {
        return expressAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (expressAd != null) {
            return GroAdapterProxy.getRequestId(expressAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public Map<String, Object> getNetworkOption() {
        // This never returns null. With no ad, no mediation manager or no show eCPM, the map is
        // empty.
        Map<String,Object> map = new HashMap<>();
        if (expressAd!=null) {
            MediationNativeManager mediationManager = expressAd.getMediationManager();
            if (mediationManager!=null) {
                MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                if (showEcpm!=null) {
                    map.put("adnName",showEcpm.getSdkName());
                    map.put("adnNetworkRitId",showEcpm.getSlotId());
                    map.put("adnEcpm",showEcpm.getEcpm());
                }
            }
        }
        return map;
    }

    @Override
    public boolean isReady() {
        return expressAd != null && bannerView != null;
    }

}
