/*
 * Maps each reward-video SDK callback onto the matching OctopusRewardVideoAdapter callback for
 * click, close, completion, show and reward. Loading is reported in two steps.
 * onRewardVideoAdLoaded only sends the bid price when the bidding type is 1. Load success is
 * reported later, when the cache callback arrives.
 */
package com.quatatix.octopus;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.octopus.ad.RewardItem;
import com.octopus.ad.RewardVideoAdListener;

final class OctopusRewardVideoAdLoadListener
        implements RewardVideoAdListener {

    @Override
    public final void onRewardVideoAdClicked() {
        adapter.callVideoAdClick();
    }

    @Override
    public final void onRewardVideoAdClosed() {
        adapter.callVideoAdClosed();
    }

    @Override
    public final void onRewardVideoAdComplete() {
        adapter.callVideoAdPlayComplete();
    }

    @Override
    public final void onRewardVideoAdFailedToLoad(int errorCode) {
        adapter.callLoadFail(new WMAdapterError(errorCode, ""));
    }

    @Override
    public final void onRewardVideoAdLoaded() {
        // The price must reach the adapter before callLoadSuccess, which runs only in
        // onRewardVideoCached.
        if (adapter.rewardVideoAd != null && adapter.getBiddingType() == 1) {
            adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(adapter.rewardVideoAd.getPrice())));
        }
    }

    @Override
    public final void onRewardVideoAdShown() {
        adapter.callVideoAdShow();
    }

    @Override
    public final void onRewardVideoCached(boolean cached) {
        // The cached flag is not read; every cache callback reports load success.
        adapter.callLoadSuccess();
    }

    @Override
    public final void onRewarded(RewardItem item) {
        // The reward item is not inspected; every onRewarded call reports a granted reward.
        adapter.callVideoAdReward(true);
    }

    final OctopusRewardVideoAdapter adapter;

    OctopusRewardVideoAdLoadListener(OctopusRewardVideoAdapter adapter) {
        this.adapter = adapter;
    }
}
