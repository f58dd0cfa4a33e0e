/*
 * Holds what is needed to present one ad, and does the work in adShow. adShow picks a parent view,
 * has BannerViewManager render adController at full width and height, and relays each render and
 * interaction callback to the given listener. The rendered view is remembered, so the close
 * callback removes exactly that view. The download listener is read at click time, so it must be
 * set before a click to be heard.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Map;

/**
 * Shows a GDT native ad as an interstitial or a splash on the given Activity: it fills the
 * container under "key_splash_container", or else the Activity's content, until the ad's close
 * button is clicked.
 */
public class GdtAdView {
    private final Activity activity;
    private final Map<String, Object> options;
    private final NativeUnifiedADData nativeAdData;
    private final GdtAdController adController;
    private final ViewInteractionListener listener;
    /**
     * Optional and set after construction; while it is null, clicks only reach listener.
     */
    private WMNativeAdData.AppDownloadListener downloadListener;

    public GdtAdView(Activity activity, Map<String, Object> options, NativeUnifiedADData nativeAdData, GdtAdController adController,
                     ViewInteractionListener listener) {
        this.activity = activity;
        this.options = options;
        this.nativeAdData = nativeAdData;
        this.adController = adController;
        this.listener = listener;
    }

    /**
     * Hears the download that a click on an app ad starts.
     */
    public void setAppDownloadListener(WMNativeAdData.AppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void adShow() {
        // Any value under the key that is not a ViewGroup, including no value at all, falls back
        // to android.R.id.content, the Activity's content root.
        Object container = options.get("key_splash_container");
        ViewGroup parent = container instanceof ViewGroup ? (ViewGroup) container : activity.findViewById(android.R.id.content);
        // render() runs right away. The view is attached only in onAdRenderSuccess, so a render
        // error adds nothing to the parent.
        new BannerViewManager(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, adController, options,
                new BannerViewInteractionListener() {
                    private View adView;

                    @Override
                    public void onAdRenderSuccess(View view) {
                        // Kept for onAdClose, which receives no view of its own.
                        adView = view;
                        parent.addView(view);
                    }

                    @Override
                    public void onAdRenderError(WMAdapterError error) {
                        listener.onAdShowError(error);
                    }

                    @Override
                    public void onAdShow() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        listener.onAdClick();
                        // Only app ads report a download start. The call passes fixed values 0, 0
                        // and null, followed by the ad's title.
                        if (downloadListener != null && nativeAdData.isAppAd()) {
                            downloadListener.onDownloadActive(0, 0, null, nativeAdData.getTitle());
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // The view added in onAdRenderSuccess is removed before the listener hears
                        // of the close, so the ad is already gone when onAdClose runs.
                        parent.removeView(adView);
                        listener.onAdClose();
                    }

                    @Override
                    public void onAdShowError(WMAdapterError error) {
                        listener.onAdShowError(error);
                    }
                }).render();
    }
}
