// Stand-in for the mediation host's common base of interstitial and reward adapters: loadAd,
// showAd on an Activity, and the video call* methods.
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivatb.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMVideoAdapter extends WMAdBaseAdapter {
    public abstract void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void showAd(Activity activity, HashMap<String, Object> showOptions, Map<String, Object> localExtra);

    public void callVideoAdShow() {
        report("callVideoAdShow");
    }

    public void callVideoAdClick() {
        report("callVideoAdClick");
    }

    public void callVideoAdClickDownload() {
        report("callVideoAdClickDownload");
    }

    public void callVideoAdClosed() {
        report("callVideoAdClosed");
    }

    public void callVideoAdSkipped() {
        report("callVideoAdSkipped");
    }

    public void callVideoAdPlayComplete() {
        report("callVideoAdPlayComplete");
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        report("callVideoAdPlayError", error);
    }
}
