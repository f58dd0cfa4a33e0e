package com.quatatix.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The jobs every adapter of com.quatatix.gromore and com.quatatix.toutiao does for the host, each
 * run over all thirteen adapters the way the host drives them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ByteDanceAdaptersTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> adapters() {
        return Arrays.asList(new Object[][]{
                {"com.quatatix.gromore.GroSplashAdAdapter", "callSplashAdShow", "callSplashAdClosed"},
                {"com.quatatix.gromore.GroInterstitialAdapter", "callVideoAdShow", "callVideoAdClosed"},
                {"com.quatatix.gromore.GroRewardAdAdapter", "callVideoAdShow", "callVideoAdClosed"},
                {"com.quatatix.gromore.GroBannerAdapter", "callBannerAdShow", "callBannerAdClosed"},
                {"com.quatatix.gromore.GroNativeAdAdapter", "callNativeAdShow", "nativeClosed"},
                {"com.quatatix.gromore.GroNSAdapter", "callSplashAdShow", "callSplashAdClosed"},
                {"com.quatatix.gromore.GroNIAdapter", "callVideoAdShow", "callVideoAdClosed"},
                {"com.quatatix.gromore.GroNBAdapter", "callBannerAdShow", "callBannerAdClosed"},
                {"com.quatatix.toutiao.TouTiaoNSAdapter", "callSplashAdShow", "callSplashAdClosed"},
                {"com.quatatix.toutiao.TouTiaoNIAdapter", "callVideoAdShow", "callVideoAdClosed"},
                {"com.quatatix.toutiao.TouTiaoNBAdapter", "callBannerAdShow", "callBannerAdClosed"},
                {"com.quatatix.toutiao.TouTiaoNativeAdAdapter", "callNativeAdShow", "nativeClosed"},
                {"com.quatatix.toutiao.TouTiaoRewardVideoAdapter", "callVideoAdShow", "callVideoAdClosed"},
        });
    }

    private final String adapterClass;
    private final String showCall;
    private final String closeCall;
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private WMAdBaseAdapter adapter;

    public ByteDanceAdaptersTest(String adapterClass, String showCall, String closeCall) {
        this.adapterClass = adapterClass;
        this.showCall = showCall;
        this.closeCall = closeCall;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void loadBidsAndGetsReadyThenShowReportsShowAndClose() throws Exception {
        load("slot-1", 1);
        assertTrue(calls.toString(), calls.contains("callLoadSuccess"));
        assertEquals(120.0, Double.parseDouble(calls.get(calls.indexOf("callLoadBiddingSuccess") + 1)), 0);
        assertTrue(adapter.isReady());

        show();
        assertTrue(calls.toString(), calls.indexOf(showCall) > calls.indexOf("callLoadSuccess"));
        assertTrue(calls.toString(), calls.indexOf(closeCall) > calls.indexOf(showCall));
        assertEquals(adapterClass.contains("Reward"), calls.contains("callVideoAdRewardWithData"));
    }

    @Test
    public void emptyPlacementIdFailsTheLoad() throws Exception {
        load("", 0);
        assertTrue(calls.toString(), calls.contains("callLoadFail"));
        assertFalse(calls.contains("callLoadSuccess"));
        assertFalse(adapter.isReady());
    }

    @Test
    public void destroyAdLeavesItNotReady() throws Exception {
        load("slot-1", 0);
        assertTrue(adapter.isReady());
        adapter.destroyAd();
        assertFalse(adapter.isReady());
    }

    @Test
    public void biddingResultReachesTheSdkAd() throws Exception {
        load("slot-1", 1);
        Map<String, Object> win = new HashMap<>();
        win.put("bidEcpm", 150);
        adapter.notifyBiddingResult(true, "", win);
        assertEquals("win:150.0", sdkAd().bidResult);

        Map<String, Object> loss = new HashMap<>();
        loss.put("bidEcpm", "200");
        loss.put("lossReason", "1");
        loss.put("winBidder", "other");
        adapter.notifyBiddingResult(false, "", loss);
        assertEquals("loss:200.0:1:other", sdkAd().bidResult);
    }

    /** Does the host's part: creates the adapter by name and loads it with the placement id. */
    private void load(String placementId, int biddingType) throws Exception {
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

    /** Shows the loaded ad as the host does, then closes it with its "x" where it has one. */
    private void show() {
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

    private TTBaseAd<?> sdkAd() {
        Object ad = adapter.getChannelObject();
        if (ad == null) {
            ad = ((FeedNativeAd) ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0)).ad;
        }
        return (TTBaseAd<?>) ad;
    }
}
