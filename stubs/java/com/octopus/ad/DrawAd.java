// Stand-in for the Octopus SDK's draw ad: its load answers with a NativeAdResponse.
package com.octopus.ad;

import android.content.Context;

public class DrawAd extends ResponseAd {
    public DrawAd(Context context, String placementId, DrawAdListener listener) {
        super(context, placementId, listener);
    }
}
