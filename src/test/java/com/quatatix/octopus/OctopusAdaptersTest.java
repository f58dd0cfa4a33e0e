/*
 * Drives the octopus adapters on a Robolectric Activity the way the mediation host does, and
 * checks the host calls, the wrapped SDK object, readiness and bidding notices. load builds the
 * server parameters, sets a host that appends each call name to events, starts loadAd for the
 * adapter's kind and idles the main looper. allAdapters also fills subTypes, so the loops must
 * call it before load reads that map. run hands one adapter to AdHostExample for a full load, show
 * and close cycle, whose strings use a different format than events.
 */
package com.quatatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.octopus.ad.FullScreenVideoAd;
import com.octopus.ad.InterstitialAd;
import com.octopus.ad.OctopusAd;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.custom.WMVideoAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.ViewInteractionListener;
import com.quatatix.vivatb.base.WMAdapterError;

import example.AdHostExample;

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

@RunWith(RobolectricTestRunner.class)
public class OctopusAdaptersTest {
    /**
     * Shared by every load in a test, so loops clear it before each adapter to assert only that
     * adapter's calls.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private ViewGroup container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = activity.findViewById(android.R.id.content);
    }

    /** Creates the adapter as the host does, tells it the host and loads it. */
    private <T extends WMAdBaseAdapter> T load(T adapter, int biddingType, String placementId, Object... extra) {
        Map<String, Object> server = new HashMap<>();
        server.put("placementId", placementId);
        // Extras are read as key/value pairs, so an odd count indexes past the end of the array.
        for (int i = 0; i < extra.length; i += 2) {
            server.put((String) extra[i], extra[i + 1]);
        }
        // This put comes after the extras, so a subType registered by allAdapters wins over one
        // passed in extra.
        if (subTypes.containsKey(adapter)) {
            server.put("subType", subTypes.get(adapter));
        }
        // A lone BidPrice argument is kept after a space, giving for example
        // "callLoadBiddingSuccess 100"; any other arguments are dropped and only the name is
        // recorded.
        adapter.setHost((name, args) -> events.add(args.length == 1 && args[0] instanceof BidPrice ? name + " " + args[0] : name),
                7, biddingType, 0, server);
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).loadAd(activity, container, server, null);
        } else if (adapter instanceof WMVideoAdapter) {
            ((WMVideoAdapter) adapter).loadAd(activity, server, null);
        } else if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).loadAd(activity, server, null);
        } else {
            ((WMCustomNativeAdapter) adapter).loadAd(activity, server, null);
        }
        // Runs the work the SDK posted to the main looper, so the load callbacks are in events
        // when this returns.
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    /** The interstitial loaded with type 1 uses the half-screen wrapper, the other the full-screen one. */
    private final OctopusInterstitialAdapter halfScreen = new OctopusInterstitialAdapter();

    /** Splash, banner and interstitial adapters that load with a subType (0, 1, 2) in their server parameters. */
    private final Map<WMAdBaseAdapter, Integer> subTypes = new HashMap<>();

    private List<WMAdBaseAdapter> allAdapters() {
        // Six adapters with no subType, then three of each subType below, fifteen in all.
        List<WMAdBaseAdapter> all = new ArrayList<>(Arrays.asList(new OctopusSplashAdAdapter(), new OctopusInterstitialAdapter(), halfScreen,
                new OctopusRewardVideoAdapter(), new OctopusBannerAdapter(), new OctopusNativeAdAdapter()));
        // Each of subType 0, 1 and 2 gets its own splash, banner and interstitial, recorded in
        // subTypes before any load.
        for (int subType = 0; subType < 3; subType++) {
            for (WMAdBaseAdapter adapter : Arrays.asList(new OctopusSplashAdAdapter(), new OctopusBannerAdapter(), new OctopusInterstitialAdapter())) {
                subTypes.put(adapter, subType);
                all.add(adapter);
            }
        }
        return all;
    }

    /** What the host's example sees for one adapter, run on a fresh Activity. */
    private static List<String> run(String adapter) {
        // A fresh Activity per run keeps views left by one adapter out of the next one's container
        // and close-button search.
        return AdHostExample.run("com.quatatix.octopus." + adapter, "e1", Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void exampleLoadsWithBidPriceShowsAndClosesEachAdapter() {
        // AdHostExample puts arguments in parentheses, so the bid appears as "(100)" rather than
        // after a space.
        assertEquals(Arrays.asList("callLoadBiddingSuccess(100)", "callLoadSuccess", "callSplashAdShow", "callSplashAdClosed"),
                run("OctopusSplashAdAdapter"));
        assertEquals(Arrays.asList("callLoadBiddingSuccess(100)", "callLoadSuccess", "callVideoAdShow", "callVideoAdClosed"),
                run("OctopusInterstitialAdapter"));
        assertEquals(Arrays.asList("callLoadBiddingSuccess(100)", "callLoadSuccess", "callVideoAdShow", "callVideoAdReward(true)",
                "callVideoAdPlayComplete", "callVideoAdClosed"), run("OctopusRewardVideoAdapter"));
        assertEquals(Arrays.asList("callLoadBiddingSuccess(100)", "callLoadSuccess", "callBannerAdShow", "callBannerAdClosed"),
                run("OctopusBannerAdapter"));
        // The native run ends at its show call, with no closed call in the list.
        assertEquals(Arrays.asList("callLoadBiddingSuccess(100)", "callLoadSuccess", "callNativeAdShow"), run("OctopusNativeAdAdapter"));
    }

    @Test
    public void interstitialPicksItsWrapperByType() {
        for (int type : new int[]{0, 1}) {
            events.clear();
            // Bidding type 0, so no bid call precedes callLoadSuccess in the expected list.
            OctopusInterstitialAdapter adapter = load(new OctopusInterstitialAdapter(), 0, "i1", "interstitialAdType", type);
            // Type 1 must give a FullScreenVideoAd as the channel object, and type 0 an
            // InterstitialAd.
            assertEquals(type == 1 ? FullScreenVideoAd.class : InterstitialAd.class, adapter.getChannelObject().getClass());
            adapter.showAd(activity, null, null);
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("callLoadSuccess", "callVideoAdShow", "callVideoAdClosed"), events);
        }
    }

    @Test
    public void feedAndDrawAdsShowInTheSdkViewAndCloseByItsButton() {
        for (int subType : new int[]{1, 2}) {
            events.clear();
            // Bidding type 1 adds the bid call. subType 1 must yield FeedAdData and subType 2
            // DrawAdData.
            OctopusNativeAdAdapter adapter = load(new OctopusNativeAdAdapter(), 1, "n1", "subType", subType);
            assertTrue(adapter.isReady());
            NativeAdData ad = (NativeAdData) adapter.getNativeAdDataList().get(0);
            assertEquals(subType == 1 ? FeedAdData.class : DrawAdData.class, ad.getClass());
            FrameLayout hostView = new FrameLayout(activity);
            List<String> viewEvents = new ArrayList<>();
            ad.bindViewForInteraction(hostView, new ViewInteractionListener() {
                public void onAdShow() {
                    viewEvents.add("show");
                }

                public void onAdClick() {
                }

                public void onAdClose() {
                    viewEvents.add("close");
                }

                public void onAdShowError(WMAdapterError error) {
                }
            });
            container.addView(hostView);
            // Host calls after binding and attaching; the click below must add nothing here, only
            // to viewEvents.
            assertEquals(Arrays.asList("callLoadBiddingSuccess 100", "callLoadSuccess", "callNativeAdShow"), events);
            ((ViewGroup) hostView.getChildAt(0)).getChildAt(0).performClick();
            assertEquals(Arrays.asList("show", "close"), viewEvents);
        }
    }

    @Test
    public void nativeAdServesAsBannerSplashAndInterstitial() {
        // subType 0 with bidding type 1 loads each of these three kinds from a native ad. The
        // assertions below check that each reports the show and close calls of its own kind.
        OctopusBannerAdapter banner = load(new OctopusBannerAdapter(), 1, "nb", "subType", 0);
        OctopusSplashAdAdapter splash = load(new OctopusSplashAdAdapter(), 1, "ns", "subType", 0);
        OctopusInterstitialAdapter interstitial = load(new OctopusInterstitialAdapter(), 1, "ni", "subType", 0);
        assertTrue(banner.isReady() && splash.isReady() && interstitial.isReady());
        // Drops the load calls so the assertion below covers only the show and close calls.
        events.clear();
        container.addView(banner.getBannerView());
        closeShownAd();
        splash.showAd(activity, container, null);
        closeShownAd();
        interstitial.showAd(activity, null, null);
        closeShownAd();
        assertEquals(Arrays.asList("callBannerAdShow", "callBannerAdClosed", "callSplashAdShow", "callSplashAdClosed",
                "callVideoAdShow", "callVideoAdClosed"), events);
        assertEquals(1, container.getChildCount());
    }

    /** Clicks the close button the host lays out last in the ad shown last in the container. */
    private void closeShownAd() {
        // Expects the last added view to be a ViewGroup; any other view throws a
        // ClassCastException.
        ViewGroup ad = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        ad.getChildAt(ad.getChildCount() - 1).performClick();
    }

    @Test
    public void emptyPlacementIdReportsLoadFailure() {
        for (WMAdBaseAdapter adapter : allAdapters()) {
            events.clear();
            // The empty placement id must give a single callLoadFail and no bid call, even with
            // bidding type 1.
            load(adapter, 1, "", "interstitialAdType", adapter == halfScreen ? 0 : 1);
            assertEquals(adapter.getClass().getSimpleName(), Arrays.asList("callLoadFail"), events);
            assertFalse(adapter.isReady());
        }
    }

    @Test
    public void destroyAdLeavesItNotReady() {
        for (WMAdBaseAdapter adapter : allAdapters()) {
            // Bidding type 0; each adapter must be ready before destroyAd for the assertFalse to
            // mean anything.
            load(adapter, 0, "d1", "interstitialAdType", adapter == halfScreen ? 0 : 1);
            assertTrue(adapter.isReady());
            adapter.destroyAd();
            assertFalse(adapter.getClass().getSimpleName(), adapter.isReady());
        }
    }

    @Test
    public void biddingResultReachesTheSdkAd() {
        for (WMAdBaseAdapter adapter : allAdapters()) {
            load(adapter, 1, "w1", "interstitialAdType", adapter == halfScreen ? 0 : 1);
            // The native adapter's SDK ad is read from its nativeAd field rather than from
            // getChannelObject.
            OctopusAd ad = (OctopusAd) (adapter instanceof OctopusNativeAdAdapter ? ((OctopusNativeAdAdapter) adapter).nativeAd : adapter.getChannelObject());
            // Map.of is immutable, so the info is copied into a HashMap. A win with
            // auctionBidToWin 120 must reach the SDK ad as "win 120".
            adapter.notifyBiddingResult(true, "", new HashMap<>(Map.of("auctionBidToWin", "120")));
            assertEquals(adapter.getClass().getSimpleName(), "win 120", ad.lastNotice);
            // A loss with auctionPrice 150 must reach the ad as "loss 150 1002 OTHER", with the
            // code and reason added by the adapter.
            adapter.notifyBiddingResult(false, "", new HashMap<>(Map.of("auctionPrice", "150")));
            assertEquals("loss 150 1002 OTHER", ad.lastNotice);
        }
    }
}
