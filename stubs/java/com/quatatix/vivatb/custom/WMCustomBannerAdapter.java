// Stand-in for the mediation host's banner adapter base (see WMAdBaseAdapter): the host puts
// getBannerView() into its container after a load.
package com.quatatix.vivatb.custom;

import android.content.Context;
import android.view.View;

import com.quatatix.vivatb.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomBannerAdapter extends WMAdBaseAdapter {
    public abstract void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract View getBannerView();

    public void callBannerAdShow() {
        report("callBannerAdShow");
    }

    public void callBannerAdClick() {
        report("callBannerAdClick");
    }

    public void callBannerAdClosed() {
        report("callBannerAdClosed");
    }

    public void callBannerAdShowError(WMAdapterError error) {
        report("callBannerAdShowError", error);
    }
}
