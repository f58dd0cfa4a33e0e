/*
 * Robolectric tests that run the seven adapters listed in SHOWS through AdHostExample and check
 * the recorded host calls for load, show, close, failed load, destroy and bidding. The load helper
 * appends to the instance's calls list, and ad reaches the KsAd behind each adapter so bidding
 * results can be read back. KsAdSDK.appAd is static, set only by the download test and reset after
 * every test.
 */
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
import com.kwad.sdk.api.KsLoadManager;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMVideoAdapter;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import example.AdHostExample;

/**
 * Drives each Kuaishou adapter as the mediation host does (AdHostExample), against the Kuaishou SDK
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class KuaiShouAdaptersTest {
    /**
     * Each adapter with the calls its show makes up to the close; a native ad's show is reported
     * without a close.
     */
    private static final Map<String, List<String>> SHOWS = new LinkedHashMap<>();

    static {
        // Keys are simple class names; the package is added where each adapter is loaded.
        SHOWS.put("KuaiShouSplashAdAdapter", Arrays.asList("callSplashAdShow", "callSplashAdClosed"));
        SHOWS.put("KuaiShouInterstitialAdapter", Arrays.asList("callVideoAdShow", "callVideoAdPlayComplete", "callVideoAdClosed"));
        SHOWS.put("KuaiShouRewardVideoAdapter", Arrays.asList("callVideoAdShow", "callVideoAdReward(true)", "callVideoAdPlayComplete", "callVideoAdClosed"));
        SHOWS.put("KuaiShouNativeAdAdapter", Arrays.asList("callNativeAdShow"));
        SHOWS.put("KuaiShouNSAdapter", Arrays.asList("callSplashAdShow", "callSplashAdClosed"));
        SHOWS.put("KuaiShouNIAdapter", Arrays.asList("callVideoAdShow", "callVideoAdClosed"));
        SHOWS.put("KuaiShouNBAdapter", Arrays.asList("callBannerAdShow", "callBannerAdClosed"));
    }

    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        // appAd is static and would otherwise stay on for the tests that run after the download
        // test.
        KsAdSDK.appAd = false;
    }

    @Test
    public void eachAdapterLoadsWithItsBidPriceShowsAndCloses() {
        for (String name : SHOWS.keySet()) {
            // Every adapter must bid 150 before its load success, then make exactly its SHOWS
            // calls.
            List<String> expected = new ArrayList<>(Arrays.asList("callLoadBiddingSuccess(150)", "callLoadSuccess"));
            expected.addAll(SHOWS.get(name));
            assertEquals(name, expected, AdHostExample.run("com.quatatix.kuaishou." + name, "10001", activity()));
        }
    }

    @Test
    public void nativeAdReportsItsShowAndClicksThroughTheAdapter() {
        Activity activity = activity();
        WMCustomNativeAdapter adapter = (WMCustomNativeAdapter) load("KuaiShouNativeAdAdapter", activity);
        // Drops the load calls, so only the show and click remain to compare.
        calls.clear();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Renders the native ad with a manager whose onAdRenderSuccess adds the view to the
        // container, which is the only way the later click finds a child; the other callbacks are
        // left empty.
        new BannerViewManager(activity, 0, 0, adapter.getNativeAdDataList().get(0), new HashMap<>(), new BannerViewInteractionListener() {
            public void onAdRenderSuccess(View view) {
                container.addView(view);
            }

            public void onAdRenderError(WMAdapterError error) {
            }

            public void onAdShow() {
            }

            public void onAdClick() {
            }

            public void onAdClose() {
            }

            public void onAdShowError(WMAdapterError error) {
            }
        }).render();
        // The render and the show report are posted, so the looper must run before the container
        // has its child.
        ShadowLooper.idleMainLooper();
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("callNativeAdShow", "callNativeAdClick"), calls);
    }

    @Test
    public void emptyPlacementIdFailsTheLoad() {
        for (String name : SHOWS.keySet()) {
            // A separate list from the field, returned by run, so each adapter's failure must be
            // its only call.
            List<String> calls = AdHostExample.run("com.quatatix.kuaishou." + name, "", activity());
            assertEquals(name, 1, calls.size());
            assertTrue(name, calls.get(0).startsWith("callLoadFail(" + KsLoadManager.ERROR_NO_AD));
        }
    }

    @Test
    public void destroyAdLeavesTheAdapterNotReady() {
        for (String name : SHOWS.keySet()) {
            WMAdBaseAdapter adapter = load(name, activity());
            assertTrue(name, adapter.isReady());
            adapter.destroyAd();
            assertFalse(name, adapter.isReady());
            // Must not throw after destroy.
            adapter.getMediaExtraOption(); // the host may still ask for it
        }
    }

    @Test
    public void biddingWinAndLossReachTheNetworkAd() {
        for (String name : SHOWS.keySet()) {
            WMAdBaseAdapter adapter = load(name, activity());
            KsAd ad = ad(adapter);
            Map<String, Object> win = new HashMap<>();
            win.put("auctionPrice", "200");
            win.put("auctionBidToWin", "120");
            // The win maps auctionPrice (200) to bidEcpm and auctionBidToWin (120) to lossBidEcpm;
            // the loss below is checked only for lossReason.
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
    public void interstitialTypeOneIsServedByAFullScreenVideo() {
        Activity activity = activity();
        WMVideoAdapter adapter = new KuaiShouInterstitialAdapter();
        Map<String, Object> server = new HashMap<>();
        server.put("placementId", "10001");
        // With interstitialAdType 1 the adapter is expected to load a KsFullScreenVideoAd; the
        // same server map goes to setHost and loadAd.
        server.put("interstitialAdType", 1);
        adapter.setHost((call, args) -> calls.add(call), 0, 0, 0, server);
        adapter.loadAd(activity, server, new HashMap<>());
        // The load result is posted, so the channel object is set only after the looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.getChannelObject() instanceof KsFullScreenVideoAd);
        AdHostExample.show(adapter, activity);
        // Loaded through setHost and loadAd instead of AdHostExample, the recorded calls start at
        // callLoadSuccess with no bid call.
        assertEquals(Arrays.asList("callLoadSuccess", "callVideoAdShow", "callVideoAdPlayComplete", "callVideoAdClosed"), calls);
    }

    @Test
    public void appDownloadOfANativeInterstitialIsOneDownloadClick() {
        // Only this test turns appAd on; tearDown turns it off.
        KsAdSDK.appAd = true;
        Activity activity = activity();
        WMVideoAdapter adapter = (WMVideoAdapter) AdHostExample.load("com.quatatix.kuaishou.KuaiShouNIAdapter", "10001", activity, calls);
        adapter.showAd(activity, new HashMap<>(), new HashMap<>());
        ShadowLooper.idleMainLooper();
        calls.clear();
        ArrayList<View> close = new ArrayList<>();
        // Finds the view whose content description contains "close" and clicks its parent; the
        // expected calls are a click and a download click, with no close.
        activity.getWindow().getDecorView().findViewsWithText(close, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((View) close.get(0).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("callVideoAdClick", "callVideoAdClickDownload"), calls);
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WMAdBaseAdapter load(String name, Activity activity) {
        return AdHostExample.load("com.quatatix.kuaishou." + name, "10001", activity, calls);
    }

    /**
     * A native adapter's ad is the nativeAd of its first KuaiShouAdHolder; every other adapter's
     * channel object is the KsAd itself.
     */
    private static KsAd ad(WMAdBaseAdapter adapter) {
        if (adapter instanceof WMCustomNativeAdapter) {
            return ((KuaiShouAdHolder) ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0)).nativeAd;
        }
        return (KsAd) adapter.getChannelObject();
    }
}
