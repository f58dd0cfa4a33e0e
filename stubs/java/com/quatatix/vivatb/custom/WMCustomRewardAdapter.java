// Stand-in for the mediation host's reward video adapter base (see WMAdBaseAdapter).
package com.quatatix.vivatb.custom;

import java.util.Map;

public abstract class WMCustomRewardAdapter extends WMVideoAdapter {
    public Map<String, Object> getRewardExtraOption() {
        return null;
    }

    public void callVideoAdReward(boolean valid) {
        report("callVideoAdReward", valid);
    }

    public void callVideoAdRewardWithData(boolean valid, Map<String, Object> data) {
        report("callVideoAdRewardWithData", valid, data);
    }
}
