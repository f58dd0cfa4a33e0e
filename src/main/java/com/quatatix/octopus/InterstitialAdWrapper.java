package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.Map;

/**
 * One Octopus ad kind (interstitial or full-screen video) driven through OctopusInterstitialAdapter;
 * the wrapper reports its ad's events to the adapter it was loaded for.
 */
public abstract class InterstitialAdWrapper {

    public abstract Object getChannelObject();

    public abstract void show(Activity activity);

    /**
     * adapter is the one this ad's load, show, click and close events are reported to.
     */
    public abstract void loadAd(Context context, WMCustomInterstitialAdapter adapter, Map<String, Object> map);

    public abstract boolean isReady();

    public abstract void destroy();

    /**
     * Returns the same object as getChannelObject, so subclasses implement only that.
     */
    public Object getAd() {
        return getChannelObject();
    }
}
