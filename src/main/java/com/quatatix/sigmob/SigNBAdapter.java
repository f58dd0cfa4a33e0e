/*
 * Turns a native ad into a banner. loadAd starts a WindNativeUnifiedAd load. LoadListener takes
 * the first returned ad, wraps it in SigBannerAd and has BannerViewManager render it at the width
 * and height from the server extras. Load success is reported only after rendering yields a
 * non-null view, which is why isReady needs both nativeAdData and bannerView. Render callbacks
 * relay click, show, close and show-error to the banner adapter, and a close also detaches the
 * view from its parent. Bidding results go to unifiedAd as win or loss notifications after the
 * mediation bid info is converted.
 */
package com.quatatix.sigmob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivasg.natives.WindNativeUnifiedAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.util.List;
import java.util.Map;

public class SigNBAdapter extends WMCustomBannerAdapter {

    /**
     * Set only when rendering succeeds with a non-null view.
     */
    View bannerView;
    WindNativeUnifiedAd unifiedAd;
    WindNativeAdData nativeAdData;
    /**
     * Render size read from the adWidth and adHeight server extras in loadAd.
     */
    int bannerWidth;
    int bannerHeight;


    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        String placementId = (String) serverExtra.get("placementId");
        bannerWidth = getIntFromServerExtra(serverExtra, "adWidth");
        bannerHeight = getIntFromServerExtra(serverExtra, "adHeight");
        unifiedAd = new WindNativeUnifiedAd(placementId);
        // The listener gets the context and server extras because rendering happens inside the
        // load callback.
        unifiedAd.loadAd(new LoadListener(this, placementId, context, serverExtra));
    }

    @Override
    public void destroyAd() {
        // Releases the native data and drops the view reference. unifiedAd stays set, so
        // notifyBiddingResult can still send notices after destroyAd.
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
            // Channel info comes from the loaded native data and is null before a successful load.
            return nativeAdData.getSaasOptions();
        }
       return null;
    }

    @Override
    public void notifyBiddingResult(boolean win, String highPrice, Map<String, Object> extraData) {
        SigmobLog.i("SigNBAdapter#notifyBiddingResult: isWin = " + win + ", price = " + highPrice + ", referBidInfo = " + extraData);
        // Guarded only by unifiedAd, which exists from loadAd onward, even when the load failed.
        if (null == unifiedAd) {
            return;
        }
        try {
            Map<String, String> map;
            Map<String, Object> bidResult;

            map = WMBidUtil.getBidInfoToOut(win, extraData);
            int channelId = getChannelId();
            SigmobLog.i("SigNBAdapter#notifyBiddingResult: channelId = " + channelId + ", bidInfoToOut = " + map);
            // When getBidInfoWithChannel returns a channel-specific map, that map is converted
            // instead of the generic bid info.
            Map<String, String> realChannelBidResult = WMBidUtil.getBidInfoWithChannel(channelId, win, extraData, map);
            SigmobLog.i("SigNBAdapter#notifyBiddingResult: bidInfoWithChannel = " + realChannelBidResult);

            if(null == realChannelBidResult){
                bidResult = SigAdapterProxy.castBiddingInfo(win, map);
            }else{
                bidResult = SigAdapterProxy.castBiddingInfo(win, realChannelBidResult);
            }
            SigmobLog.i("SigNBAdapter#notifyBiddingResult: map = " + bidResult);

            // Win and loss use the same converted map and differ only in which unifiedAd notice is
            // sent.
            if(win){
                unifiedAd.sendWinNotificationWithInfo(bidResult);
            }else{
                unifiedAd.sendLossNotificationWithInfo(bidResult);
            }
        } catch (Exception e) {
            // Errors are logged by message and not rethrown.
            SigmobLog.e("SigNBAdapter#notifyBiddingResult: error = " + e.getMessage());
        }
    }

    /**
     * Carries the context and server extras from loadAd so that the first loaded ad can be
     * rendered inside onAdLoad.
     */
    private static final class LoadListener implements WindNativeUnifiedAd.WindNativeAdLoadListener {
        final SigNBAdapter adapter;
        final String placementId;
        final Context context;
        final Map params;


        LoadListener(SigNBAdapter adapter, String placementId, Context context, Map params) {
            this.adapter = adapter;

            this.placementId = placementId;
            this.context = context;
            this.params = params;
        }

        public final void onAdError(WindAdError error, String placementId) {
            SigmobLog.i("SigNBAdapter#onAdError: error = " + error.toString());
            // The load error's code and message are copied into the mediation error.
            this.adapter.callLoadFail(new WMAdapterError(error.getErrorCode(), error.getMessage()));
        }

        public final void onAdLoad(List<WindNativeAdData> adDataList, String placementId) {
            SigmobLog.i("SigNBAdapter#onAdLoad: placementId = " + placementId);
            // Only the first ad is used: if three come back, index 0 is rendered and the rest are
            // left untouched. A null or empty list fails the load with the adapter-load error
            // code.
            if(null!=adDataList && !adDataList.isEmpty()) {
                this.adapter.nativeAdData = adDataList.get(0);
                // The channel id is passed to SigBannerAd along with the native data.
                SigBannerAd sigBannerAd = new SigBannerAd(this.adapter.nativeAdData, this.adapter.getChannelId());
                BannerViewManager bannerViewManager = new BannerViewManager(this.context, this.adapter.bannerWidth, this.adapter.bannerHeight, sigBannerAd, this.params, new BannerViewInteractionListener() {
                    public final void onAdClick() {
                        adapter.callBannerAdClick();
                    }

                    public final void onAdRenderSuccess(View view) {
                        // A render without a view counts as a load failure, and the message ends
                        // with the placement id.
                        if (null == view) {
                            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null. " + LoadListener.this.placementId));
                            return;
                        }
                        // Storing the view first makes isReady true before success is reported.
                        adapter.bannerView = view;
                        if (adapter.getBiddingType() == 1) {
                            // The price falls back to "0" when getEcpm returns null or an empty
                            // string: getEcpm() of "" gives BidPrice("0").
                            String ecpm = "0";
                            if (adapter.unifiedAd != null && !TextUtils.isEmpty(adapter.unifiedAd.getEcpm())) {
                                ecpm = adapter.unifiedAd.getEcpm();
                            }

                            adapter.callLoadBiddingSuccess(new BidPrice(ecpm));
                        }
                        // Plain success follows the bidding price, and arrives only after a
                        // successful render.
                        adapter.callLoadSuccess();
                    }

                    public final void onAdRenderError(WMAdapterError error) {
                        // During this render, errors surface as load failures rather than show
                        // errors.
                        adapter.callLoadFail(error);
                    }

                    public final void onAdShow() {
                        adapter.callBannerAdShow();
                    }

                    public final void onAdClose() {
                        View bannerView;
                        // Detaches the view from any parent ViewGroup and logs removal errors. The
                        // field itself keeps the view, so isReady stays true until destroyAd.
                        if(null!=adapter.bannerView) {
                            bannerView = adapter.bannerView;
                            ViewParent parent = bannerView.getParent();
                            if(null!=parent) {
                                try {
                                    if (parent instanceof ViewGroup) {
                                        ((ViewGroup)parent).removeView(adapter.bannerView);
                                    }
                                }catch (Exception e){
                                    SigmobLog.i("SigNBAdapter#removeBannerSelf: error = " + e.getMessage());
                                }
                            }
                        }
                        // Close is reported even when there was no view or no parent to remove it
                        // from.
                        adapter.callBannerAdClosed();
                    }

                    public final void onAdShowError(WMAdapterError error) {
                        adapter.callBannerAdShowError(error);
                    }
                });
                // Rendering triggers the callbacks above, which is where load success or failure
                // is finally reported.
                bannerViewManager.render();
            }
            else {
                // A missing or empty list fails the load, with the placement id in the message.
                this.adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is unavailable. " + this.placementId));
                return;
            }

        }
    }
}
