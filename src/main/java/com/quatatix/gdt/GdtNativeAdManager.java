/*
 * Starts a fresh GDT native load on each loadNativeAd call. Each returned ad is wrapped in a
 * GdtAdController wired back to the same listener, and the wrapped list is kept as the manager's
 * state. isReady, getNativeAdDataList, getMediaExtraOption and onResume all read that list, so
 * they only take effect after a successful load and before destroy. A failed load reports through
 * the listener and leaves any earlier list in place.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads GDT native ads for the native adapter and hands them over as GdtAdControllers.
 */
public class GdtNativeAdManager {

    /**
     * One instance receives both the load outcome and each ad's later exposures and clicks.
     */
    public interface GdtNativeAdListener {
        void onNativeAdLoadSuccess(List<WMNativeAdData> list, int ecpm);

        void onNativeAdFailToLoad(WMAdapterError error);

        void onADExposure(WMNativeAdData nad);

        void onADClicked(WMNativeAdData nad);

        void onRenderFail(WMNativeAdData nad, WMAdapterError error);
    }

    private final String placementId;
    private final Map<String, Object> serverExtra;
    private final GdtNativeAdListener listener;
    /**
     * Null until a load succeeds and again after destroy; each successful load replaces it
     * entirely.
     */
    private List<WMNativeAdData> nativeAdDataList;

    public GdtNativeAdManager(String placementId, Map<String, Object> serverExtra, GdtNativeAdListener listener) {
        this.placementId = placementId;
        this.serverExtra = serverExtra;
        this.listener = listener;
    }

    public void loadNativeAd(Context context) {
        // GDTAdapterProxy asks GDT for a single ad per call.
        new GDTAdapterProxy().loadNativeAd(placementId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A success callback with no ads becomes an adapter load error whose message
                // carries the placement id.
                if (list == null || list.isEmpty()) {
                    listener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + placementId));
                    return;
                }
                List<WMNativeAdData> ads = new ArrayList<>();
                for (NativeUnifiedADData data : list) {
                    // Every controller gets serverExtra, and the listener is attached so each ad's
                    // exposures and clicks reach it.
                    GdtAdController controller = new GdtAdController(data, 0, serverExtra);
                    controller.adListener = listener;
                    ads.add(controller);
                }
                nativeAdDataList = ads;
                // The reported eCPM is the first ad's; since one ad is requested, it stands for
                // the whole list.
                listener.onNativeAdLoadSuccess(ads, list.get(0).getECPM());
            }

            @Override
            public void onNoAD(AdError error) {
                // Keeps GDT's code and message and adds the message's numeric tail as the detail
                // code. For example, "no fill: 102" gives "102"; a message with no such tail gives
                // null.
                listener.onNativeAdFailToLoad(new WMAdapterError(error.getErrorCode(), GDTAdapterProxy.getDetailCode(error.getErrorMsg()), error.getErrorMsg()));
            }
        });
    }

    /**
     * Destroys the loaded ads; the manager is not ready afterwards.
     */
    public void destroy() {
        if (nativeAdDataList != null) {
            for (WMNativeAdData data : nativeAdDataList) {
                data.destroy();
            }
            // Clearing the list makes isReady false, and a second destroy does not destroy the
            // same ads again.
            nativeAdDataList = null;
        }
    }

    /**
     * The cast inside the loop holds because only loadNativeAd fills the list, and it fills it
     * with GdtAdControllers.
     */
    public void onResume(Activity activity) {
        if (nativeAdDataList != null) {
            for (WMNativeAdData data : nativeAdDataList) {
                ((GdtAdController) data).onResume(activity);
            }
        }
    }

    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }

    /**
     * False before any load, after an empty or failed first load, and after destroy.
     */
    public boolean isReady() {
        return nativeAdDataList != null && !nativeAdDataList.isEmpty();
    }

    /**
     * The first ad's request id; null before a load.
     */
    public Map<String, Object> getMediaExtraOption() {
        if (!isReady()) {
            return null;
        }
        // Reads the raw GDT data of the first ad. A request_id found there comes back as a string
        // under the same key; otherwise the map is empty.
        return GDTAdapterProxy.getRequestId(((GdtAdController) nativeAdDataList.get(0)).adData.getExtraInfo());
    }
}
