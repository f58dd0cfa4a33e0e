// Stand-in for the ByteDance SDK's mediation manager of a reward ad (see MediationBaseManager).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager extends MediationBaseManager {
}
