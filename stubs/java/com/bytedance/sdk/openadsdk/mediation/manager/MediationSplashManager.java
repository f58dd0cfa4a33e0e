// Stand-in for the ByteDance SDK's mediation manager of a splash ad (see MediationBaseManager).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationSplashManager extends MediationBaseManager {
}
