/*
 * Loads native, feed or draw ads through the SDK and exposes them as WMNativeAdData. loadAd builds
 * a DrawAd or a NativeAd with its matching load listener. The listeners call back into
 * callSuccess, which wraps the response, appends it to nativeAdList, and reports it to
 * loadListener or through callLoadSuccess. Show and click events go to baseAdapter's splash or
 * interstitial callbacks when baseAdapter is one of those types, and to the native defaults
 * otherwise. Bidding results go to whichever SDK ad is set, draw first.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.octopus.ad.DrawAd;
import com.octopus.ad.NativeAd;
import com.octopus.ad.NativeAdResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OctopusNativeAdAdapter extends WMCustomNativeAdapter {
    /**
     * Package-visible so the load listeners can prefix their log lines with it.
     */
    String logTag = "----OctopusNativeAdAdapter";

    /**
     * Set by loadAd for every subType except 2. Its price is read in callSuccess.
     */
    NativeAd nativeAd;

    /**
     * Set by loadAd only for subType 2. OctopusDrawAdLoadListener reads its price.
     */
    DrawAd drawAd;

    /**
     * Grows by one entry for each callSuccess with a known request type, and is cleared by
     * destroyAd. isReady reports ready while it is non-empty.
     */
    List<WMNativeAdData> nativeAdList = new ArrayList<>();


    @Override
    public void loadAd(Context context, Map<String, Object> serverInfo, Map<String, Object> localInfo) {
        // "subType" picks the kind: 0 or none native, 1 feed, 2 draw.
        String placementId = (String) serverInfo.get("placementId");
        int subType = getIntFromServerExtra(serverInfo, "subType");
        if (subType == 2) {
            drawAd = new DrawAd(context, placementId, new OctopusDrawAdLoadListener(this));
        } else {
            // The listener maps subType 0 to request type 1 and any other value to 2. For example,
            // subType 1 gives 2, so the response becomes FeedAdData.
            nativeAd = new NativeAd(context, placementId, new OctopusNativeAdLoadListener(this, subType));
        }
    }

    // Wraps the response by ad kind (1 native, 2 feed, 3 draw) and reports the load.
    void callSuccess(int requestType, NativeAdResponse nativeAdResponse) {

        // Only nativeAd's price is sent here. For draw loads nativeAd is null, and the draw
        // listener has already sent the price.
        if (nativeAd != null && getBiddingType() == 1) {
            callLoadBiddingSuccess(new BidPrice(String.valueOf(nativeAd.getPrice())));
        }

        WMLogUtil.i("---loadAd:c" + "allSuccess " + requestType + " " + (loadListener != null));


        // A request type outside 1 to 3 adds nothing, and the list keeps whatever earlier calls
        // added.
        if (requestType == 1) {
            nativeAdList.add(new NativeAdData(this, nativeAdResponse));
        } else if (requestType == 2) {
            nativeAdList.add(new FeedAdData(this, nativeAdResponse));
        } else if (requestType == 3) {
            nativeAdList.add(new DrawAdData(this, nativeAdResponse));
        }

        // With a response listener set, the first list entry and the response price go to it, and
        // callLoadSuccess is skipped.
        if (loadListener != null && nativeAdList.size() > 0) {
            loadListener.onNativeAdResponseLoadSuccess(nativeAdList.get(0), nativeAdResponse.getPrice());
            return;
        }
        callLoadSuccess(nativeAdList);

    }

    @Override
    public void callNativeAdClick(WMNativeAdData ad) {
        // The type of baseAdapter picks the callback, and splash is checked before interstitial.
        if (baseAdapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) baseAdapter).callSplashAdClick();
        } else if (baseAdapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) baseAdapter).callVideoAdClick();
        } else {
            super.callNativeAdClick(ad);
        }
    }

    @Override
    public void callNativeAdShow(WMNativeAdData ad) {
        if (baseAdapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) baseAdapter).callSplashAdShow();
        } else if (baseAdapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) baseAdapter).callVideoAdShow();
        } else {
            super.callNativeAdShow(ad);
        }
    }

    @Override
    public void notifyBiddingResult(boolean isBiddingWin, String price, Map<String, Object> bidInfo) {
        try {

            // Picks the channel-specific bid map when getBidInfoWithChannel returns one, and the
            // generic map otherwise, then converts it with castBiddingInfo.
            Map<String, String> mapToOut = WMBidUtil.getBidInfoToOut(isBiddingWin, bidInfo);
            SigmobLog.i(logTag + " notifyBiddingResult-----1:" + getChannelId() + ":" + isBiddingWin + ":" + bidInfo + ":" + mapToOut);
            Map<String, String> mapOption = WMBidUtil.getBidInfoWithChannel(getChannelId(), isBiddingWin, bidInfo, mapToOut);
            SigmobLog.i(logTag + " notifyBiddingResult-----2:" + mapOption);
            Map<String, Object> adapterInfo = null;
            if (mapOption != null) {
                adapterInfo = OctopusAdapterProxy.castBiddingInfo(isBiddingWin, mapOption);
            } else {
                adapterInfo = OctopusAdapterProxy.castBiddingInfo(isBiddingWin, mapToOut);
            }
            SigmobLog.i(logTag + " notifyBiddingResult-----3:" + adapterInfo);

            // A draw ad takes precedence when both are set. A loss sends the parsed auctionPrice
            // with "1002" and "OTHER"; a win sends the parsed bidEcpm.
            if (drawAd != null) {
                if (!isBiddingWin) {
                    int lossEcmp = WMBidUtil.parseInt(String.valueOf(adapterInfo.get("auctionPrice")));
                    drawAd.sendLossNotice(lossEcmp, "1002", "OTHER");
                } else {
                    Object bidEcmp = adapterInfo.get("bidEcpm");
                    drawAd.sendWinNotice(WMBidUtil.parseInt(bidEcmp));
                }

            } else if (nativeAd != null) {
                if (!isBiddingWin) {
                    int lossEcmp = WMBidUtil.parseInt(String.valueOf(adapterInfo.get("auctionPrice")));
                    nativeAd.sendLossNotice(lossEcmp, "1002", "OTHER");
                } else {
                    Object bidEcmp = adapterInfo.get("bidEcpm");
                    nativeAd.sendWinNotice(WMBidUtil.parseInt(bidEcmp));
                }

            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so bidding never fails toward the caller.
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    public void onResume(Activity activity) {

    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdList;
    }

    public void destroyAd() {

        // Both SDK ads are destroyed and nulled, so a later bidding result finds neither and sends
        // nothing.
        if (drawAd != null) {
            drawAd.destroy();
            drawAd = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        setAdapter(null);

        // Clearing the list makes isReady return false after teardown.
        if (nativeAdList != null) {
            nativeAdList.clear();
        }
    }

    @Override
    public boolean isReady() {
        // Returns true exactly when nativeAdList holds at least one entry.
        boolean ready = true;
        try {
            if (!nativeAdList.isEmpty()) {
                return true;
            }
            ready = false;
        } catch (Throwable e) {

        }
        return ready;
    }

}
