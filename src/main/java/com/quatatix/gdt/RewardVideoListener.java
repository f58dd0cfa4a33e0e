/*
 * Forwards SDK rewarded-video events to one GDTRewardVideoAdapter. It writes the adapter's
 * isLoaded and rewardExtra fields and reads closePending and rewardVideoAd. Each loadAd creates a
 * new instance, so events from an earlier ad object still reach the same adapter.
 */
package com.quatatix.gdt;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

final class RewardVideoListener implements RewardVideoADListener {

    final GDTRewardVideoAdapter adapter;

    RewardVideoListener(GDTRewardVideoAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final void onADClick() {
        adapter.callVideoAdClick();
    }

    @Override
    public final void onADClose() {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onADClose()");
        // The close is reported only if no destroyed ad activity has reported it already for this
        // show.
        if (adapter.closePending) {
            adapter.closePending = false;
            adapter.callVideoAdClosed();
        }
    }

    @Override
    public final void onADExpose() {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onADExpose()");
        adapter.callVideoAdShow();
    }

    @Override
    public final void onADLoad() {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onADLoad()");
        // isLoaded is set before any callback, so errors from now on are treated as play errors
        // and isReady can succeed.
        adapter.isLoaded = true;
        if (adapter.rewardVideoAd != null && adapter.needDownloadConfirm) {
            adapter.rewardVideoAd.setDownloadConfirmListener(GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER);
        }
        // In bidding mode (type 1), the SDK eCPM is sent as a string bid price before load
        // success.
        if (adapter.rewardVideoAd != null && adapter.getBiddingType() == 1) {
            int price = adapter.rewardVideoAd.getECPM();
            BidPrice bidPrice = new BidPrice(String.valueOf(price));
            adapter.callLoadBiddingSuccess(bidPrice);
        }
        adapter.callLoadSuccess(adapter.rewardVideoAd);
    }

    @Override
    public final void onADShow() {
        // Only logged. The show is reported from onADExpose.
        SigmobLog.i(adapter.getClass().getSimpleName() + " onADShow()");
    }

    @Override
    public final void onError(AdError adError) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError " + adError.getErrorCode() + ":" + adError.getErrorMsg());
        WMAdapterError error = new WMAdapterError(adError.getErrorCode(),GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg());
        // Errors before onADLoad fail the load. Errors after it are reported as play errors.
        if (adapter.isLoaded) {
            adapter.callVideoAdPlayError(error);
        } else {
            adapter.callLoadFail(error);
        }
    }

    @Override
    public final void onReward(Map<String, Object> map) {
        SigmobLog.i(this.getClass().getSimpleName() + "---onReward:" + map);
        // The map is stored before the reward callback, so getRewardExtraOption already sees its
        // transId during that callback.
        adapter.rewardExtra = map;
        adapter.callVideoAdRewardWithData(true, map);
    }

    @Override
    public final void onVideoCached() {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onVideoCached()");
    }

    @Override
    public final void onVideoComplete() {
        adapter.callVideoAdPlayComplete();
    }
}
