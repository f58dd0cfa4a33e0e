package com.quatatix.sigmob;

import android.content.Context;
import android.view.View;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivasg.natives.WindNativeUnifiedAd;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;

import java.util.Map;

/**
 * Banner adapter that builds its view from native Sigmob ad data and reports bidding through
 * unifiedAd.
 */
public class SigNBAdapter extends WMCustomBannerAdapter {

    View bannerView;
    WindNativeUnifiedAd unifiedAd;
    WindNativeAdData nativeAdData;
    int bannerWidth;
    int bannerHeight;


    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String placementId = (String) serverExtra.get("placementId");
        bannerWidth = getIntFromServerExtra(serverExtra, "adWidth");
        bannerHeight = getIntFromServerExtra(serverExtra, "adHeight");
        unifiedAd = new WindNativeUnifiedAd(placementId);
        unifiedAd.loadAd(new SigNBAdapter$1(this, placementId, context, serverExtra));
    }

    @Override
    public void destroyAd() {
        // nativeAdData is destroyed and cleared; the banner view is only dropped and is not
        // removed from its parent.
        if(null!=nativeAdData){
            nativeAdData.destroy();
            nativeAdData = null;
        }
        if(null!=bannerView){
            bannerView = null;
        }
    }

    @Override
    public boolean isReady() {
        // Ready only after both the ad data and a rendered view exist; the view is set only on a
        // successful render.
        return nativeAdData != null
                && bannerView != null;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Object getChannelObject() {

       return nativeAdData;
    }


    @Override
    public Map<String, String> getSaasChannelInfo() {
        if(null!=nativeAdData){
            return nativeAdData.getSaasOptions();
        }
       return null;
    }

    @Override
    public void notifyBiddingResult(boolean win, String highPrice, Map<String, Object> extraData) {
        SigmobLog.i("SigNBAdapter#notifyBiddingResult: isWin = " + win + ", price = " + highPrice + ", referBidInfo = " + extraData);
        // Bid notices go through unifiedAd, not nativeAdData, so they are skipped when unifiedAd
        // is unset.
        if (null == unifiedAd) {
            return;
        }
        try {
            Map<String, String> map;
            Map<String, Object> bidResult;

            map = WMBidUtil.getBidInfoToOut(win, extraData);
            int channelId = getChannelId();
            SigmobLog.i("SigNBAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + map);
            Map<String, String> realChannelBidResult = WMBidUtil.getBidInfoWithChannel(channelId, win, extraData, map);
            SigmobLog.i("SigNBAdapter#notifyBiddingResult: bidInfoWithChannel = " + realChannelBidResult);

            // The channel-specific bid map takes precedence over the generic outbound map.
            if(null == realChannelBidResult){
                bidResult = SigAdapterProxy.castBiddingInfo(win, map);
            }else{
                bidResult = SigAdapterProxy.castBiddingInfo(win, realChannelBidResult);
            }
            SigmobLog.i("SigNBAdapter#notifyBiddingResult: map = " + bidResult);

            if(win){
                unifiedAd.sendWinNotificationWithInfo(bidResult);
            }else{
                unifiedAd.sendLossNotificationWithInfo(bidResult);
            }
        } catch (Exception e) {
            SigmobLog.e("SigNBAdapter#notifyBiddingResult: error = " + e.getMessage());
        }
    }

}
