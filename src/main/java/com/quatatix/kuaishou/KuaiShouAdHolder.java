package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsNativeAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.Map;

/**
 * One network native ad as the host's native ad data; its bound view's show and clicks go to the
 * host's listener and to the native adapter that loaded it. It can also show itself on an
 * Activity, in a splash container or over the content as an interstitial, until its close button
 * or destroy takes it away.
 */
public class KuaiShouAdHolder extends WMNativeAdData {
    /**
     * Read by KuaiShouNativeAdLoader to take the first ad's request id and to tell it bidding
     * results.
     */
    final KsNativeAd nativeAd;
    private final Map extras;
    /**
     * The view show() added; destroy() removes it. Null before show and after destroy.
     */
    private View adView;
    /** The native adapter that loaded the ad; null for the ad of a splash, interstitial or banner. */
    WMCustomNativeAdapter adapter;

    public KuaiShouAdHolder(Context context, KsNativeAd nativeAd, int channelId, Map extras) {
        this.nativeAd = nativeAd;
        this.extras = extras;
        SigmobLog.i(getClass().getSimpleName() + " channel " + channelId);
    }

    @Override
    public String getTitle() {
        return nativeAd.getAppName();
    }

    @Override
    public String getDesc() {
        return nativeAd.getAdDescription();
    }

    @Override
    public void bindViewForInteraction(View view, ViewInteractionListener listener) {
        // The host's listener hears each event first, then the adapter. The adapter is set only
        // for ads a native loader loaded.
        nativeAd.registerViewForInteraction(view, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View v, KsNativeAd ad) {
                listener.onAdClick();
                if (adapter != null) {
                    adapter.callNativeAdClick(KuaiShouAdHolder.this);
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                listener.onAdShow();
                if (adapter != null) {
                    adapter.callNativeAdShow(KuaiShouAdHolder.this);
                }
            }
        });
    }

    /**
     * Passes the app download of an app ad on; each progress step counts as an active download.
     */
    public void setAppDownloadListener(AppDownloadListener listener) {
        nativeAd.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onProgressUpdate(int progress) {
                // Reported with a fixed total of 100 and the network's progress as it comes. For
                // example, 40 goes out as 40 of 100, with no file name.
                listener.onDownloadActive(100, progress, null, nativeAd.getAppName());
            }

            @Override
            public void onDownloadFinished() {
                listener.onDownloadFinished(100, null, nativeAd.getAppName());
            }
        });
    }

    /**
     * Renders the ad into the container, or over the Activity's content when the container is
     * null. A render error is reported as a show error.
     */
    public void show(Activity activity, ViewGroup container, ViewInteractionListener listener) {
        // With no container, the ad goes over the Activity's content as an interstitial.
        ViewGroup parent = container != null ? container : activity.findViewById(android.R.id.content);
        new BannerViewManager(activity, 0, 0, this, extras, new BannerViewInteractionListener() {
            @Override
            public void onAdRenderSuccess(View view) {
                // Kept so that destroy(), which the close below also runs, can take the view off.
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
            }

            @Override
            public void onAdClose() {
                // The view comes off before the host hears the close, so the listener already
                // finds the screen cleared.
                destroy();
                listener.onAdClose();
            }

            @Override
            public void onAdShowError(WMAdapterError error) {
                listener.onAdShowError(error);
            }
        }).render();
    }

    /** Takes a shown ad off the screen. */
    public void destroy() {
        // Only a view still attached is removed. A second call, or one before show, removes
        // nothing.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
