/*
 * Wraps an interstitial ad from the com.octopus.ad SDK. loadAd builds the ad with a listener that
 * relays load, click, show and close events to the given WMCustomInterstitialAdapter, and each
 * relay is skipped when that adapter is null. All methods share the interstitialAd field, so show,
 * isReady and destroy do nothing, or return false, until loadAd runs. Load success comes from
 * onAdCacheLoaded, while onAdLoaded only adds a bidding price when the bidding type is 1.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.InterstitialAd;
import com.octopus.ad.InterstitialAdListener;

import java.util.Map;

public final class OctopusInterstitialAdAdapter  extends InterstitialAdWrapper {

    /**
     * Prefix for the debug lines that the listener logs on load and cache events.
     */
    String logTag = "OctopusInterstitialAd";

    InterstitialAd interstitialAd;

    public OctopusInterstitialAdAdapter() {
    }

    @Override
    public final Object getChannelObject() {
        return this.interstitialAd;
    }


    @Override
    public final void show(Activity activity) {
        if (this.interstitialAd != null) {
            this.interstitialAd.show(activity);
        }
    }

    @Override
    public final void loadAd(Context context, final WMCustomInterstitialAdapter adapter,
                             Map<String, Object> map) {

        // The listener reads the interstitialAd field when a callback fires, not a captured local,
        // so the price lookup uses the ad assigned here.
        this.interstitialAd = new InterstitialAd(context, (String) map.get("placementId"), new InterstitialAdListener() {

            public final void onAdFailedToLoad(int errorCode) {
                if (adapter != null) {
                    adapter.callLoadFail(new WMAdapterError(errorCode, ""));
                }
            }

            public final void onAdLoaded() {
                WMLogUtil.d(logTag + "-----onAdLoaded ");

                if (interstitialAd != null) {
                    // Bidding type 1 turns the SDK price into a string bid: getPrice() of 180
                    // gives BidPrice("180"). Other types send nothing until the cache callback.
                    if (adapter != null && adapter.getBiddingType() == 1) {
                        adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(interstitialAd.getPrice())));
                    }
                }
            }

            public final void onAdCacheLoaded(boolean cached) {
                WMLogUtil.d(logTag + "-----onAdCacheLoaded");

                // The cached flag is not consulted, so any cache callback reports load success.
                if (adapter != null) {
                    adapter.callLoadSuccess();
                }
            }

            public final void onAdClicked() {
                if (adapter != null) {
                    adapter.callVideoAdClick();
                }
            }

            public final void onAdShown() {
                if (adapter != null) {
                    adapter.callVideoAdShow();
                }
            }

            public final void onAdClosed() {
                if (adapter != null) {
                    adapter.callVideoAdClosed();
                }
            }
        });

        // Native-browser opening is on only for the String "1". An Integer 1, "true" or an absent
        // key all give false.
        if(map!=null && "1".equals(map.get("openAdInBrowser"))) {
            this.interstitialAd.openAdInNativeBrowser(true);
        }else {
            this.interstitialAd.openAdInNativeBrowser(false);
        }
    }

    @Override
    public final boolean isReady() {
        if (this.interstitialAd != null) {
            // Before loadAd there is no ad and the answer is false; after it, the SDK's isValid
            // decides.
            return this.interstitialAd.isValid();
        }

        return false;
    }

    @Override
    public final void destroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
    }
}
