// Stand-in for the Octopus SDK's native ad: its load answers with a NativeAdResponse.
package com.octopus.ad;

import android.content.Context;

public class NativeAd extends ResponseAd {
    public NativeAd(Context context, String placementId, NativeAdListener listener) {
        super(context, placementId, listener);
    }
}
