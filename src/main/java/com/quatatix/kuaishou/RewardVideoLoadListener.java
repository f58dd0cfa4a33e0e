/*
 * Receives KsAdSDK reward video load results for KuaiShouRewardVideoAdapter and stores the first
 * ad in the adapter's rewardVideoAd field. Load success or failure is reported from
 * onRewardVideoAdLoad, while the bid price is reported from onRewardVideoResult.
 */
package com.quatatix.kuaishou;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

import java.util.List;

final class RewardVideoLoadListener implements KsLoadManager.RewardVideoAdListener {
    final KuaiShouRewardVideoAdapter adapter;
    final String codeId;

    RewardVideoLoadListener(KuaiShouRewardVideoAdapter adapter, String codeId) {
        this.adapter = adapter;
        this.codeId = codeId;
    }

    public final void onError(int code, String msg) {
        SigmobLog.i(adapter.getClass().getName() + " onError:" + code + ":" + msg);
        adapter.callLoadFail(new WMAdapterError(code, msg));
    }

    public final void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        SigmobLog.i(adapter.getClass().getName() + " onRewardVideoAdLoad");
        // A null or empty list is a load failure that names the placement id.
        if (list != null && list.size() > 0) {
            adapter.rewardVideoAd = list.get(0);
            adapter.callLoadSuccess(list);
        } else {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "adList is null for codeId " + codeId));
        }

    }

    public final void onRewardVideoResult(List<KsRewardVideoAd> list) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onRewardVideoResult()");

        // An empty result keeps any ad already stored, so a bid price can still be reported from
        // the earlier ad.
        if (list != null && list.size() > 0) {
            adapter.rewardVideoAd = list.get(0);
        }

        if (adapter.rewardVideoAd != null) {
            // With bidding type 1, the ad's eCPM is sent as a decimal string bid price. This
            // callback never reports load success itself.
            if (adapter.getBiddingType() == 1) {
                int price = adapter.rewardVideoAd.getECPM();
                BidPrice bidPrice = new BidPrice(String.valueOf(price));
                adapter.callLoadBiddingSuccess(bidPrice);
            }
        }
    }
}
