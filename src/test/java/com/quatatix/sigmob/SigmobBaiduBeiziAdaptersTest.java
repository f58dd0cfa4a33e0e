/*
 * Runs the sigmob, baidu and beizi adapters by class name through AdHostExample. It records the
 * host's call strings in calls and checks the load and show sequences, failure on an empty
 * placement, destroy, bidding notices and click reporting. load clears calls before each adapter.
 * price picks which SDK static price the expected bid string carries. sdkAd uses reflection to
 * find the object that receives an adapter's bidding notices.
 */
package com.quatatix.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.beizi.fusion.FusionAd;
import com.quatatix.vivasg.WindBaseAd;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import example.AdHostExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The adapters of com.quatatix.sigmob, com.quatatix.baidu and com.hj.bz as the host drives them. */
@RunWith(RobolectricTestRunner.class)
public class SigmobBaiduBeiziAdaptersTest {
    /**
     * The order matches shown in the first test index by index. The first seven, the sigmob and
     * baidu ones, are the only ones the bidding test uses.
     */
    private static final String[] ADAPTERS = {
            "com.quatatix.sigmob.SigInterstitialAdapter", "com.quatatix.sigmob.SigNBAdapter",
            "com.quatatix.sigmob.SigNIAdapter", "com.quatatix.sigmob.SigNSAdapter",
            "com.quatatix.sigmob.SigNativeAdAdapter", "com.quatatix.sigmob.SigRewardAdAdapter",
            "com.quatatix.baidu.BdNSAdapter", "com.hj.bz.BzCustomerSplash",
            "com.hj.bz.BzCustomerInterstitial", "com.hj.bz.BzCustomerReward"};

    /**
     * JUnit builds a new test instance per test method, so this starts empty even where a test
     * calls AdHostExample.load directly.
     */
    private final List<String> calls = new ArrayList<>();

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WMAdBaseAdapter load(String className, String placementId, int biddingType) {
        calls.clear();
        return AdHostExample.load(className, placementId, activity(), biddingType, calls);
    }

    /**
     * Classes under com.hj.bz take FusionAd.ecpm, names containing "baidu" take
     * NativeResponse.ecpmLevel and the rest take WindBaseAd.ecpm. For example, BdNSAdapter gives
     * the ecpmLevel default "200".
     */
    private static String price(String className) {
        return className.startsWith("com.hj.bz") ? String.valueOf(FusionAd.ecpm)
                : className.contains("baidu") ? NativeResponse.ecpmLevel : WindBaseAd.ecpm;
    }

    @Test
    public void theExampleLoadsWithThePriceShowsAndClosesEachAdapter() {
        // Each entry is the call list expected after the two load calls for the adapter at the
        // same index.
        String[] shown = {
                "callVideoAdShow, callVideoAdPlayComplete, callVideoAdClosed", "callBannerAdShow, callBannerAdClosed",
                "callVideoAdShow, callVideoAdClosed", "callSplashAdShow, callSplashAdClosed", "callNativeAdShow",
                "callVideoAdShow, callVideoAdReward(true), callVideoAdPlayComplete, callVideoAdClosed",
                "callSplashAdShow, callSplashAdClosed", "callSplashAdShow, callSplashAdClosed",
                "callVideoAdShow, callVideoAdClosed",
                "callVideoAdShow, callVideoAdReward(true), callVideoAdPlayComplete, callVideoAdClosed"};
        for (int i = 0; i < ADAPTERS.length; i++) {
            // The calls are joined with ", " so the whole sequence is compared as one string.
            String run = String.join(", ", AdHostExample.run(ADAPTERS[i], "p1", activity()));
            assertEquals(ADAPTERS[i], "callLoadBiddingSuccess(" + price(ADAPTERS[i]) + "), callLoadSuccess"
                    + ", " + shown[i], run);
        }
    }

    @Test
    public void loadTurnsReadyAndBidsOnlyForBiddingTypeOne() {
        for (String name : ADAPTERS) {
            // Bidding type 0, so callLoadSuccess must be the only call, with no bid before it.
            assertTrue(name, load(name, "p1", 0).isReady());
            assertEquals(name, Arrays.asList("callLoadSuccess"), calls);
        }
    }

    @Test
    public void anEmptyPlacementIdReportsALoadFailure() {
        for (String name : ADAPTERS) {
            WMAdBaseAdapter adapter = load(name, "", 1);
            // The failure call carries its error in parentheses, so only the prefix is checked.
            assertTrue(name + " " + calls, calls.size() == 1 && calls.get(0).startsWith("callLoadFail("));
            assertFalse(name, adapter.isReady());
        }
    }

