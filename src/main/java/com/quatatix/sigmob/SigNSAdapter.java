/*
 * Adapts a native ad from WindNativeUnifiedAd into a splash slot, following the same load, bid and
 * destroy flow as the interstitial adapter. loadAd creates the unified ad and passes a
 * LoadListener. On success, the listener stores the first ad, wraps it in a SigAdWrapper, reports
 * a bid price for bidding type 1, and then calls callLoadSuccess. The ad container passed to
 * loadAd is not used; showAd hands its own container to the wrapper, and ViewListener forwards
 * view events to the splash callbacks.
 */
package com.quatatix.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivasg.natives.WindNativeUnifiedAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.List;
import java.util.Map;

/**
 * Splash slot served by a native ad. LoadListener fills the fields when a load succeeds, and
 * destroyAd clears them.
 */
public class SigNSAdapter extends WMCustomSplashAdapter {
    /**
     * True only after a non-empty load, and false again after destroyAd; isReady checks it
     * together with the two fields below.
     */
    boolean loaded = false;
    SigAdWrapper adWrapper;
    /**
     * Holds the first loaded ad; destroyAd leaves it set, so getChannelObject keeps returning it.
     */
    WindNativeAdData nativeAdData;
    WindNativeUnifiedAd unifiedAd;
    //开屏确定宽高
    private int width;
    private int height;

    @Override
    public void loadAd(Context context, ViewGroup adContainer, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // Takes the placement id from serverExtras under "placementId"; a missing key yields null,
        // and a value that is not a String throws on the cast.
        String placementId = (String) serverExtras.get("placementId");
        // Stored before loading so LoadListener can read its eCPM and notifyBiddingResult can send
        // notifications through it.
        unifiedAd = new WindNativeUnifiedAd(placementId);
        unifiedAd.loadAd(new LoadListener(this, placementId));
    }

    @Override
    public boolean isReady() {
        return loaded && nativeAdData != null && adWrapper != null;
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map map) {
        // Requires a prior successful load, since adWrapper is not null-checked; the ad is
        // rendered into the given viewGroup.
        adWrapper.show(activity, viewGroup, new ViewListener(this));
    }

    @Override
    public void destroyAd() {
        // The unified ad is destroyed and nulled first and the wrapper second; both null checks
        // make a second destroyAd call harmless.
        if (this.unifiedAd != null) {
            this.unifiedAd.destroy();
            this.unifiedAd = null;
        }
        if (adWrapper != null) {
            adWrapper.destroy();
            adWrapper = null;
        }

        loaded = false;
    }

    @Override
    public Object getChannelObject() {
        return nativeAdData;
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String thirdPrice, Map<String, Object> extraInfo) {
        SigmobLog.i("SigNSAdapter#notifyBiddingResult: isWin = " + isWin + ", price = " + thirdPrice + ", referBidInfo = " + extraInfo);
        // Returns after logging when no unified ad exists, such as before loading or after
        // destroy.
        if (this.unifiedAd == null) return;

        try {
            Map<String, String> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWin, extraInfo);

            int channel = getChannelId();
            SigmobLog.i("SigNSAdapter#notifyBiddingResult: channelId = " + channel + ", bidInfoToOut = " + bidInfoToOut);

            // A null channel-specific map makes the code fall back to the generic bidInfoToOut
            // when building the notification map.
            Map<String, String> bidInfoWithChannel = WMBidUtil.getBidInfoWithChannel(channel, isWin, extraInfo, bidInfoToOut);
            SigmobLog.i("SigNSAdapter#notifyBiddingResult: bidInfoWithChannel = " + bidInfoWithChannel);
            Map<String, Object> map = bidInfoWithChannel == null ? SigAdapterProxy.castBiddingInfo(isWin, bidInfoToOut) : SigAdapterProxy.castBiddingInfo(isWin, bidInfoWithChannel);

            SigmobLog.i("SigNSAdapter#notifyBiddingResult: map = " + map);
            if (isWin) {
                this.unifiedAd.sendWinNotificationWithInfo(map);
            } else {
                this.unifiedAd.sendLossNotificationWithInfo(map);
            }
        } catch (Exception ex) {
            SigmobLog.e("SigNSAdapter#notifyBiddingResult: error = " + ex.getMessage());
        }
    }

    @Override
    public Map<String, String> getSaasChannelInfo() {
        // Returns whatever the wrapper reports, which may itself be null, or null when there is no
        // wrapper.
        return adWrapper != null ? adWrapper.getMediaExtraOption() : null;
    }

    private static final class LoadListener implements WindNativeUnifiedAd.WindNativeAdLoadListener {
        final SigNSAdapter adapter;
        final String placementId;

        LoadListener(SigNSAdapter adapter, String placementId) {
            this.adapter = adapter;
            this.placementId = placementId;
        }

        @Override
        public final void onAdLoad(List<WindNativeAdData> list, String placementId) {
            SigmobLog.i("SigNSAdapter#onAdLoad: placementId " + placementId);
            // A null or empty result is reported as ERROR_AD_ADAPTER_LOAD, with the stored
            // placement id in the message.
            if (list == null || list.isEmpty()) {
                adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    "list is null or empty "+ this.placementId));
            } else {
                // Only the first ad is kept; the fields are filled before any mediation callback
                // fires.
                adapter.loaded = true;
                adapter.nativeAdData = list.get(0);
                adapter.adWrapper = new SigAdWrapper(adapter.nativeAdData, adapter.getChannelId());

                // Bidding type 1 reports a price before load success; a null unified ad or an
                // empty eCPM string gives BidPrice("0").
                if (adapter.getBiddingType() == 1) {
                    BidPrice price;
                    if (adapter.unifiedAd != null && !TextUtils.isEmpty(adapter.unifiedAd.getEcpm())) {
                        price = new BidPrice(adapter.unifiedAd.getEcpm());
                    } else {
                        price = new BidPrice("0");
                    }
                    adapter.callLoadBiddingSuccess(price);
                }

                adapter.callLoadSuccess();
            }
        }

        @Override
        public final void onAdError(WindAdError windAdError, String placementId) {
            SigmobLog.i("SigNSAdapter#onAdError: placementId " + placementId + ", error: " + windAdError.toString());
            // Converts the SDK error into a WMAdapterError with the same code and message.
            adapter.callLoadFail(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
        }
    }

    /**
     * Maps wrapper view events to the splash callbacks, one for one.
     */
    private static final class ViewListener implements ViewInteractionListener {
        final SigNSAdapter adapter;

        ViewListener(SigNSAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onAdShow() {
            adapter.callSplashAdShow();
        }
        @Override
        public final void onAdClick() {
            adapter.callSplashAdClick();
        }
        @Override
        public final void onAdClose() {
            adapter.callSplashAdClosed();
        }
        @Override
        public final void onAdShowError(WMAdapterError error) {
            adapter.callSplashAdShowError(error);
        }
    }
}
