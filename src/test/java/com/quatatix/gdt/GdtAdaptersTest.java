/*
 * Parameterized Robolectric tests that run each of ten ad adapters, paired with the host calls its
 * load and show should make, through AdHostExample, which plays the mediation host and records the
 * calls by name. The calls list and the placement ID feed every test; the bidding notices go to
 * the static GdtAd.biddingNotices, which is shared by all runs and so is cleared before each one.
 */
package com.quatatix.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.qq.e.comm.GdtAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import example.AdHostExample;

/**
 * Each GDT adapter as the host drives it: load, show, a failed load, destroy and the bidding
 * outcome.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GdtAdaptersTest {
    /**
     * Any non-empty ID loads; the empty ID is what makes a load fail.
     */
    private static final String ID = "1000001";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> adapters() {
        // Every expected sequence opens with the bid at price 100, before callLoadSuccess.
        String bid = "callLoadBiddingSuccess(100)";
        return Arrays.asList(new Object[][]{
                {"com.quatatix.gdt.GDTSplashAdAdapter", Arrays.asList(bid, "callLoadSuccess", "callSplashAdShow", "callSplashAdClosed")},
                {"com.quatatix.gdt.GDTNSAdapter", Arrays.asList(bid, "callLoadSuccess", "callSplashAdShow", "callSplashAdClosed")},
                {"com.quatatix.gdt.GDTInterstitialAdapter", Arrays.asList(bid, "callLoadSuccess", "callVideoAdShow", "callVideoAdClosed")},
                {"com.quatatix.gdt.GDTNIAdapter", Arrays.asList(bid, "callLoadSuccess", "callVideoAdShow", "callVideoAdClosed")},
                {"com.quatatix.gdt.GDTRewardVideoAdapter", Arrays.asList(bid, "callLoadSuccess", "callVideoAdShow",
                        "callVideoAdRewardWithData(true)", "callVideoAdPlayComplete", "callVideoAdClosed")},
                {"com.quatatix.gdt.GDTBannerAdapter", Arrays.asList(bid, "callLoadSuccess", "callBannerAdShow", "callBannerAdClosed")},
                {"com.quatatix.gdt.GDTNBAdapter", Arrays.asList(bid, "callLoadSuccess", "callBannerAdShow", "callBannerAdClosed")},
                {"com.quatatix.gdt.GDTNativeAdAdapter", Arrays.asList(bid, "callLoadSuccess", "callNativeAdShow")},
                {"com.hj.gdt.GdtCustomerInterstitial", Arrays.asList(bid, "callLoadSuccess", "callVideoAdShow",
                        "callVideoAdPlayComplete", "callVideoAdClosed")},
                {"com.hj.gdt.GdtCustomerReward", Arrays.asList(bid, "callLoadSuccess", "callVideoAdShow", "callVideoAdReward(true)",
                        "callVideoAdPlayComplete", "callVideoAdClosed")},
        });
    }

    private final String adapterClass;
    /**
     * The full call sequence run should return, the bid included.
     */
    private final List<String> loadAndShowCalls;
    private Activity activity;
    /**
     * Filled by the load helpers with each host call, in order.
     */
    private final List<String> calls = new ArrayList<>();

    public GdtAdaptersTest(String adapterClass, List<String> loadAndShowCalls) {
        this.adapterClass = adapterClass;
        this.loadAndShowCalls = loadAndShowCalls;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this, notices from earlier runs would shift the indexes 0 and 1 that the bidding
        // test reads.
        GdtAd.biddingNotices.clear();
    }

    @Test
    public void loadsWithItsBidAndShowsUntilClosed() {
        // run loads and shows, returning the recorded calls, so order and count must match
        // exactly.
        assertEquals(loadAndShowCalls, AdHostExample.run(adapterClass, ID, activity));
    }

    @Test
    public void bidsOnlyWhenTheBiddingTypeAsks() {
        // The overload passes a bidding type of 0, and with it the load reports only
        // callLoadSuccess, without the bid call.
        AdHostExample.load(adapterClass, ID, activity, 0, calls);
        assertEquals(Arrays.asList("callLoadSuccess"), calls);
    }

    @Test
    public void emptyPlacementIdFailsTheLoad() {
        WMAdBaseAdapter adapter = AdHostExample.load(adapterClass, "", activity, calls);
        assertEquals(1, calls.size());
        // The call text is the assertion message, so a wrong error code shows in the failure.
        assertTrue(calls.get(0), calls.get(0).startsWith("callLoadFail(4001"));
        assertFalse(adapter.isReady());
    }

    @Test
    public void readyAfterLoadUntilDestroyed() {
        WMAdBaseAdapter adapter = AdHostExample.load(adapterClass, ID, activity, calls);
        assertTrue(adapter.isReady());
        adapter.destroyAd();
        assertFalse(adapter.isReady());
    }

    @Test
    public void biddingWinAndLossReachTheGdtAd() {
        WMAdBaseAdapter adapter = AdHostExample.load(adapterClass, ID, activity, calls);
        Map<String, Object> info = new HashMap<>();
        info.put("auctionBidToWin", "90");
        info.put("auctionPrice", "120");
        info.put("lossReason", "1");
        info.put("winBidder", "other");
        // The 120 passed as price is not what the notices carry: the win uses auctionBidToWin
        // (90), the loss uses auctionPrice (120) with the reason and winner, and contains is used
        // because the loss fields' order is not asserted.
        adapter.notifyBiddingResult(true, "120", info);
        adapter.notifyBiddingResult(false, "120", info);
        assertEquals(2, GdtAd.biddingNotices.size());
        assertEquals("win " + ID + " {price=90}", GdtAd.biddingNotices.get(0));
        String loss = GdtAd.biddingNotices.get(1);
        assertTrue(loss, loss.startsWith("loss " + ID) && loss.contains("price=120") && loss.contains("reason=1") && loss.contains("winner=other"));
    }
}
