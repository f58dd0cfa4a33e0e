// Stand-in for the network SDK's native ad loader: a load returns one WindNativeAdData.
package com.quatatix.vivasg.natives;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.WindBaseAd;

import java.util.Collections;
import java.util.List;

public class WindNativeUnifiedAd extends WindBaseAd {

    public interface WindNativeAdLoadListener {
        void onAdError(WindAdError error, String placementId);

        void onAdLoad(List<WindNativeAdData> adDataList, String placementId);
    }

    public WindNativeUnifiedAd(String placementId) {
        super(placementId);
    }

    public void loadAd(WindNativeAdLoadListener listener) {
        answer(() -> listener.onAdLoad(Collections.singletonList(new WindNativeAdData(placementId)), placementId),
                error -> listener.onAdError(error, placementId));
    }
}
