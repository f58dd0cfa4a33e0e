/*
 * Asks the SDK's load manager for native ads under one code id and turns each returned ad into a
 * KuaiShouAdHolder whose adapter is the callback, so the ad's shows and clicks reach that adapter.
 * The holders are kept in a list, and that list existing is what makes the loader ready. Load
 * success reports them with the first ad's eCPM as the price. The request id and the bidding
 * notices also come from that first ad, so getMediaExtraOption and notifyBiddingResult do nothing
 * before a successful load or after destroy.
 */
package com.quatatix.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads network native ads for the native adapter and holds them as the host's native ad data.
 * The first ad's eCPM is the bid, so bidding results go to the first ad.
 */
public class KuaiShouNativeAdLoader implements KsLoadManager.NativeAdListener {

    /**
     * The implementation must also be a WMCustomNativeAdapter, because onNativeAdLoad casts the
     * callback to one to give each holder its adapter.
     */
    public interface NativeAdCallback {
        void onNativeAdFailToLoad(WMAdapterError error);

        void onNativeAdLoadSuccess(List<WMNativeAdData> nativeAdDataList, String ecpm);
    }

    private final Context context;
    private final String codeId;
    private final int channelId;
    private final Map extras;
    private final NativeAdCallback callback;
    private List<WMNativeAdData> nativeAdDataList;

    public KuaiShouNativeAdLoader(Context context, String codeId, int channelId, Map extras, NativeAdCallback callback) {
        this.context = context;
        this.codeId = codeId;
        this.channelId = channelId;
        this.extras = extras;
        this.callback = callback;
    }

    public void load() {
        KsAdSDK.getLoadManager().loadNativeAd(codeId, this);
    }

    @Override
    public void onError(int code, String msg) {
        callback.onNativeAdFailToLoad(new WMAdapterError(code, msg));
    }

    @Override
    public void onNativeAdLoad(List<KsNativeAd> ads) {
        // A null or empty list counts as a load failure with the host's adapter-load error code,
        // so a success always carries at least one ad to price.
        if (ads == null || ads.isEmpty()) {
            callback.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + codeId));
            return;
        }
        List<WMNativeAdData> list = new ArrayList<>();
        for (KsNativeAd ad : ads) {
            KuaiShouAdHolder holder = new KuaiShouAdHolder(context, ad, channelId, extras);
            holder.adapter = (WMCustomNativeAdapter) callback;
            list.add(holder);
        }
        nativeAdDataList = list;
        // The price is the first ad's getECPM() made into text with String.valueOf.
        callback.onNativeAdLoadSuccess(list, String.valueOf(ads.get(0).getECPM()));
    }

    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    public boolean isReady() {
        return nativeAdDataList != null;
    }

    /** Takes shown ads off the screen and drops them, so the loader is no longer ready. */
    public void destroy() {
        // The cast holds because onNativeAdLoad puts only KuaiShouAdHolder objects into the list.
        if (nativeAdDataList != null) {
            for (WMNativeAdData data : nativeAdDataList) {
                ((KuaiShouAdHolder) data).destroy();
            }
            nativeAdDataList = null;
        }
    }

    public Map<String, Object> getMediaExtraOption() {
        if (nativeAdDataList != null) {
            return KuaiShouAdapterProxy.getRequestId(firstAd().getMediaExtraInfo());
        }
        return null;
    }

    public void notifyBiddingResult(boolean win, Map<String, Object> result) {
        if (nativeAdDataList != null) {
            KuaiShouAdapterProxy.notifyBiddingResult(firstAd(), win, result);
        }
    }

    /**
     * This needs a non-empty list; callers check for null, and onNativeAdLoad never stores an
     * empty list.
     */
    private KsNativeAd firstAd() {
        return ((KuaiShouAdHolder) nativeAdDataList.get(0)).nativeAd;
    }
}
