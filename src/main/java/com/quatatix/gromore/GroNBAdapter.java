/*
 * Loads a single feed ad through TTAdSdk and renders it as a banner view for the mediation layer.
 * loadAd reads the ad unit id and size from serverExtra and hands a BannerFeedListener to the SDK.
 * When the ad arrives, the listener keeps the first ad and rejects it if the SDK reports express
 * rendering. Otherwise it wraps the ad in FeedAdHolder and lets BannerViewManager render it. The
 * ad and the rendered view live in the adapter's fields, which isReady, getBannerView and
 * getChannelObject read and destroyAd clears, and later bidding results are forwarded to that same
 * ad as a win or a loss.
 */
package com.quatatix.gromore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class GroNBAdapter extends WMCustomBannerAdapter {
    /**
     * The first ad from the latest successful load, or null before any load and after destroyAd;
     * every getter and callback checks it before use.
     */
    TTFeedAd feedAd;
    /**
     * Built at render time only when getBiddingType() is 1; otherwise it stays null and is still
     * passed to BiddingReporter on show.
     */
    PriceEntity priceInfo;
    /**
     * Set only by onAdRenderSuccess with a non-null view, so isReady turns true after rendering,
     * not merely after loading.
     */
    View bannerView;
    /**
     * Passed to PriceUtil.buildPriceEntity as the slot type; nothing in this class changes it from
     * 0.
     */
    int slotType = 0;
    /**
     * Read from serverExtra in loadAd and used both for the slot request and for
     * BannerViewManager, so the render size matches the requested size.
     */
    int adWidth;
    int adHeight;

    @Override
    public void destroyAd() {
        // The SDK ad is destroyed before its reference is dropped; a second destroyAd call does
        // nothing because the field is then null.
        if (this.feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        if (this.bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public Object getChannelObject() {
        return this.feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (feedAd != null) {
            // Extracts request id data from the SDK's media extra info; returns null when no ad
            // has been loaded.
            return GroAdapterProxy.getRequestId(feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public View getBannerView() {
        return this.bannerView;
    }

    @Override
    public boolean isReady() {
        return feedAd != null && bannerView != null;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String slotId = GroAdapterProxy.getAdUnitIdFromMap(serverExtra);
        // The size is stored on the adapter before the request because the render callback reads
        // it after the asynchronous load returns.
        adWidth = getIntFromServerExtra(serverExtra, "adWidth");
        adHeight = getIntFromServerExtra(serverExtra, "adHeight");
        // The listener carries context and serverExtra because rendering happens inside its load
        // callback.
        TTAdSdk.createAdNative(context).loadFeedAd(GroAdapterProxy.getAdSlot(slotId, adWidth, adHeight), new BannerFeedListener(this, slotId, context, serverExtra));
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String winCPM, Map<String, Object> notifyExt) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + winCPM);
        try {
            // Without a loaded ad there is nothing to notify, so the result is dropped.
            if (feedAd != null) {
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoToOut(isWin, notifyExt);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + notifyExt + ":" + bidInfo);
                // Channel-specific bid info is preferred; the generic map from getBidInfoToOut is
                // cast only when this returns null.
                Map<String, Object> real = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, notifyExt, bidInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + real);
                if (real != null) {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWin, real);
                } else {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWin, bidInfo);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfo);
                if (isWin) {
                    // Values are read through String.valueOf, so a missing key becomes the text
                    // "null", parseDouble throws, and the catch below absorbs it without notifying
                    // the ad.
                    feedAd.win(Double.parseDouble(String.valueOf(bidInfo.get("auctionBidToWin"))));
                } else {
                    // A loss passes the auction price, the loss reason and the winning bidder to
                    // the SDK.
                    feedAd.loss(Double.parseDouble(String.valueOf(bidInfo.get("auctionPrice"))), String.valueOf(bidInfo.get("lossReason")), String.valueOf(bidInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds what the render step needs, since the SDK calls back after loadAd has already
     * returned.
     */
    private static final class BannerFeedListener implements TTAdNative.FeedAdListener {
        final GroNBAdapter adapter;
        final String slotId;
        final Context context;
        final Map extras;

        BannerFeedListener(GroNBAdapter adapter, String slotId, Context context, Map extras) {
            this.adapter = adapter;
            this.slotId = slotId;
            this.context = context;
            this.extras = extras;
        }

        @Override
        public final void onError(int code, String msg) {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onError " + code + ":" + msg);
            // SDK load errors keep their code and raw message, with GroAdapterProxy deriving a
            // reason from the message.
            this.adapter.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(msg), msg));
        }

        @Override
        public final void onFeedAdLoad(List<TTFeedAd> list) {
            SigmobLog.i(getClass().getSimpleName() + " onFeedAdLoad()");
            // A null or empty list is reported as a load failure rather than left unanswered.
            if (list == null || list.isEmpty()) {
                this.adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + this.slotId));
                return;
            }
            boolean isExpress = false;
            // Only the first ad is used; any others in the list are ignored.
            this.adapter.feedAd = list.get(0);
            try {
                MediationNativeManager mediationManager = this.adapter.feedAd.getMediationManager();
                // isExpress is looked up by reflection; if the lookup or the call throws, the ad
                // is treated as not express and rendering goes ahead.
                Method method = mediationManager.getClass().getMethod("isExpress", new Class[0]);
                if (method != null) {
                    isExpress = ((Boolean) method.invoke(mediationManager, new Object[0])).booleanValue();
                }
            } catch (Exception e) {
            }
            // An express ad fails the load with a rendering-mismatch error, because this path
            // renders the ad itself through BannerViewManager.
            if (isExpress) {
                this.adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is not match rendering method " + this.slotId));
                return;
            }
            // Load success is decided by the render result, not by the SDK load: it is reported
            // only from onAdRenderSuccess.
            new BannerViewManager(this.context, this.adapter.adWidth, this.adapter.adHeight, new FeedAdHolder(this.adapter.feedAd, this.adapter.getChannelId()), this.extras, new BannerViewInteractionListener() {

                @Override
                public final void onAdShow() {
                    if (!(adapter.feedAd == null || adapter.feedAd.getMediationManager() == null)) {
                        // The show eCPM is refreshed from the mediation manager on show, click and
                        // close before each event is forwarded.
                        adapter.setGroEcpm(PriceUtil.toEcpm(adapter.feedAd.getMediationManager().getShowEcpm()));
                    }
                    adapter.callBannerAdShow();
                    // Runs after the show callback, with priceInfo that is null unless bidding
                    // type 1 was used at render time.
                    BiddingReporter.report(adapter, adapter.priceInfo);
                }

                @Override
                public final void onAdRenderSuccess(View view) {
                    if (view != null) {
                        adapter.bannerView = view;
                        // For bidding type 1 the bid price is sent before the plain load success,
                        // so the price is known when the load completes.
                        if (adapter.getBiddingType() == 1) {
                            adapter.priceInfo = PriceUtil.buildPriceEntity(adapter.feedAd, adapter.slotType, slotId, 0);
                            BidPrice bidPrice = new BidPrice(String.valueOf(adapter.priceInfo.price));
                            adapter.setGroC2sPriceInfo(adapter.priceInfo.price, adapter.priceInfo.currency, adapter.priceInfo.bidId, adapter.priceInfo.requestId, adapter.priceInfo.source, adapter.priceInfo.extra);
                            adapter.callLoadBiddingSuccess(bidPrice);
                        }
                        adapter.callLoadSuccess();
                        return;
                    }
                    // A render that yields no view counts as a load failure.
                    adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null  " + slotId));
                }

                @Override
                public final void onAdShowError(WMAdapterError error) {
                    adapter.callBannerAdShowError(error);
                }

                @Override
                public final void onAdClick() {
                    if (!(adapter.feedAd == null || adapter.feedAd.getMediationManager() == null)) {
                        adapter.setGroEcpm(PriceUtil.toEcpm(adapter.feedAd.getMediationManager().getShowEcpm()));
                    }
                    adapter.callBannerAdClick();
                }

                @Override
                public final void onAdClose() {
                    if (!(adapter.feedAd == null || adapter.feedAd.getMediationManager() == null)) {
                        adapter.setGroEcpm(PriceUtil.toEcpm(adapter.feedAd.getMediationManager().getShowEcpm()));
                    }
                    try {
                        // On close the view is removed from its parent ViewGroup; the field is not
                        // cleared, so isReady keeps returning true.
                        if (!(adapter.bannerView == null || adapter.bannerView.getParent() == null)) {
                            ViewParent parent = adapter.bannerView.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(adapter.bannerView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.callBannerAdClosed();
                }

                @Override
                public final void onAdRenderError(WMAdapterError error) {
                    // Render errors are reported as load failures, since load success waits for
                    // rendering.
                    adapter.callLoadFail(error);
                }
            }).render();
        }
    }
}
