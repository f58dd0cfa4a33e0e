package com.quatatix.sigmob;

import com.quatatix.vivasg.natives.WindNativeUnifiedAd;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * One native load: the unified ad that made it and the ads it returned, filled by NativeAdLoader.
 */
class SigNativeAdGroup {
    WindNativeUnifiedAd nativeUnifiedAd;
    /**
     * Final and filled in place. The listener gets this same list, so entries added later show up
     * in it too.
     */
    final List<WMNativeAdData> nativeAdDataList = new ArrayList<>();

    SigNativeAdGroup(WindNativeUnifiedAd nativeUnifiedAd) {
        this.nativeUnifiedAd = nativeUnifiedAd;
    }
}
