// Stand-in for the ByteDance SDK's mediation manager of a feed or express ad: whether the network
// renders the ad itself (the stand-in's setting TTAdSdk.express).
package com.bytedance.sdk.openadsdk.mediation.manager;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class MediationNativeManager extends MediationBaseManager {
    public boolean isExpress() {
        return TTAdSdk.express;
    }
}
