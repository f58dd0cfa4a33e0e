/*
 * Adapts SigInterstitialAd to the mediation interstitial adapter. loadAd creates a delegate for
 * the placement and starts its load. The delegate reports back through the BiddingResultListener
 * methods, which forward to the matching call* methods. The other methods, apart from showAd, act
 * on the delegate field and return early, false or null while it is null, which is the case before
 * loadAd and after destroyAd. Bidding results travel the other way: mediation bid info is
 * converted and sent to the delegate as a win or loss notification.
 */
package com.quatatix.sigmob;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class SigInterstitialAdapter extends WMCustomInterstitialAdapter implements SigInterstitialAd.BiddingResultListener {
    private SigInterstitialAd delegate;

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Passing this as the listener routes load, bidding-price, play, click and close events
        // back to this adapter.
        delegate = new SigInterstitialAd((String) serverExtra.get("placementId"), this);
        delegate.loadAd();
    }

    @Override
    public void showAd(Activity activity, HashMap params, Map extras) {
        // Needs loadAd to have run and destroyAd not to have run, because delegate is dereferenced
        // without a check.
        delegate.showAd(activity);
    }


    @Override
    public void destroyAd() {
        if (null == delegate) {
            return;
        }
        delegate.destroy();
        // Clearing the field makes isReady false and turns later bidding and channel calls into
        // no-ops.
        delegate = null;
    }

    @Override
    public boolean isReady() {
        return delegate != null && delegate.isReady();
    }

    @Override
    public Object getChannelObject() {
        if (null == delegate) {
            return null;
        }
        return delegate.getChannelObject();
    }

    @Override
    public Map<String, String> getSaasChannelInfo() {
        if (null == delegate) {
            return null;
        }
        return delegate.getSaasChannelInfo();
    }

    @Override
    public void notifyBiddingResult(boolean win,String highEcpm, Map<String, Object> extraData) {
        SigmobLog.i("SigInterstitialAdapter#notifyBiddingResult: isWin = " + win + ", price = " + highEcpm + ", referBidInfo = " + extraData);
        if (null == delegate) {
            return;
        }
        try {
            Map<String, String> map;
            Map<String, Object> bidResult;

            // Builds the outgoing bid info first. A channel-specific map from
            // getBidInfoWithChannel, when it is not null, is converted in its place.
            map = WMBidUtil.getBidInfoToOut(win, extraData);
            int channelId = getChannelId();
            SigmobLog.i("SigInterstitialAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + map);
            Map<String, String> realChannelBidResult = WMBidUtil.getBidInfoWithChannel(channelId, win, extraData, map);
            SigmobLog.i("SigInterstitialAdapter#notifyBiddingResult: bidInfoWithChannel = " + realChannelBidResult);

            if(null == realChannelBidResult){
                bidResult = SigAdapterProxy.castBiddingInfo(win, map);
            }else{
                bidResult = SigAdapterProxy.castBiddingInfo(win, realChannelBidResult);
            }

            SigmobLog.i("SigInterstitialAdapter#notifyBiddingResult: map = " + bidResult);

            // The same converted map goes to the delegate, as a win or a loss notification
            // depending on the flag.
            if (win) {
                delegate.sendWinNotification(bidResult);
            } else {
                delegate.sendLossNotification(bidResult);
            }
        } catch (Exception e) {
            // Conversion or notification errors are logged by message and not rethrown.
            SigmobLog.e("SigInterstitialAdapter#notifyBiddingResult: error = " + e.getMessage());
        }
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(String price) {
        int type = getBiddingType();
        SigmobLog.i("SigInterstitialAdapter#adapterDidLoadBiddingPriceSuccess: price = " + price + ", biddingType = " + type);
        // A price is reported only while a delegate exists and the bidding type is 1: "85" with
        // type 1 gives BidPrice("85"), and any other type sends nothing.
        if (delegate != null && type == 1) {
            callLoadBiddingSuccess(new BidPrice(price));
        }
    }

    // BiddingResultListener --------------------------------------------------


    @Override
    public void onInterstitialAdLoadSuccess() {
        SigmobLog.i("SigInterstitialAdapter#onInterstitialAdLoadSuccess");
        callLoadSuccess();
    }

    @Override
    public void onInterstitialAdFailToLoad(WMAdapterError error) {
        SigmobLog.e("SigInterstitialAdapter#onInterstitialAdFailToLoad: error = " + error.toString());
        // Rewraps the error in a new WMAdapterError with the same code and message.
        callLoadFail(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onInterstitialAdStartPlaying() {
        SigmobLog.i("SigInterstitialAdapter#onInterstitialAdStartPlaying");
        callVideoAdShow();
    }

    @Override
    public void onInterstitialAdFailToPlaying(WMAdapterError error) {
        SigmobLog.e("SigInterstitialAdapter#onInterstitialAdFailToPlaying: error = " + error.toString());
        callVideoAdPlayError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
    }

    @Override
    public void onInterstitialAdClick() {
        SigmobLog.i("SigInterstitialAdapter#onInterstitialAdClick");
        callVideoAdClick();
    }

    public void onInterstitialAdPlayEnd() {
        SigmobLog.i("SigInterstitialAdapter#onInterstitialAdPlayEnd");
        // The end of playback is reported as video completion.
        callVideoAdPlayComplete();
    }

    @Override
    public void onInterstitialAdClose() {
        SigmobLog.i("SigInterstitialAdapter#onInterstitialAdClose");
        callVideoAdClosed();
    }

}
