// Stand-in for the Octopus SDK's ads that answer a load with a NativeAdResponse (banner, native,
// draw).
package com.octopus.ad;

import android.content.Context;

public abstract class ResponseAd extends OctopusAd {
    private final Context context;
    private final ResponseListener listener;

    ResponseAd(Context context, String placementId, ResponseListener listener) {
        super(placementId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    void filled() {
        listener.onAdLoaded(new NativeAdResponse(context, placementId, getPrice()));
    }

    @Override
    void failed(int code) {
        listener.onAdFailed(code);
    }
}
