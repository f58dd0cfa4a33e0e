// Stand-in for the mediation host's splash adapter base (see WMAdBaseAdapter).
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.splash.IWMSplashEyeAd;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMAdBaseAdapter {
    public abstract void loadAd(Context context, ViewGroup container, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void showAd(Activity activity, ViewGroup container, Map<String, Object> localExtra);

    public IWMSplashEyeAd getSplashEyeAd() {
        return null;
    }

    public void callSplashAdShow() {
        report("callSplashAdShow");
    }

    public void callSplashAdClick() {
        report("callSplashAdClick");
    }

    public void callSplashAdClosed() {
        report("callSplashAdClosed");
    }

    public void callSplashAdSkipped() {
        report("callSplashAdSkipped");
    }

    public void callSplashAdShowError(WMAdapterError error) {
        report("callSplashAdShowError", error);
    }
}
