package com.quatatix.gromore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTBaseAd;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.custom.WMVideoAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part for the tests: creates an adapter by name, loads it with a placement id,
 * shows it on an Activity and records each call* it makes (a bid is followed by its price).
 */
final class HostDriver {
    final List<String> calls = new ArrayList<>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout container = new FrameLayout(activity);
    WMAdBaseAdapter adapter;

    HostDriver() {
        activity.setContentView(container);
    }

    void load(String adapterClass, String placementId, int biddingType) throws Exception {
        adapter = (WMAdBaseAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        adapter.setHost((name, args) -> {
            calls.add(name);
            if (name.equals("callLoadBiddingSuccess")) {
                calls.add(String.valueOf(args[0]));
            }
        }, 1, biddingType, 0, new HashMap<>());
        Map<String, Object> server = new HashMap<>();
        server.put("placementId", placementId);
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).loadAd(activity, container, server, new HashMap<>());
        } else if (adapter instanceof WMVideoAdapter) {
            ((WMVideoAdapter) adapter).loadAd(activity, server, new HashMap<>());
        } else if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).loadAd(activity, server, new HashMap<>());
        } else {
            ((WMCustomNativeAdapter) adapter).loadAd(activity, server, new HashMap<>());
        }
        ShadowLooper.idleMainLooper();
    }

    /** Shows the loaded ad as the host does; a native ad is rendered by the host's banner view. */
    void show() {
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).showAd(activity, container, new HashMap<>());
        } else if (adapter instanceof WMVideoAdapter) {
            ((WMVideoAdapter) adapter).showAd(activity, new HashMap<>(), new HashMap<>());
        } else if (adapter instanceof WMCustomBannerAdapter) {
            container.addView(((WMCustomBannerAdapter) adapter).getBannerView());
        } else {
            final WMCustomNativeAdapter nativeAdapter = (WMCustomNativeAdapter) adapter;
            final WMNativeAdData data = nativeAdapter.getNativeAdDataList().get(0);
            new BannerViewManager(activity, 0, 0, data, null, new BannerViewInteractionListener() {
                @Override
                public void onAdRenderSuccess(View view) {
                    container.addView(view);
                }

                @Override
                public void onAdRenderError(WMAdapterError error) {
                }

                @Override
                public void onAdShow() {
                    nativeAdapter.callNativeAdShow(data);
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClose() {
                    calls.add("nativeClosed");
                }

                @Override
                public void onAdShowError(WMAdapterError error) {
                }
            }).render();
        }
    }

    /** Lets the shown ad run, then taps its "x" where it has one. */
    void closeByX() {
        ShadowLooper.idleMainLooper();
        View close = findText(activity.getWindow().getDecorView(), "x");
        if (close != null) {
            close.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    TTBaseAd<?> sdkAd() {
        Object ad = adapter.getChannelObject();
        if (ad == null) {
            ad = ((FeedNativeAd) ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0)).ad;
        }
        return (TTBaseAd<?>) ad;
    }
}
