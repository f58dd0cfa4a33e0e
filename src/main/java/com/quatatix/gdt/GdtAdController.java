/*
 * Passes the text, the lifecycle calls and the view binding through to the wrapped GDT data
 * object. The constructor keeps only that object and discards channelId and extra. onResume
 * ignores its Activity argument.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.view.View;

import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.ViewInteractionListener;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Map;

/**
 * One GDT native ad as the host's native ad: its text, and its view's exposure and clicks, which
 * go to the view's listener and, for the native adapter, to its GdtNativeAdListener.
 */
public class GdtAdController extends WMNativeAdData {
    final NativeUnifiedADData adData;
    /**
     * Package-private and left null by the constructor. GdtNativeAdManager sets it after building
     * each controller, so controllers made elsewhere report only to the view listener.
     */
    GdtNativeAdManager.GdtNativeAdListener adListener;

    public GdtAdController(NativeUnifiedADData adData, int channelId, Map<String, Object> extra) {
        this.adData = adData;
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDesc() {
        return adData.getDesc();
    }

    @Override
    public void bindViewForInteraction(View view, ViewInteractionListener listener) {
        adData.bindAdToView(view, new NativeADEventListener() {
            @Override
            public void onADExposed() {
                listener.onAdShow();
                // The view listener is told first, then the manager-level listener, with this
                // controller passed as the ad.
                if (adListener != null) {
                    adListener.onADExposure(GdtAdController.this);
                }
            }

            @Override
            public void onADClicked() {
                listener.onAdClick();
                if (adListener != null) {
                    adListener.onADClicked(GdtAdController.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        adData.destroy();
    }

    /**
     * Resumes the GDT ad; the host calls this through GdtNativeAdManager.onResume.
     */
    public void onResume(Activity activity) {
        adData.resume();
    }
}
