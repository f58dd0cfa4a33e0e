/*
 * Drives one native-ad load for a banner, splash or interstitial adapter. loadAd2 creates an
 * OctopusNativeAdAdapter and registers this manager as its load listener, so success or failure
 * returns through the onNativeAdResponseLoad methods. A banner is rendered as soon as the load
 * succeeds, while splash and interstitial ads are rendered in showAd. BannerViewManager then calls
 * back into the BannerViewInteractionListener methods, which add or remove the view in the
 * container and pick the close or show-error callback from the adapter's runtime type.
 */
package com.quatatix.octopus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.Native2OtherManger;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.util.Map;

/**
 * Native-to-other manager for Octopus; subType is stored in the inherited field. It loads an
 * Octopus native ad for a banner, splash or interstitial adapter, reports the load to that
 * adapter and lays the ad out as its banner view or, on show, in the splash container or over the
 * activity. Show and click of a splash or interstitial reach it through the native adapter.
 */
public final class OctopusNativeManager  extends Native2OtherManger
        implements WMCustomNativeAdapter.NativeAdResponseLoadListener, BannerViewInteractionListener {

    /**
     * The adapter that started the load. Its runtime type decides which callbacks fire.
     */
    private WMAdBaseAdapter adapter;
    private OctopusNativeAdAdapter nativeAdapter;
    private Context context;
    private WMNativeAdData adData;
    /**
     * Set only by showAd. For a banner it stays null, so the rendered view is kept for
     * getBannerView but not attached here.
     */
    private ViewGroup container;
    /**
     * The last rendered view: returned as the banner view and removed from the container on close.
     */
    private View view;

    public OctopusNativeManager(int subType) {
        this.subType = subType;
    }

    /**
     * Must run first, because isReady, destroyAd, notifyBiddingResult and getChannelObject all
     * dereference nativeAdapter, which is created here.
     */
    public final void loadAd2(Context context, WMAdBaseAdapter adapter, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        this.context = context;
        this.adapter = adapter;
        nativeAdapter = new OctopusNativeAdAdapter();
        nativeAdapter.setAdapter(adapter);
        // Set before loadAd so that the load result is delivered to this manager.
        nativeAdapter.loadListener = this;
        nativeAdapter.loadAd(context, serverExtra, localExtra);
    }

    @Override
    public void onNativeAdResponseLoadSuccess(WMNativeAdData ad, int price) {
        adData = ad;
        // Banners render at load time so that getBannerView has a view once rendering succeeds.
        // Other adapter types wait for showAd.
        if (adapter instanceof WMCustomBannerAdapter) {
            new BannerViewManager(context, 0, 0, ad, null, this).render();
        }
        // The bidding price goes out before plain success: price 300 with bidding type 1 sends
        // BidPrice("300"), then callLoadSuccess.
        if (adapter.getBiddingType() == 1) {
            adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(price)));
        }
        adapter.callLoadSuccess();
    }

    @Override
    public void onNativeAdResponseLoadFail(int code, String message) {
        adapter.callLoadFail(new WMAdapterError(code, message));
    }

    /**
     * Shows the loaded ad in the container, or over the activity when there is none.
     */
    public void showAd(Activity activity, ViewGroup container) {
        // Stored so that onAdRenderSuccess and onAdClose know where to add and remove the view.
        this.container = container != null ? container : activity.findViewById(android.R.id.content);
        new BannerViewManager(activity, 0, 0, adData, null, this).render();
    }

    @Override
    public void onAdRenderSuccess(View view) {
        this.view = view;
        // Null for banners, where the host takes the view through getBannerView instead.
        if (container != null) {
            container.addView(view);
        }
    }

    @Override
    public void onAdRenderError(WMAdapterError error) {
        // A render failure is reported to the adapter as a show error.
        onAdShowError(error);
    }

    @Override
    public void onAdShow() {
        if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).callBannerAdShow();
        }
    }

    @Override
    public void onAdClick() {
        if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).callBannerAdClick();
        }
    }

    @Override
    public void onAdClose() {
        if (container != null) {
            container.removeView(view);
        }
        // The branches exclude each other, and banner is tested first, so exactly one close
        // callback fires for these three adapter types.
        if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).callBannerAdClosed();
        } else if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).callSplashAdClosed();
        } else if (adapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) adapter).callVideoAdClosed();
        }
    }

    @Override
    public void onAdShowError(WMAdapterError error) {
        if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).callBannerAdShowError(error);
        } else if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).callSplashAdShowError(error);
        } else if (adapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) adapter).callInterstitialAdShowError(error);
        }
    }

    @Override
    public boolean isReady() {
        return nativeAdapter.isReady();
    }

    public void destroyAd() {
        nativeAdapter.destroyAd();
    }

    public void notifyBiddingResult(boolean win, String price, Map<String, Object> extra) {
        nativeAdapter.notifyBiddingResult(win, price, extra);
    }

    @Override
    public Object getChannelObject() {
        // Returns the draw ad when the native adapter loaded one, otherwise its plain native ad.
        return nativeAdapter.drawAd != null ? nativeAdapter.drawAd : nativeAdapter.nativeAd;
    }

    @Override
    public View getBannerView() {
        return view;
    }
}
