// Stand-in for the ByteDance SDK's mediation manager common to all formats: the loaded ad's
// readiness (loaded, not yet shown, not destroyed), its eCPM and its release.
package com.bytedance.sdk.openadsdk.mediation.manager;

import com.bytedance.sdk.openadsdk.TTBaseAd;

public class MediationBaseManager {
    public TTBaseAd<?> ad;

    public boolean isReady() {
        return !ad.destroyed && !ad.shown;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo("adn", ad.codeId, String.valueOf(ad.getMediaExtraInfo().get("price")));
    }

    public void destroy() {
        ad.destroy();
    }
}
