package com.quatatix.kuaishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.custom.WMVideoAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives each Kuaishou adapter as the mediation host does, against the Kuaishou SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KuaiShouAdaptersTest {
    /** Each adapter with the calls its show makes up to the close. */
    private static final Map<String, List<String>> SHOWS = new HashMap<>();

    static {
        SHOWS.put("KuaiShouSplashAdAdapter", Arrays.asList("callSplashAdShow", "callSplashAdClosed"));
        SHOWS.put("KuaiShouInterstitialAdapter", Arrays.asList("callVideoAdShow", "callVideoAdPlayComplete", "callVideoAdClosed"));
        SHOWS.put("KuaiShouRewardVideoAdapter", Arrays.asList("callVideoAdShow", "callVideoAdReward", "callVideoAdPlayComplete", "callVideoAdClosed"));
        SHOWS.put("KuaiShouNativeAdAdapter", Arrays.asList("onAdShow", "onAdClose"));
        SHOWS.put("KuaiShouNSAdapter", Arrays.asList("callSplashAdShow", "callSplashAdClosed"));
        SHOWS.put("KuaiShouNIAdapter", Arrays.asList("callVideoAdShow", "callVideoAdClosed"));
        SHOWS.put("KuaiShouNBAdapter", Arrays.asList("callBannerAdShow", "callBannerAdClosed"));
    }

    private final List<String> calls = new ArrayList<>();
    private final Map<String, Object> server = new HashMap<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        KsAdSDK.appAd = false;
    }

    @Test
    public void eachAdapterLoadsWithItsBidPriceShowsAndCloses() throws Exception {
        for (String name : SHOWS.keySet()) {
            calls.clear();
            WMAdBaseAdapter adapter = load(name, "10001", 1);
            assertEquals(name, Arrays.asList("callLoadBiddingSuccess 150", "callLoadSuccess"), calls);
            assertTrue(name, adapter.isReady());

            calls.clear();
            show(adapter);
            assertEquals(name, SHOWS.get(name), calls);
        }
    }

    @Test
    public void emptyPlacementIdFailsTheLoad() throws Exception {
        for (String name : SHOWS.keySet()) {
            calls.clear();
            WMAdBaseAdapter adapter = load(name, "", 0);
            assertEquals(name, Arrays.asList("callLoadFail"), calls);
            assertFalse(name, adapter.isReady());
        }
    }

    @Test
    public void destroyAdLeavesTheAdapterNotReady() throws Exception {
        for (String name : SHOWS.keySet()) {
            WMAdBaseAdapter adapter = load(name, "10001", 0);
            adapter.destroyAd();
            assertFalse(name, adapter.isReady());
        }
    }

    @Test
    public void biddingWinAndLossReachTheNetworkAd() throws Exception {
        for (String name : SHOWS.keySet()) {
            WMAdBaseAdapter adapter = load(name, "10001", 1);
            KsAd ad = ad(adapter);
            Map<String, Object> win = new HashMap<>();
            win.put("auctionPrice", "200");
            win.put("auctionBidToWin", "120");
            adapter.notifyBiddingResult(true, "200", win);
            assertEquals(name, 200, ad.bidEcpm);
            assertEquals(name, 120, ad.lossBidEcpm);

            Map<String, Object> loss = new HashMap<>();
            loss.put("lossReason", "1");
            loss.put("auctionPrice", "300");
            loss.put("winBidder", "other");
            adapter.notifyBiddingResult(false, "300", loss);
            assertEquals(name, 1, ad.lossReason);
        }
    }

    @Test
    public void interstitialTypeOneIsServedByAFullScreenVideo() throws Exception {
        server.put("interstitialAdType", 1);
        WMAdBaseAdapter adapter = load("KuaiShouInterstitialAdapter", "10001", 0);
        assertTrue(adapter.getChannelObject() instanceof KsFullScreenVideoAd);
        calls.clear();
        show(adapter);
        assertEquals(SHOWS.get("KuaiShouInterstitialAdapter"), calls);
    }

    @Test
    public void appDownloadOfANativeInterstitialIsOneDownloadClick() throws Exception {
        KsAdSDK.appAd = true;
        WMAdBaseAdapter adapter = load("KuaiShouNIAdapter", "10001", 0);
        ((WMVideoAdapter) adapter).showAd(activity, new HashMap<>(), new HashMap<>());
        ShadowLooper.idleMainLooper();
        calls.clear();
        ((View) closeButton().getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("callVideoAdClick", "callVideoAdClickDownload"), calls);
    }

    private WMAdBaseAdapter load(String name, String placementId, int biddingType) throws Exception {
        WMAdBaseAdapter adapter = (WMAdBaseAdapter) Class.forName("com.quatatix.kuaishou." + name).getDeclaredConstructor().newInstance();
        server.put("placementId", placementId);
        adapter.setHost((call, args) -> calls.add(call.equals("callLoadBiddingSuccess") ? call + " " + args[0] : call),
                1, biddingType, 0, server);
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
        return adapter;
    }

    /** Shows the ad as the host does and, where the ad stays up, taps its close button. */
    private void show(WMAdBaseAdapter adapter) {
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).showAd(activity, container, new HashMap<>());
        } else if (adapter instanceof WMVideoAdapter) {
            ((WMVideoAdapter) adapter).showAd(activity, new HashMap<>(), new HashMap<>());
        } else if (adapter instanceof WMCustomBannerAdapter) {
            container.addView(((WMCustomBannerAdapter) adapter).getBannerView());
        } else {
            WMNativeAdData data = ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0);
            new BannerViewManager(activity, 0, 0, data, server, new BannerViewInteractionListener() {
                public void onAdRenderSuccess(View view) {
                    container.addView(view);
                }

                public void onAdRenderError(WMAdapterError error) {
                    calls.add("onAdRenderError");
                }

                public void onAdShow() {
                    calls.add("onAdShow");
                }

                public void onAdClick() {
                    calls.add("onAdClick");
                }

                public void onAdClose() {
                    calls.add("onAdClose");
                }

                public void onAdShowError(WMAdapterError error) {
                    calls.add("onAdShowError");
                }
            }).render();
        }
        ShadowLooper.idleMainLooper();
        View close = closeButton();
        if (close != null) {
            close.performClick();
        }
    }

    private View closeButton() {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "x", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static KsAd ad(WMAdBaseAdapter adapter) {
        if (adapter instanceof WMCustomNativeAdapter) {
            return ((KuaiShouAdHolder) ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0)).nativeAd;
        }
        return (KsAd) adapter.getChannelObject();
    }
}