    @Test
    public void destroyAdLeavesItNotReady() {
        for (String name : ADAPTERS) {
            WMAdBaseAdapter adapter = load(name, "p1", 0);
            adapter.destroyAd();
            assertFalse(name, adapter.isReady());
        }
    }

    /** The SDK ad that takes the bidding notices of an adapter. */
    private static Object sdkAd(WMAdBaseAdapter adapter) throws Exception {
        Object ad = adapter.getChannelObject();
        // When the channel object is itself the SDK ad, it already holds the notices.
        if (ad instanceof WindBaseAd || ad instanceof NativeResponse) {
            return ad;
        }
        if (adapter instanceof SigNativeAdAdapter) {
            // nativeGroup is a declared field of SigNativeAdAdapter, so setAccessible lets this
            // read it even if it is private.
            Field group = SigNativeAdAdapter.class.getDeclaredField("nativeGroup");
            group.setAccessible(true);
            return ((SigNativeAdGroup) group.get(adapter)).nativeUnifiedAd;
        }
        // Reads a field named unifiedAd without setAccessible. The reflection access check allows
        // that only when the field is visible from this class, and a class without the field
        // throws NoSuchFieldException.
        return adapter.getClass().getDeclaredField("unifiedAd").get(adapter);
    }

    @Test
    public void theBiddingResultReachesTheSdkAd() throws Exception {
        Map<String, Object> result = new HashMap<>();
        result.put("auctionBidToWin", "500");
        result.put("lossReason", "1");
        // Only the first seven adapters: the beizi ones are not checked here.
        for (String name : Arrays.copyOf(ADAPTERS, 7)) {
            WMAdBaseAdapter adapter = load(name, "p1", 1);
            Object ad = sdkAd(adapter);
            // Both calls get the same map: the win must pass on auctionBidToWin and the loss must
            // pass on lossReason.
            adapter.notifyBiddingResult(true, "500", result);
            adapter.notifyBiddingResult(false, "500", result);
            if (ad instanceof NativeResponse) {
                // NativeResponse keeps the ecpm of biddingSuccess as winPrice and the reason of
                // biddingFail as lossReason.
                assertEquals("500", ((NativeResponse) ad).winPrice);
                assertEquals("1", ((NativeResponse) ad).lossReason);
            } else {
                assertEquals(name, "500", ((WindBaseAd) ad).winInfo.get("auctionBidToWin"));
                assertEquals(name, "1", ((WindBaseAd) ad).lossInfo.get("lossReason"));
            }
        }
    }

    @Test
    public void theNativeAdReportsItsClickToTheHost() {
        WMCustomNativeAdapter adapter = (WMCustomNativeAdapter) load("com.quatatix.sigmob.SigNativeAdAdapter", "p1", 0);
        View view = new View(activity());
        // The proxy answers every listener method with null, so it ignores view events and only
        // the host's calls are checked.
        adapter.getNativeAdDataList().get(0).bindViewForInteraction(view, (ViewInteractionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ViewInteractionListener.class}, (proxy, method, args) -> null));
        view.performClick();
        assertEquals(Arrays.asList("callLoadSuccess", "callNativeAdClick"), calls);
    }

    @Test
    public void theNativeInterstitialReportsItsDownloadOnce() {
        Activity activity = activity();
        // Loads with bidding type 0 on the same Activity that showAd then uses, so the title
        // search below looks in the window where the ad is shown.
        WMCustomInterstitialAdapter adapter = (WMCustomInterstitialAdapter) AdHostExample.load(
                "com.quatatix.sigmob.SigNIAdapter", "p1", activity, 0, calls);
        adapter.showAd(activity, new HashMap<>(), new HashMap<>());
        ArrayList<View> titles = new ArrayList<>();
        // Finds the shown ad by its title text. The title's parent is taken as the view that takes
        // clicks.
        activity.getWindow().getDecorView().findViewsWithText(titles, "title p1", View.FIND_VIEWS_WITH_TEXT);
        View adView = (View) titles.get(0).getParent();
        // Two clicks: the expected list has callVideoAdClickDownload only after the first, and the
        // second adds just callVideoAdClick.
        adView.performClick();
        adView.performClick();
        assertEquals(Arrays.asList("callLoadSuccess", "callVideoAdShow", "callVideoAdClick", "callVideoAdClickDownload",
                "callVideoAdClick"), calls);
    }
}
