/*
 * Adapts the SDK's interstitial formats to WMCustomInterstitialAdapter along one of two paths
 * chosen in loadAd. One path is an OctopusNativeManager, used when serverInfo carries a subType.
 * The other is an InterstitialAdWrapper holding either a full-screen video or an interstitial.
 * Show, readiness, bidding, channel object and teardown check the manager first and fall back to
 * the wrapper. On the wrapper path, bidding results end in sendWinNotice or sendLossNotice, which
 * cast the wrapped SDK object to its concrete type.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.octopus.ad.FullScreenVideoAd;
import com.octopus.ad.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class OctopusInterstitialAdapter extends WMCustomInterstitialAdapter {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private String logTag = this.getClass().getSimpleName();

    private OctopusNativeManager channelAdapter;

    public void setAdapter(OctopusInterstitialAdapter adapter) {

    }

    /**
     * Set only on the path without a subType, and cleared by destroyAd.
     */
    private InterstitialAdWrapper interstitialAd;


    @Override
    public void loadAd(Context context, Map<String, Object> serverInfo, Map<String, Object> localInfo) {
        // A "subType" entry loads a native ad of that kind to be shown as the interstitial;
        // otherwise the interstitial type picks the wrapper (1 full-screen video, else interstitial).
        if (serverInfo.get("subType") != null) {
            channelAdapter = new OctopusNativeManager(getIntFromServerExtra(serverInfo, "subType"));
            channelAdapter.loadAd2(context, this, serverInfo, localInfo);
        } else {
            interstitialAd = getInterstitialAdType() == 1 ? new OctopusFullScreenVideoAdAdapter() : new OctopusInterstitialAdAdapter();
            interstitialAd.loadAd(context, this, serverInfo);
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, Object> serverInfo, Map<String, Object> localInfo) {
        // Neither path passes serverInfo or localInfo on; the wrapper is shown with the activity
        // alone.
        if (channelAdapter != null) {
            channelAdapter.showAd(activity, null);
        } else if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public boolean isReady() {

        try {

            // Any throwable from either readiness check is logged and treated as not ready.
            if (channelAdapter != null)
                return channelAdapter.isReady();

            if (interstitialAd != null)
                return interstitialAd.isReady();
        } catch (Throwable e) {
            SigmobLog.e("ks isReady fail:", e);
        }
        return false;
    }

    @Override
    public void notifyBiddingResult(boolean isBiddingWin, String price, Map<String, Object> bidInfo) {
        // On the native path the manager handles the bidding result, and the wrapper logic is
        // skipped.
        if (channelAdapter != null) {
            channelAdapter.notifyBiddingResult(isBiddingWin, price, bidInfo);
            return;
        }

        try {
            // The bid info is built the same way as in the other adapters. The channel-specific
            // map is used when present, and the generic map otherwise, before castBiddingInfo.
            if (interstitialAd != null) {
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
                // A win notice goes out only when bidEcpm is present. A loss always sends the
                // parsed auctionPrice with code "1002" and description "OTHER".
                if (isBiddingWin) {
                    Object bidEcmp = adapterInfo.get("bidEcpm");
                    if (bidEcmp != null) {
                        SigmobLog.i(logTag + " ---notifyBiddingResult: Win" + bidEcmp);
                        sendWinNotice(WMBidUtil.parseInt(bidEcmp));
                    }
                } else {
                    int lossEcmp = WMBidUtil.parseInt(String.valueOf(adapterInfo.get("auctionPrice")));
                    sendLossNotice(lossEcmp, "1002", "OTHER");
                }

            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so bidding never fails toward the caller.
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // No extra media options are offered on either path.
        return null;
    }

    public Object getChannelObject() {

        if (channelAdapter != null)
            return channelAdapter.getChannelObject();

        // On the wrapper path the channel object is the wrapped SDK ad. With neither path set, the
        // superclass value is returned.
        if (interstitialAd != null) {
            return interstitialAd.getAd();
        }
        return super.getChannelObject();
    }

    public void destroyAd() {

        // Each path is released independently, and the wrapper is nulled so isReady reports false
        // afterwards.
        if (channelAdapter != null) {
            channelAdapter.destroyAd();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Both notice methods pass the bidding result computed above to the wrapped SDK ad.
     */
    public void sendWinNotice(int winEcpm) {
        // Requires interstitialAd to be set, which notifyBiddingResult checks before calling. An
        // object of neither SDK class gets no notice.
        Object ad = interstitialAd.getAd();
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).sendWinNotice(winEcpm);
        } else if (ad instanceof FullScreenVideoAd) {
            ((FullScreenVideoAd) ad).sendWinNotice(winEcpm);
        }
    }

    public void sendLossNotice(int lossEcmp, String otherCode, String otherDescription) {
        // Same dispatch as sendWinNotice. The code and description passed in are forwarded
        // unchanged to whichever SDK class the wrapper holds.
        Object ad = interstitialAd.getAd();
        if (ad instanceof InterstitialAd) {
            ((InterstitialAd) ad).sendLossNotice(lossEcmp, otherCode, otherDescription);
        } else if (ad instanceof FullScreenVideoAd) {
            ((FullScreenVideoAd) ad).sendLossNotice(lossEcmp, otherCode, otherDescription);
        }
    }
}
