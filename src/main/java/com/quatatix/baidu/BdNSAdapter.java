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
    boolean loaded = false;
    private int adSlotIndex;
    private int retryCount;

    @Override
    public boolean isReady() {
        // Ready only after a load succeeded and until destroyAd, which clears the controller and
        // the flag but keeps nativeResponse.
        return loaded && nativeResponse != null && adController != null;
    }

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> info, Map<String, Object> localExtra) {
        String placementId = (String) info.get("placementId");
        new BaiduNativeManager(context, placementId).loadFeedAd(new SplashFeedListener(this, placementId, context, localExtra));
    }

    @Override
    public Object getChannelObject() {
        return nativeResponse;
    }

    @Override
    public void destroyAd() {
        if(adController != null){
            adController.destroy();
            adController = null;
        }
        // Reset even when no controller existed, so isReady stays false after destroy.
        loaded = false;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        try {
            if (nativeResponse != null) {
                // Only request_id is passed out; without a response or that key the result is
                // null, not an empty map.
                Object o = nativeResponse.getAdDataForKey("request_id");
                if (o != null) {
                    Map<String, Object> res = new HashMap<>();
                    res.put("request_id", o);
                    return res;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reports the auction outcome to Baidu; does nothing until an ad has loaded, and any exception
     * is printed and swallowed.
     */
    @Override
    public void notifyBiddingResult(boolean isWin, String priceName, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult:" + isWin+":"+priceName);
        try {
            if (nativeResponse != null) {
                Map info0 = WMBidUtil.getBidInfoToOut(isWin, info);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----1:" + getChannelId()+":"+isWin+":"+info+":"+info0);
                Map info1 = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, info0);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----2:" + info1);
                // Prefers the channel-specific bid info and falls back to the generic info when
                // the channel yields none.
                LinkedHashMap info2 = info1 != null ? BdAdapterProxy.castBiddingInfo(isWin, info1) : BdAdapterProxy.castBiddingInfo(isWin, info0);
                SigmobLog.i(getClass().getSimpleName()+" notifyBiddingResult-----3:" + info2);
                if (isWin) {
                    // String.valueOf turns a missing key into the text "null" rather than
                    // throwing.
                    String ecpm = String.valueOf(info2.get("ecpm"));
                    BiddingResultReporter.reportWin(nativeResponse, ecpm, info2);
                } else {
                    String reason = String.valueOf(info2.get("reason"));
                    BiddingResultReporter.reportLoss(nativeResponse, reason, info2);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void showAd(Activity context, ViewGroup contentView, Map dic) {
        adController.show(context, contentView, new SplashViewListener(this));
    }

    /**
     * Feed listener created per load; info is only echoed in the empty-list failure message.
     */
    private static class SplashFeedListener implements BaiduNativeManager.FeedAdListener {

        final Map extra;
        final BdNSAdapter adapter;
        final Context context;
        final String info;
        SplashFeedListener(BdNSAdapter adapter, String info, Context activity, Map extra) {
            this.adapter = adapter;
            this.info = info;
            this.context = activity;
            this.extra = extra;
        }

        @Override
        public void onLpClosed() {
            // 落地页关闭

            SigmobLog.i(adapter.getClass().getSimpleName()+" onLpClosed()");
        }

        @Override
        public void onNativeFail(int code, String message, NativeResponse response) {
            onNativeFail(code, message);
        }

        /**
         * The three-argument fail and no-ad callbacks drop the response and forward here, so both
         * paths report the same load failure.
         */
        public void onNativeFail(int code, String message) {
            SigmobLog.i(adapter.getClass().getSimpleName()+" onNativeFail:" + code+":"+message);
            adapter.callLoadFail(new WMAdapterError(code, message));
        }

        @Override
        public void onNativeLoad(List<NativeResponse> nrAdList) {
            SigmobLog.i(adapter.getClass().getSimpleName()+" onNativeLoad()");
            // An empty result counts as a load failure, so loaded stays false.
            if (nrAdList == null || nrAdList.isEmpty()) {
                adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + info));
                return;
            }
            adapter.loaded = true;
            // Only the first ad of the list is kept; the full list is still handed to callLoadSuccess.
            adapter.nativeResponse = nrAdList.get(0);
            adapter.adController = new BdNativeAdController(context, adapter.nativeResponse, adapter.getChannelId(), extra);
            // in bidding mode the ad's price is reported before the load success
            if(adapter.getBiddingType() == 1){
                // An empty ECPM level is sent as "0" so BidPrice always gets a value.
                String ecpm = !TextUtils.isEmpty(adapter.nativeResponse.getECPMLevel())? adapter.nativeResponse.getECPMLevel() : "0";
                BidPrice bidPrice = new BidPrice(ecpm);
                bidPrice.pecpm = adapter.nativeResponse.getPECPM();
                adapter.callLoadBiddingSuccess(bidPrice);
            }
            // Runs after the bidding price, matching the ordering noted above.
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
     * Forwards view interaction events one to one to the adapter's splash callbacks.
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
