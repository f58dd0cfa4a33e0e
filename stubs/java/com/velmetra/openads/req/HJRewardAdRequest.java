// Stand-in for the HJ ad SDK's reward ad request: names the placement to load (user id and extras
// are not used here).
package com.velmetra.openads.req;

import java.util.Map;

public class HJRewardAdRequest {
    private final String placementId;

    public HJRewardAdRequest(String placementId, String userId, Map<String, Object> extra) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
