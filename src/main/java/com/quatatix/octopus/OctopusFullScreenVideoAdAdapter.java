/*
 * Wraps a full-screen video ad from the com.octopus.ad SDK behind the interstitial wrapper. loadAd
 * creates the ad together with a listener that forwards SDK events to the
 * WMCustomInterstitialAdapter passed in. Every method shares the fullScreenVideoAd field, so show,
 * isReady and destroy do nothing, or return false, until loadAd has set it. onAdLoaded only adds a
 * bidding price; plain load success is reported later, from onAdCacheLoaded.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.FullScreenVideoAd;
import com.octopus.ad.FullScreenVideoAdListener;

import java.util.Map;

public final class OctopusFullScreenVideoAdAdapter  extends InterstitialAdWrapper {
    
    private String logTag = "OctopusFullScreenVideoAd";

    FullScreenVideoAd fullScreenVideoAd;

    public OctopusFullScreenVideoAdAdapter() {
    }

    @Override
    public final Object getChannelObject() {
        return this.fullScreenVideoAd;
    }

    @Override
    public final void show(Activity activity) {
        if (this.fullScreenVideoAd != null) {
            this.fullScreenVideoAd.show(activity);
        }
    }

    @Override
    public final void loadAd(Context context, final WMCustomInterstitialAdapter adapter,
                             Map<String, Object> map) {
        // The anonymous listener reads the fullScreenVideoAd field each time a callback runs, so
        // onAdLoaded sees whatever ad the field holds at that moment.
        this.fullScreenVideoAd = new FullScreenVideoAd(context, (String) map.get("placementId"), new FullScreenVideoAdListener() {
           
            public final void onAdFailedToLoad(int errorCode) {
                // The SDK error code passes through unchanged, with an empty message.
                adapter.callLoadFail(new WMAdapterError(errorCode, ""));
            }

            public final void onAdLoaded() {
                if (fullScreenVideoAd != null) {
                    // With bidding type 1 the SDK price becomes a string bid: getPrice() of 250
                    // gives BidPrice("250"). Other types report nothing here.
                    if (adapter.getBiddingType() == 1) {
                        adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(fullScreenVideoAd.getPrice())));
                    }
                }
            }

            public final void onAdCacheLoaded(boolean cached) {
                // The cached flag is ignored, so any cache callback counts as load success.
                adapter.callLoadSuccess();
            }

            public final void onAdClicked() {
                adapter.callVideoAdClick();
            }

            public final void onAdShown() {
                adapter.callVideoAdShow();
            }

            public final void onAdClosed() {
                adapter.callVideoAdClosed();
            }
        });

          // Only the exact String "1" under openAdInBrowser turns native-browser opening on. A
          // missing key, the Integer 1 or "true" all select false.
          if(map!=null && "1".equals(map.get("openAdInBrowser"))) {
             this.fullScreenVideoAd.openAdInNativeBrowser(true);
         }else {
             this.fullScreenVideoAd.openAdInNativeBrowser(false);
         }
    }

    @Override
    public final boolean isReady() {
        if (this.fullScreenVideoAd != null) {
            return this.fullScreenVideoAd.isValid();
        }

        return false;
    }

    @Override
    public final void destroy() {
        if (this.fullScreenVideoAd != null) {
            this.fullScreenVideoAd.destroy();
        }
    }
}
