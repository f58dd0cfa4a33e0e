/*
 * Loads and shows a splash ad in one of two ways: directly through the SDK's SplashAd, or through
 * an OctopusNativeManager that renders a native ad as the splash. The choice made in loadAd fixes
 * the path for later calls, because each of isReady, showAd, destroyAd, getChannelObject and
 * notifyBiddingResult checks otherManager before splashAd. SplashListener relays SDK events from
 * SplashAd to this adapter. notifyBiddingResult converts mediation bid info and sends a win or
 * loss notice back to the SDK.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.SplashAd;
import com.octopus.ad.SplashAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash adapter for the Octopus SDK. When otherManager is set it handles readiness, the channel
 * object, destroy and the bidding result; otherwise the adapter's own splashAd does.
 */
public class OctopusSplashAdAdapter extends WMCustomSplashAdapter {
    private OctopusNativeManager otherManager;

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    final String logTag = getClass().getSimpleName();

    SplashAd splashAd;


    @Override
    public boolean isReady() {
        if (otherManager != null) {
            return otherManager.isReady();
        }

        // Direct path: ready only when the ad exists and the SDK reports it valid.
        return splashAd != null && splashAd.isValid();
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map map) {
        if (otherManager != null) {
            otherManager.showAd(activity, viewGroup);
        } else if (splashAd != null) {
            // Without a manager the SDK shows into the given view group. If loadAd never ran,
            // neither branch runs and nothing is shown or reported.
            splashAd.show(viewGroup);
        }
    }


    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // A "subType" entry loads a native ad of that kind to be shown as the splash.
        if (serverExtra.get("subType") != null) {
            otherManager = new OctopusNativeManager(getIntFromServerExtra(serverExtra, "subType"));
            otherManager.loadAd2(context, this, serverExtra, localExtra);
        } else {
            // The listener holds this adapter, so onAdLoaded can read the splashAd field once this
            // assignment completes.
            splashAd = new SplashAd(context, (String) serverExtra.get("placementId"), new SplashListener(this));
        }
    }

    @Override
    public void destroyAd() {
        // The field is nulled after destroy, so a second call does nothing and isReady then
        // returns false; the manager's ad is destroyed too.
        if (otherManager != null) {
            otherManager.destroyAd();
        }
        if (this.splashAd != null) {
            this.splashAd.destroy();
            this.splashAd = null;
        }
    }

    @Override
    public Object getChannelObject() {
        if (otherManager != null) {
            return otherManager.getChannelObject();
        }

        return splashAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Only the direct path supplies a request id. The native path, or a call before load or
        // after destroyAd, returns null.
        if (splashAd != null) {
            Map<String, Object> extraOption = new HashMap<>();
            String requestId = splashAd.getRequestId();
            extraOption.put("request_id", requestId);
            return extraOption;
        }
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean win, String price, Map<String, Object> extra) {
        SigmobLog.i(logTag + " notifyBiddingResult " + win + ":" + price);
        if (otherManager != null) {
            otherManager.notifyBiddingResult(win, price, extra);
            return;
        }
        // Nothing to notify before load or after destroyAd.
        if(this.splashAd == null) {
            return;
        }
        try {
            // Builds the outgoing bid info first. When getBidInfoWithChannel returns a
            // channel-specific map, that map replaces it before castBiddingInfo converts the
            // values for the SDK.
            Map<String, String> mapToOut = WMBidUtil.getBidInfoToOut(win, extra);
            SigmobLog.i(logTag + " notifyBiddingResult-----1:" + getChannelId() + ":" + win + ":" + extra + ":" + mapToOut);
            Map<String, String> mapOption = WMBidUtil.getBidInfoWithChannel(getChannelId(), win, extra, mapToOut);
            SigmobLog.i(logTag + " notifyBiddingResult-----2:" + mapOption);
            Map bidResult;
            if (mapOption == null) {
                bidResult = OctopusAdapterProxy.castBiddingInfo(win, mapToOut);
            } else {
                bidResult = OctopusAdapterProxy.castBiddingInfo(win, mapOption);
            }
            SigmobLog.i(logTag + " notifyBiddingResult-----3:" + bidResult);
            if (win) {
                // A win sends bidEcpm parsed to an int; when that key is absent, no win notice
                // goes out.
                Object bidEcpm = bidResult.get("bidEcpm");
                if (bidEcpm != null) {
                    SigmobLog.i(getClass().getSimpleName() + " ---notifyBiddingResult:" + bidEcpm);
                    splashAd.sendWinNotice(WMBidUtil.parseInt(bidEcpm));
                }
            } else {
                // A loss always sends a notice. auctionPrice passes through String.valueOf, so a
                // missing key becomes the text "null" before parsing. The reason code and bidder
                // label are fixed.
                int auctionPrice = WMBidUtil.parseInt(String.valueOf(bidResult.get("auctionPrice")));
                splashAd.sendLossNotice(auctionPrice, "1002", "OTHER");
            }
        } catch (Exception ex) {
            // Any failure while building or sending the notice is printed and swallowed, so this
            // method does not throw to the mediation layer.
            ex.printStackTrace();
        }
    }

    /**
     * A static nested class with an explicit adapter reference, giving the SDK a listener that
     * calls back into this adapter.
     */
    private static final class SplashListener implements SplashAdListener {
        final OctopusSplashAdAdapter adapter;


        SplashListener(OctopusSplashAdAdapter adapter) {
            this.adapter = adapter;
        }

        public final void onAdCacheLoaded(boolean cached) {
            WMLogUtil.d(this.adapter.logTag + "-----onAdCacheLoaded");
            // The cached flag is ignored, so any cache callback reports load success.
            this.adapter.callLoadSuccess();
        }

        public final void onAdClicked() {
            this.adapter.callSplashAdClick();
        }

        public final void onAdClosed() {
            this.adapter.callSplashAdClosed();
        }

        public final void onAdFailedToLoad(int errorCode) {
            this.adapter.callLoadFail(new WMAdapterError(errorCode, ""));
        }

        public final void onAdLoaded() {
            if (this.adapter.splashAd != null) {
                // Bidding type 1 reports the SDK price as a string bid: getPrice() of 120 gives
                // BidPrice("120"). Load success itself waits for onAdCacheLoaded.
                if (this.adapter.getBiddingType() == 1) {
                    WMLogUtil.d(this.adapter.logTag + "-----onAdLoaded " + this.adapter.splashAd.getPrice());
                    this.adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(this.adapter.splashAd.getPrice())));
                }
            }
        }

        public final void onAdShown() {
            this.adapter.callSplashAdShow();
        }

        /**
         * Countdown ticks are received but not forwarded.
         */
        public final void onAdTick(long time) {
        }
    }
}
