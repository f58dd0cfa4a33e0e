// Stand-in for the GDT SDK's splash listener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    /** expireTimestamp: the SystemClock.elapsedRealtime() until which the ad may be shown. */
    void onADLoaded(long expireTimestamp);
}
