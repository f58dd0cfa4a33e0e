/*
 * Parameterized Robolectric tests that drive thirteen adapters through AdHostExample and check the
 * host calls recorded in calls: bid before load success, show and close in order, failure on an
 * empty placement, readiness after destroy, and the bidding result reaching the SDK ad. sdkAd
 * reaches the SDK object behind a full-screen, banner or native adapter so the bidding test can
 * read what it recorded.
 */
package com.quatatix.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTBaseAd;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import example.AdHostExample;

/**
 * The work every adapter of com.quatatix.gromore and com.quatatix.toutiao does for the host, each
 * run over all thirteen adapters through the example that does the host's part.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ByteDanceAdaptersTest {

    /** Adapter, its show and close calls; for a native ad, its show and the click of a bound view. */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> adapters() {
        // For a native adapter the second call is the click, since a native ad reports no close.
        return Arrays.asList(new Object[][]{
                {"com.quatatix.gromore.GroSplashAdAdapter", "callSplashAdShow", "callSplashAdClosed"},
                {"com.quatatix.gromore.GroInterstitialAdapter", "callVideoAdShow", "callVideoAdClosed"},
                {"com.quatatix.gromore.GroRewardAdAdapter", "callVideoAdShow", "callVideoAdClosed"},
                {"com.quatatix.gromore.GroBannerAdapter", "callBannerAdShow", "callBannerAdClosed"},
                {"com.quatatix.gromore.GroNativeAdAdapter", "callNativeAdShow", "callNativeAdClick"},
                {"com.quatatix.gromore.GroNSAdapter", "callSplashAdShow", "callSplashAdClosed"},
                {"com.quatatix.gromore.GroNIAdapter", "callVideoAdShow", "callVideoAdClosed"},
                {"com.quatatix.gromore.GroNBAdapter", "callBannerAdShow", "callBannerAdClosed"},
                {"com.quatatix.toutiao.TouTiaoNSAdapter", "callSplashAdShow", "callSplashAdClosed"},
                {"com.quatatix.toutiao.TouTiaoNIAdapter", "callVideoAdShow", "callVideoAdClosed"},
                {"com.quatatix.toutiao.TouTiaoNBAdapter", "callBannerAdShow", "callBannerAdClosed"},
                {"com.quatatix.toutiao.TouTiaoNativeAdAdapter", "callNativeAdShow", "callNativeAdClick"},
                {"com.quatatix.toutiao.TouTiaoRewardVideoAdapter", "callVideoAdShow", "callVideoAdClosed"},
        });
    }

    private final String adapterClass;
    private final String showCall;
    private final String closeCall;
    private final List<String> calls = new ArrayList<>();
    /**
     * The runner makes a new instance per test, so each test gets its own activity and call list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public ByteDanceAdaptersTest(String adapterClass, String showCall, String closeCall) {
        this.adapterClass = adapterClass;
        this.showCall = showCall;
        this.closeCall = closeCall;
    }

    @Test
    public void loadBidsAndGetsReadyThenShowReportsShowAndClose() {
        WMAdBaseAdapter adapter = AdHostExample.load(adapterClass, "slot-1", activity, calls);
        // The bid price may be recorded as 120 or 120.0; the absent form adds -1, so with "120" at
        // 0 the sum is 0 + -1 + 1 = 0, and with neither present it is -1 and the check fails.
        int bid = calls.indexOf("callLoadBiddingSuccess(120)") + calls.indexOf("callLoadBiddingSuccess(120.0)") + 1;
        assertTrue(calls.toString(), bid >= 0 && bid < calls.indexOf("callLoadSuccess"));
        assertTrue(adapter.isReady());

        AdHostExample.show(adapter, activity);
        // A native ad has no close to wait for, so a view is bound with a listener proxy that
        // returns null for every method, and clicking it must report callNativeAdClick, the
        // closeCall for these rows.
        if (adapter instanceof WMCustomNativeAdapter) {
            View view = new View(activity);
            ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0).bindViewForInteraction(view, (ViewInteractionListener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{ViewInteractionListener.class}, (proxy, method, args) -> null));
            view.performClick();
        }
        assertTrue(calls.toString(), calls.indexOf(showCall) > calls.indexOf("callLoadSuccess"));
        assertTrue(calls.toString(), calls.indexOf(closeCall) > calls.indexOf(showCall));
        // The reward call must appear exactly when the class name contains "Reward", so a reward
        // on any other adapter fails as well.
        assertEquals(calls.toString(), adapterClass.contains("Reward"), calls.contains("callVideoAdRewardWithData(true)"));
    }

    @Test
    public void emptyPlacementIdFailsTheLoad() {
        WMAdBaseAdapter adapter = AdHostExample.load(adapterClass, "", activity, calls);
        assertTrue(calls.toString(), calls.get(0).startsWith("callLoadFail(40006"));
        assertFalse(calls.contains("callLoadSuccess"));
        assertFalse(adapter.isReady());
    }

    @Test
    public void destroyAdLeavesItNotReady() {
        WMAdBaseAdapter adapter = AdHostExample.load(adapterClass, "slot-1", activity, calls);
        assertTrue(adapter.isReady());
        adapter.destroyAd();
        assertFalse(adapter.isReady());
    }

    @Test
    public void biddingResultReachesTheSdkAd() {
        WMAdBaseAdapter adapter = AdHostExample.load(adapterClass, "slot-1", activity, calls);
        Map<String, Object> win = new HashMap<>();
        // The win passes an Integer and the loss passes strings, and both must reach the SDK ad as
        // doubles (150.0, 200.0).
        win.put("auctionBidToWin", 150);
        adapter.notifyBiddingResult(true, "", win);
        assertEquals("win:150.0", sdkAd(adapter).bidResult);

        Map<String, Object> loss = new HashMap<>();
        loss.put("auctionPrice", "200");
        loss.put("lossReason", "1");
        loss.put("winBidder", "other");
        adapter.notifyBiddingResult(false, "", loss);
        assertEquals("loss:200.0:1:other", sdkAd(adapter).bidResult);
    }

    /** The SDK ad behind the adapter; a native adapter's first ad. */
    static TTBaseAd<?> sdkAd(WMAdBaseAdapter adapter) {
        // A null channel object is taken as a native adapter, whose SDK ad is read from its first
        // FeedNativeAd.
        Object ad = adapter.getChannelObject();
        if (ad == null) {
            ad = ((FeedNativeAd) ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0)).ad;
        }
        return (TTBaseAd<?>) ad;
    }
}
