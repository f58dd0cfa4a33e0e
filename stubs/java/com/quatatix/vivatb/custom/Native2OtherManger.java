// Stand-in for the mediation host's native-to-other manager: loads a native ad of the given
// subType for a non-native adapter.
package com.quatatix.vivatb.custom;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class Native2OtherManger {
    protected int subType;

    public abstract void loadAd2(Context context, WMAdBaseAdapter adapter, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    /** A manager that keeps no loaded ad has nothing to give and is not ready. */
    public Object getChannelObject() {
        return null;
    }

    public View getBannerView() {
        return null;
    }

    public boolean isReady() {
        return false;
    }
}
