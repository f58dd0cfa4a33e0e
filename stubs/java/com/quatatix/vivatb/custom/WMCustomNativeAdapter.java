// Stand-in for the mediation host's native adapter base (see WMAdBaseAdapter): the host renders
// getNativeAdDataList() itself.
package com.quatatix.vivatb.custom;

import android.content.Context;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMAdBaseAdapter {
    /** Hears the load instead of the host when a Native2OtherManger loads this adapter for another format. */
    public interface NativeAdResponseLoadListener {
        void onNativeAdResponseLoadSuccess(WMNativeAdData ad, int price);

        void onNativeAdResponseLoadFail(int code, String message);
    }

    public NativeAdResponseLoadListener loadListener;

    /** The non-native adapter this one loads for, if any. */
    protected WMAdBaseAdapter baseAdapter;

    public void setAdapter(WMAdBaseAdapter adapter) {
        baseAdapter = adapter;
    }

    public abstract void loadAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract List<WMNativeAdData> getNativeAdDataList();

    public void callNativeAdShow(WMNativeAdData ad) {
        report("callNativeAdShow", ad);
    }

    public void callNativeAdClick(WMNativeAdData ad) {
        report("callNativeAdClick", ad);
    }

    public void callNativeAdShowError(WMNativeAdData ad, WMAdapterError error) {
        report("callNativeAdShowError", ad, error);
    }
}
