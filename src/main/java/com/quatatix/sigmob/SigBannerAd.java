package com.quatatix.sigmob;

import com.quatatix.vivasg.natives.WindNativeAdData;

/**
 * The native ad a Sig banner is rendered from by the host's BannerViewManager.
 */
public class SigBannerAd extends SigAdWrapper {

    /**
     * Nothing of its own; banners reuse SigAdWrapper's binding and view.
     */
    public SigBannerAd(WindNativeAdData nativeAdData, int channelId) {
        super(nativeAdData, channelId);
    }
}
