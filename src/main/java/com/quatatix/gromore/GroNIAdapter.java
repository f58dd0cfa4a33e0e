/*
 * Loads feed ads through TTAdSdk and shows one as an interstitial through FeedAdHolder, forwarding
 * its events to the mediation layer. loadAd requests a zero-size slot, and
 * InterstitialFeedListener keeps the first ad whose mediation manager reports non-express
 * rendering. The listener then wraps that ad and reports load success, sending a bid price first
 * when getBiddingType() is 1. showAd attaches a download listener and an InterstitialViewListener
 * to the wrapper, and these forward show, click, close and first-download events. showAd uses
 * feedAdWrapper directly, so it must follow a successful load.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroNIAdapter extends WMCustomInterstitialAdapter {
    /**
     * Set only when a non-express ad was found, and cleared by destroyAd, which makes isReady
     * false.
     */
    boolean adLoaded = false;
    TTFeedAd feedAd;
    /**
     * Built from feedAd on load; showAd and destroyAd act on this wrapper rather than on feedAd.
     */
    FeedAdHolder feedAdWrapper;
    PriceEntity priceInfo;
    /**
     * Passed to PriceUtil.buildPriceEntity as the slot type; nothing in this class changes it from
     * 0.
     */
    int slotType = 0;

    @Override
    public void destroyAd() {
        // Only the wrapper is destroyed and dropped; feedAd keeps its reference, so
        // getChannelObject and notifyBiddingResult still see it afterwards.
        if (feedAdWrapper != null) {
            feedAdWrapper.destroy();
            feedAdWrapper = null;
        }
        adLoaded = false;
    }

    @Override
    public Object getChannelObject() {
        return this.feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (feedAd != null) {
            return GroAdapterProxy.getRequestId(feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return adLoaded && feedAd != null && feedAdWrapper != null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String slotId = GroAdapterProxy.getAdUnitIdFromMap(serverExtra);
        // Width and height are passed as 0 because this adapter reads no size from serverExtra.
        TTAdSdk.createAdNative(context).loadFeedAd(GroAdapterProxy.getAdSlot(slotId, 0, 0), new InterstitialFeedListener(this, slotId));
    }

    @Override
    public void showAd(Activity activity, HashMap showOptions, Map localExtra) {
        // The download listener is attached before show so that a download started from the shown
        // ad is reported.
        feedAdWrapper.setDownloadListener(new DownloadClickListener(this));
        // No container view is passed, only the activity and the view listener.
        feedAdWrapper.show(activity, null, new InterstitialViewListener(this));
    }


    @Override
    public void notifyBiddingResult(boolean isWin, String winCPM, Map<String, Object> notifyExt) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWin + ":" + winCPM);
        try {
            // Without a loaded ad there is nothing to notify, so the result is dropped.
            if (feedAd != null) {
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoToOut(isWin, notifyExt);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + notifyExt + ":" + bidInfo);
                // Channel-specific bid info is preferred; the generic map is cast only when this
                // returns null.
                Map<String, Object> real = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, notifyExt, bidInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + real);
                if (real != null) {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWin, real);
                } else {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWin, bidInfo);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfo);
                if (isWin) {
                    // A missing key reaches parseDouble as the text "null" and throws, which the
                    // catch below absorbs without notifying the ad.
                    feedAd.win(Double.parseDouble(String.valueOf(bidInfo.get("auctionBidToWin"))));
                } else {
                    feedAd.loss(Double.parseDouble(String.valueOf(bidInfo.get("auctionPrice"))), String.valueOf(bidInfo.get("lossReason")), String.valueOf(bidInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final class InterstitialFeedListener implements TTAdNative.FeedAdListener {
        final GroNIAdapter adapter;
        final String slotId;

        InterstitialFeedListener(GroNIAdapter adapter, String slotId) {
            this.adapter = adapter;
            this.slotId = slotId;
        }

        @Override
        public final void onError(int code, String msg) {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onError " + code + ":" + msg);
            this.adapter.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(msg), msg));
        }

        @Override
        public final void onFeedAdLoad(List<TTFeedAd> list) {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onFeedAdLoad()");
            // A null or empty list is reported as a load failure.
            if (list == null || list.isEmpty()) {
                this.adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + this.slotId));
                return;
            }
            // pick the first ad that is not express-rendered
            for (int i = 0; i < list.size(); i++) {
                TTFeedAd ad = list.get(i);
                MediationNativeManager mediationManager = ad.getMediationManager();
                // Ads whose mediation manager is null are skipped, as are express ones; for a list
                // of express, non-express, non-express, the second ad is kept.
                if (mediationManager != null && !mediationManager.isExpress()) {
                    this.adapter.feedAd = ad;
                    break;
                }
            }
            // Non-null here once the loop has matched an ad; otherwise the load fails below with
            // the all-express error.
            if (this.adapter.feedAd != null) {
                this.adapter.adLoaded = true;
                this.adapter.feedAdWrapper = new FeedAdHolder(this.adapter.feedAd, this.adapter.getChannelId());
                // For bidding type 1 the bid price is reported before the plain load success, so
                // the price is known when the load completes.
                if (this.adapter.getBiddingType() == 1) {
                    this.adapter.priceInfo = PriceUtil.buildPriceEntity(this.adapter.feedAd, this.adapter.slotType, this.slotId, 0);
                    BidPrice bidPrice = new BidPrice(String.valueOf(this.adapter.priceInfo.price));
                    this.adapter.setGroC2sPriceInfo(this.adapter.priceInfo.price, this.adapter.priceInfo.currency, this.adapter.priceInfo.bidId, this.adapter.priceInfo.requestId, this.adapter.priceInfo.source, this.adapter.priceInfo.extra);
                    this.adapter.callLoadBiddingSuccess(bidPrice);
                }
                this.adapter.callLoadSuccess();
                return;
            }
            this.adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is not null but all isExpress " + this.slotId));
        }
    }

    /**
     * Maps view events to the interstitial video callbacks of the mediation layer, refreshing the
     * show eCPM on show, click and close.
     */
    private static final class InterstitialViewListener implements ViewInteractionListener {
        final GroNIAdapter adapter;

        InterstitialViewListener(GroNIAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onAdShow() {
            if (!(this.adapter.feedAd == null || this.adapter.feedAd.getMediationManager() == null)) {
                this.adapter.setGroEcpm(PriceUtil.toEcpm(this.adapter.feedAd.getMediationManager().getShowEcpm()));
            }
            this.adapter.callVideoAdShow();
            // Runs after the show callback, with priceInfo that is null unless bidding type 1 was
            // used on load.
            BiddingReporter.report(this.adapter, this.adapter.priceInfo);
        }

        @Override
        public final void onAdShowError(WMAdapterError error) {
            // Show errors are reported as video play errors.
            this.adapter.callVideoAdPlayError(error);
        }

        @Override
        public final void onAdClick() {
            if (!(this.adapter.feedAd == null || this.adapter.feedAd.getMediationManager() == null)) {
                this.adapter.setGroEcpm(PriceUtil.toEcpm(this.adapter.feedAd.getMediationManager().getShowEcpm()));
            }
            this.adapter.callVideoAdClick();
        }

        @Override
        public final void onAdClose() {
            if (!(this.adapter.feedAd == null || this.adapter.feedAd.getMediationManager() == null)) {
                this.adapter.setGroEcpm(PriceUtil.toEcpm(this.adapter.feedAd.getMediationManager().getShowEcpm()));
            }
            this.adapter.callVideoAdClosed();
        }
    }

    private static final class DownloadClickListener implements WMNativeAdData.AppDownloadListener {
        final GroNIAdapter adapter;
        /**
         * Belongs to one listener, and each showAd call creates a new one, so each show reports at
         * most one download click.
         */
        private boolean downloadStarted = false;

        DownloadClickListener(GroNIAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Only the first active-download callback is acted on; idle, paused, failed, finished and
         * installed events are ignored.
         */
        @Override
        public final void onIdle() {
        }

        @Override
        public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // report the download click only once, on the first progress callback
            if (!this.downloadStarted) {
                this.downloadStarted = true;
                this.adapter.callVideoAdClickDownload();
            }
        }

        @Override
        public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public final void onInstalled(String fileName, String appName) {
        }
    }
}
