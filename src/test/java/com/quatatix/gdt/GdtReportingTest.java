/*
 * Tests two adapter paths that need no full host run: the reward video adapter filling the macros
 * of reporting URLs, and the splash and interstitial adapters reporting a show error when shown
 * with no ad loaded.
 */
package com.quatatix.gdt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.quatatix.vivatb.custom.WMAdBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The GDT adapters' reporting URLs, and a show that has no loaded ad.
 */
@RunWith(RobolectricTestRunner.class)
public class GdtReportingTest {

    @Test
    public void reportingUrlsCarryTheBiddingOutcomeAndTheNoAdCode() {
        GDTRewardVideoAdapter adapter = new GDTRewardVideoAdapter();
        HashMap<String, String> info = new HashMap<>();
        info.put("auctionBidToWin", "90");
        info.put("auctionPrice", "120");
        info.put("lossReason", "1");
        info.put("winBidder", "other");
        // The win fills __PRICE__ from auctionBidToWin (90); the loss fills __PRICE__, __REASON__
        // and __WINNER__ from auctionPrice, lossReason and winBidder.
        assertEquals("https://t.example/w?p=90", adapter.getS2sResultUrl(true, "https://t.example/w?p=__PRICE__", info));
        assertEquals("https://t.example/l?p=120&r=1&w=other",
                adapter.getS2sResultUrl(false, "https://t.example/l?p=__PRICE__&r=__REASON__&w=__WINNER__", info));

        HashMap<String, Object> options = new HashMap<>();
        options.put("url", "https://t.example/n?c=__NOAD_CODE__");
        // The result is read back from the same map: the "url" entry is rewritten in place with
        // 5004 in place of __NOAD_CODE__.
        adapter.gdtNoadNotify("5004", options);
        assertEquals("https://t.example/n?c=5004", options.get("url"));
    }

    @Test
    public void showWithoutALoadedAdReportsAShowError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        WMAdBaseAdapter.Listener host = (name, args) -> calls.add(name);
        GDTNSAdapter splash = new GDTNSAdapter();
        // setHost gives the adapter a listener to report to; loadAd is never called, so showAd
        // finds nothing loaded.
        splash.setHost(host, 0, 0, 0, new HashMap<>());
        splash.showAd(activity, new FrameLayout(activity), null);
        GDTNIAdapter interstitial = new GDTNIAdapter();
        interstitial.setHost(host, 0, 0, 0, new HashMap<>());
        interstitial.showAd(activity, null, null);
        assertEquals(List.of("callSplashAdShowError", "callVideoAdPlayError"), calls);
    }
}
