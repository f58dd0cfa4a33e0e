/*
 * The holder's ad field stays null until onFullScreenVideoAdLoad, so show, notifyWin and
 * notifyLoss require a successful load first. isReady, destroy and getNetworkOption also work
 * without an ad. The holder is its own load listener and its own interaction listener, so every
 * SDK event for this ad arrives here and is forwarded to the adapter. The expected order is load,
 * then load success, then show, then close.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows the full-screen video of GroInterstitialAdapter and reports its load and play to
 * the adapter; the ad's close runs the adapter's onClose.
 */
final class InterstitialAdHolder implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private final GroInterstitialAdapter adapter;
    private final String codeId;
    private TTFullScreenVideoAd ad;
    private PriceEntity bidResult;
    /**
     * Set by show and run by onAdClose, so a close can only be handled after show has been called.
     */
    private Runnable onClose;

    InterstitialAdHolder(GroInterstitialAdapter adapter, String codeId) {
        this.adapter = adapter;
        this.codeId = codeId;
    }

    void load(Context context) {
        // The slot asks for one ad and passes 0 for both the accepted image width and height.
        TTAdSdk.createAdNative(context).loadFullScreenVideoAd(GroAdapterProxy.getAdSlot(codeId, 0, 0), this);
    }

    void show(Activity activity, Runnable onClose) {
        this.onClose = onClose;
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void onError(int code, String message) {
        // The message maps to the host's reason: one containing "fill" gives "no_fill", one
        // containing "timeout" gives "timeout", and anything else gives "other".
        adapter.callLoadFail(new WMAdapterError(code, GroAdapterProxy.getReason(message), message));
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        this.ad = ad;
        // The interaction listener is attached at load, before any show, so the show, click and
        // close events of this ad reach this holder.
        ad.setFullScreenVideoAdInteractionListener(this);
        if (adapter.getBiddingType() == 1) {
            // The slot index is 0 and the fallback price is 0. Outside bidding type 1, bidResult
            // stays null and the report at show does nothing.
            bidResult = PriceUtil.fromBidding(ad, 0, codeId, 0);
            BiddingReporter.report(adapter, bidResult);
            adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(bidResult.price)));
        }
        // Load success follows the bidding report, so in bidding type 1 the host already has the
        // price when it learns of the load.
        adapter.callLoadSuccess();
    }

    @Override
    public void onAdShow() {
        // The eCPM is refreshed from the eCPM the ad actually showed with; when the SDK has none,
        // null is passed.
        adapter.setGroEcpm(PriceUtil.fromEcpm(ad.getMediationManager().getShowEcpm()));
        adapter.callVideoAdShow();
        BiddingReporter.reportShow(adapter, bidResult);
    }

    @Override
    public void onAdVideoBarClick() {
        adapter.callVideoAdClick();
    }

    @Override
    public void onAdClose() {
        onClose.run();
    }

    @Override
    public void onVideoComplete() {
        adapter.callVideoAdPlayComplete();
    }

    boolean isReady() {
        // Loaded is not enough: the mediation manager must also report the ad ready.
        return ad != null && ad.getMediationManager().isReady();
    }

    Object getAd() {
        return ad;
    }

    void destroy() {
        if (ad != null) {
            // Only the mediation manager is destroyed; the ad reference is kept, so getAd still
            // returns it afterwards.
            ad.getMediationManager().destroy();
        }
    }

    void notifyWin(double price) {
        ad.win(price);
    }

    void notifyLoss(double price, String reason, String winBidder) {
        ad.loss(price, reason, winBidder);
    }

    Map<String, Object> getNetworkOption() {
        Map<String, Object> map = new HashMap<>();
        // Before a load, or when the SDK has no shown eCPM, the map stays empty.
        MediationAdEcpmInfo showEcpm = ad != null ? ad.getMediationManager().getShowEcpm() : null;
        if (showEcpm != null) {
            map.put("adnName", showEcpm.getSdkName());
            map.put("adnNetworkRitId", showEcpm.getSlotId());
            map.put("adnEcpm", showEcpm.getEcpm());
        }
        return map;
    }
}
