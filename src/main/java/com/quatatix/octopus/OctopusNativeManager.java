package com.quatatix.octopus;

import android.content.Context;

import com.quatatix.vivatb.custom.Native2OtherManger;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;

import java.util.Map;

/**
 * Native-to-other manager for Octopus; subType is stored in the inherited field.
 */
public final class OctopusNativeManager  extends Native2OtherManger {

    public OctopusNativeManager(int subType) {
        this.subType = subType;
    }

    public final void loadAd2(Context context, WMAdBaseAdapter adapter, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // The adapter created here is not kept and none of the arguments are used.
        new OctopusNativeAdAdapter();
    }
}
