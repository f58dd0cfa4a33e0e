// Stand-in for the Octopus SDK's banner ad: its load answers with a NativeAdResponse.
package com.octopus.ad;

import android.content.Context;

public class BannerAd extends ResponseAd {
    public BannerAd(Context context, String placementId, BannerAdListener listener) {
        super(context, placementId, listener);
    }
}
