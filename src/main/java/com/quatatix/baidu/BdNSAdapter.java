/*
 * Adapts a Baidu native feed ad to the mediation framework's splash contract. loadAd asks
 * BaiduNativeManager for a feed ad through a new SplashFeedListener. On success that listener
 * stores the first response and a BdNativeAdController in the adapter's package-private fields,
 * then reports the bid price and load success. isReady needs all three of those fields set. showAd
 * hands rendering to the controller with a SplashViewListener that relays view events, destroyAd
 * releases the controller, and bidding outcomes are reported against the stored response.
 */
package com.quatatix.baidu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash adapter backed by a Baidu native feed ad; SplashFeedListener fills nativeResponse,
 * adController and loaded on a successful load.
 */
public class BdNSAdapter extends WMCustomSplashAdapter {

    NativeResponse nativeResponse;
    BdNativeAdController adController;
    /**
     * destroyAd clears this flag and the controller but keeps nativeResponse, so getChannelObject
     * and getMediaExtraOption still see the last response after destruction.
     */
    boolean loaded = false;
    private int adSlotIndex;
    private int retryCount;

    @Override
    public boolean isReady() {
        // True only after onNativeLoad has run with a non-empty list and destroyAd has not cleared
        // the controller since.
        return loaded && nativeResponse != null && adController != null;
    }

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // A missing key yields null here, and a non-String value throws ClassCastException.
        String placementId = (String) serverExtra.get("placementId");
        // The manager is not kept; the outcome reaches the adapter only through the listener's
        // callbacks.
        new BaiduNativeManager(context, placementId).loadFeedAd(new SplashFeedListener(this, placementId, context, localExtra));
    }

    @Override
    public Object getChannelObject() {
        return nativeResponse;
    }

    @Override
    public void destroyAd() {
        // Nulling the controller makes isReady return false until another successful load.
        if(adController != null){
            adController.destroy();
            adController = null;
        }
        loaded = false;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns a one-entry map holding Baidu's request_id. It returns null when there is no
        // response, no id, or the lookup throws.
        try {
            if (nativeResponse != null) {
                Object requestId = nativeResponse.getAdDataForKey("request_id");
                if (requestId != null) {
                    Map<String, Object> res = new HashMap<>();
                    res.put("request_id", requestId);
                    return res;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult:" + isWin+":"+price);
        try {
            // Without a loaded response nothing is reported.
            if (nativeResponse != null) {
                Map outInfo = WMBidUtil.getBidInfoToOut(isWin, info);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----1:" + getChannelId()+":"+isWin+":"+info+":"+outInfo);
                Map channelInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, outInfo);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----2:" + channelInfo);
                // The channel-specific map is preferred when WMBidUtil returns one; otherwise the
                // generic outInfo is converted instead.
                LinkedHashMap biddingInfo = channelInfo != null ? BdAdapterProxy.castBiddingInfo(isWin, channelInfo) : BdAdapterProxy.castBiddingInfo(isWin, outInfo);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----3:" + biddingInfo);
                if (isWin) {
                    // String.valueOf turns a missing "ecpm" or "reason" entry into the text "null"
                    // rather than failing.
                    String ecpm = String.valueOf(biddingInfo.get("ecpm"));
                    BiddingResultReporter.reportWin(nativeResponse, ecpm, biddingInfo);
                } else {
                    String reason = String.valueOf(biddingInfo.get("reason"));
                    BiddingResultReporter.reportLoss(nativeResponse, reason, biddingInfo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void showAd(Activity activity, ViewGroup container, Map localExtra) {
        // Call this only once isReady is true, because adController is dereferenced directly. Each
        // show installs a fresh SplashViewListener bound to this adapter.
        adController.show(activity, container, new SplashViewListener(this));
    }

    /**
     * Feed listener created per load; placementId is only echoed in the empty-list failure message.
     */
    private static class SplashFeedListener implements BaiduNativeManager.FeedAdListener {

        final Map extra;
        final BdNSAdapter adapter;
        final Context context;
        final String placementId;
        SplashFeedListener(BdNSAdapter adapter, String placementId, Context context, Map extra) {
            this.adapter = adapter;
            this.placementId = placementId;
            this.context = context;
            this.extra = extra;
        }

        @Override
        public void onLpClosed() {
            // 落地页关闭

            SigmobLog.i(adapter.getClass().getSimpleName()+" onLpClosed()");
        }

        /**
         * The three-argument failure and no-ad callbacks drop the response and delegate to the
         * two-argument forms, so both paths end in callLoadFail with Baidu's code and message.
         */
        @Override
        public void onNativeFail(int code, String message, NativeResponse response) {
            onNativeFail(code, message);
        }

        public void onNativeFail(int code, String message) {
            SigmobLog.i(adapter.getClass().getSimpleName()+" onNativeFail:" + code+":"+message);
            adapter.callLoadFail(new WMAdapterError(code, message));
        }

        @Override
        public void onNativeLoad(List<NativeResponse> nrAdList) {
            SigmobLog.i(adapter.getClass().getSimpleName()+" onNativeLoad()");
            // A null or empty list counts as a load failure, using the framework's adapter-load
            // error code and echoing the placement id.
            if (nrAdList == null || nrAdList.isEmpty()) {
                adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + placementId));
                return;
            }
            // These three assignments must happen before any success callback, so isReady is
            // already true when the framework reacts to it.
            adapter.loaded = true;
            // Only the first response is used; any further entries in the list are ignored.
            adapter.nativeResponse = nrAdList.get(0);
            adapter.adController = new BdNativeAdController(context, adapter.nativeResponse, adapter.getChannelId(), extra);
            // in bidding mode the ad's price is reported before the load success
            if(adapter.getBiddingType() == 1){
                // A null or empty ECPM level becomes "0". For example, an ECPM level of ""
                // produces BidPrice("0"), while "120" produces BidPrice("120"), with pecpm copied
                // alongside in either case.
                String ecpm = !TextUtils.isEmpty(adapter.nativeResponse.getECPMLevel())? adapter.nativeResponse.getECPMLevel() : "0";
                BidPrice bidPrice = new BidPrice(ecpm);
                bidPrice.pecpm = adapter.nativeResponse.getPECPM();
                adapter.callLoadBiddingSuccess(bidPrice);
            }
            // Runs in both bidding and non-bidding modes and receives the whole list, not just the
            // chosen response.
            adapter.callLoadSuccess(nrAdList);
        }

        public void onNoAd(int code, String message) {
            SigmobLog.i(adapter.getClass().getSimpleName()+" onNoAd:" + code+":"+message);
            adapter.callLoadFail(new WMAdapterError(code, message));
        }

        @Override
        public void onNoAd(int code, String message, NativeResponse response) {
            onNoAd(code, message);
        }

        @Override
        public void onVideoDownloadFailed() {
            // 视频下载失败
            SigmobLog.i(adapter.getClass().getSimpleName()+" onVideoDownloadFailed()");
        }

        @Override
        public void onVideoDownloadSuccess() {
            // 视频下载成功
            SigmobLog.i(adapter.getClass().getSimpleName()+" onVideoDownloadSuccess()");

        }
    }

    /**
     * Forwards each view event one-to-one to the matching splash callback on the adapter that
     * created it.
     */
    private static final class SplashViewListener implements ViewInteractionListener {

        final BdNSAdapter adapter;
        SplashViewListener(BdNSAdapter adapter) { this.adapter = adapter; }

        @Override
        public final void onAdClick() {
            this.adapter.callSplashAdClick();
        }

        @Override
        public final void onAdShow() {
            this.adapter.callSplashAdShow();
        }

        @Override
        public final void onAdShowError(WMAdapterError e) {
            this.adapter.callSplashAdShowError(e);
        }

        @Override
        public final void onAdClose() {
            this.adapter.callSplashAdClosed();
        }
    }
}
