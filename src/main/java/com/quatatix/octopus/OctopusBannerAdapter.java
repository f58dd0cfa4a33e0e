/*
 * Adapts the SDK's banner to the WMCustomBannerAdapter contract along one of two paths chosen in
 * loadAd. When serverInfo carries a subType, an OctopusNativeManager does the work, and most later
 * calls check it first and forward to it: channel object, view, readiness, bidding and teardown.
 * Otherwise a BannerAd is built with OctopusBannerAdLoadListener, which fills nativeAdResponse
 * when the banner loads. Every other method reads channelAdapter, bannerAd or nativeAdResponse, so
 * loadAd must run before them.
 */
package com.quatatix.octopus;

import android.content.Context;
import android.view.View;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.octopus.ad.BannerAd;
import com.octopus.ad.NativeAdResponse;

import java.util.HashMap;
import java.util.Map;

public class OctopusBannerAdapter extends WMCustomBannerAdapter {
    /**
     * Set by loadAd on the direct path and nulled by destroyAd. It is package-visible so the load
     * listener can read its price.
     */
    BannerAd bannerAd;

    private OctopusNativeManager channelAdapter;
    /**
     * Filled by OctopusBannerAdLoadListener when a banner loads. It is the source of the view that
     * getBannerView returns on the direct path.
     */
    NativeAdResponse nativeAdResponse;

    @Override
    public void loadAd(Context context, Map<String, Object> serverInfo, Map<String, Object> localInfo) {
        // A "subType" entry loads a native ad of that kind to be shown as the banner.
        if (serverInfo.get("subType") != null) {
            channelAdapter = new OctopusNativeManager(getIntFromServerExtra(serverInfo, "subType"));
            channelAdapter.loadAd2(context, this, serverInfo, localInfo);
        } else {
            // The load listener is handed to the constructor. No separate load call follows in
            // this method.
            bannerAd = new BannerAd(context, (String) serverInfo.get("placementId"), new OctopusBannerAdLoadListener(this));
        }
    }

    public Object getChannelObject() {

        if (channelAdapter != null)
            return channelAdapter.getChannelObject();

        return bannerAd;
    }

    public void destroyAd() {

        // Each path is torn down on its own, so whichever was set gets released. Nulling bannerAd
        // makes isReady report false and getChannelObject return null afterwards.
        if (channelAdapter != null) {
            channelAdapter.destroyAd();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isBiddingWin, String price, Map<String, Object> bidInfo) {
        // On the native path the manager handles the result, and the direct-path logic below is
        // skipped.
        if (channelAdapter != null) {
            channelAdapter.notifyBiddingResult(isBiddingWin, price, bidInfo);
            return;
        }
        // Any exception from the bid helpers or the SDK is printed and swallowed, so the caller
        // never sees a failure here.
        try {
            if (bannerAd != null) {
                // The outgoing bid info is built first. The channel-specific map from
                // getBidInfoWithChannel is used when it exists, and the generic map otherwise;
                // castBiddingInfo turns it into the values read below.
                Map<String, String> mapToOut = WMBidUtil.getBidInfoToOut(isBiddingWin, bidInfo);
                SigmobLog.i("OctopusBannerAdapter notifyBiddingResult-----1:" + getChannelId() + ":" + isBiddingWin + ":" + bidInfo + ":" + mapToOut);
                Map<String, String> mapOption = WMBidUtil.getBidInfoWithChannel(getChannelId(), isBiddingWin, bidInfo, mapToOut);
                SigmobLog.i("OctopusBannerAdapter notifyBiddingResult-----2:" + mapOption);
                Map<String, Object> adapterInfo = null;
                if (mapOption != null) {
                    adapterInfo = OctopusAdapterProxy.castBiddingInfo(isBiddingWin, mapOption);
                } else {
                    adapterInfo = OctopusAdapterProxy.castBiddingInfo(isBiddingWin, mapToOut);
                }
                SigmobLog.i("OctopusBannerAdapter notifyBiddingResult-----3:" + adapterInfo);
                // A win is sent only when a bidEcpm value exists. A loss always sends auctionPrice
                // parsed as an int, with code "1002" and description "OTHER".
                if (isBiddingWin) {
                    Object bidEcmp = adapterInfo.get("bidEcpm");
                    if (bidEcmp != null) {
                        SigmobLog.i(this.getClass().getSimpleName() + " ---notifyBiddingResult:" + bidEcmp);
                        bannerAd.sendWinNotice(WMBidUtil.parseInt(bidEcmp));
                    }

                } else {
                    int lossEcmp = WMBidUtil.parseInt(String.valueOf(adapterInfo.get("auctionPrice")));
                    bannerAd.sendLossNotice(lossEcmp, "1002", "OTHER");
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // The SDK request id is exposed under "request_id" only on the direct path. On the native
        // path bannerAd is null, so this returns null.
        if (bannerAd != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("request_id", bannerAd.getRequestId());
            return map;
        }
        return null;
    }

    @Override
    public View getBannerView() {

        if (channelAdapter != null)
            return channelAdapter.getBannerView();


        // On the direct path a view exists only after the load listener has stored a response;
        // before that this returns null.
        if (nativeAdResponse != null) {
            return nativeAdResponse.getNativeView();
        }

        return null;
    }

    @Override
    public boolean isReady() {
        try {

            if (channelAdapter != null)
                return channelAdapter.isReady();


            // Readiness is the SDK's own validity check. Any throwable is logged and treated as
            // not ready.
            if (bannerAd != null)
                return bannerAd.isValid();
        } catch (Throwable e) {

            SigmobLog.e("OctopusBannerAdapterGDT isReady error", e);
        }

        return false;
    }
}
