// Stand-in for the Octopus SDK's load callbacks shared by the banner, native and draw listeners.
package com.octopus.ad;

public interface ResponseListener {
    void onAdFailed(int errorCode);

    void onAdLoaded(NativeAdResponse response);
}
