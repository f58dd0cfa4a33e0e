package com.quatatix.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

import java.util.List;
import java.util.Map;

/**
 * Feed listener created per load; info is only echoed in the empty-list failure message.
 */
class BdNSAdapter$1 implements BaiduNativeManager.FeedAdListener {

    final Map extra;
    final BdNSAdapter adapter;
    final Context context;
    final String info;
    BdNSAdapter$1(BdNSAdapter adapter, String info, Context activity, Map extra) {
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
