// Stand-in for the HJ ad SDK's entry point: keeps the app id it was started with. Whether reward
// loads fill is this stand-in's setting `fill` (default true), so the error path can run too.
package com.velmetra.openads;

import android.app.Application;

public class HJAdsSdk {
    private static final HJAdsSdk INSTANCE = new HJAdsSdk();
    public static boolean fill = true;
    String appId;

    public static HJAdsSdk sharedAds() {
        return INSTANCE;
    }

    public void setAdult(boolean adult) {}

    public void setPersonalizedAdvertisingOn(boolean on) {}

    public void setDebugEnable(boolean debug) {}

    public void startWithAppId(Application application, String appId) {
        this.appId = appId;
    }
}
