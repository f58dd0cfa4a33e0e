/*
 * Robolectric tests of how full-screen and feed-splash adapters report their close, calling the
 * adapters' lifecycle methods by hand and idling the main looper to let posted work run. Each
 * adapter class is loaded through AdHostExample in a loop with its own call list, and close calls
 * are counted.
 */
package com.quatatix.gromore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.custom.WMVideoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import example.AdHostExample;

@RunWith(RobolectricTestRunner.class)
public class FullScreenCloseTest {
    /**
     * One activity serves every adapter in both loops; each iteration gets a new call list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * When the SDK's proxy activity goes away before the ad's own close callback, the close is
     * reported then, and only once.
     */
    @Test
    public void fullScreenAdsReportTheCloseOnceWhenTheirProxyActivityGoesFirst() {
        for (String adapterClass : new String[]{"com.quatatix.gromore.GroInterstitialAdapter",
                "com.quatatix.gromore.GroRewardAdAdapter", "com.quatatix.toutiao.TouTiaoRewardVideoAdapter"}) {
            List<String> calls = new ArrayList<>();
            WMVideoAdapter adapter = (WMVideoAdapter) AdHostExample.load(adapterClass, "slot-1", activity, calls);
            adapter.showAd(activity, new HashMap<>(), new HashMap<>());
            // The proxy activity is only built, not set up; the adapter's onCreate and onDestroy
            // are called directly in the order the SDK's activity would.
            GenerateProxyActivity proxy = Robolectric.buildActivity(GenerateProxyActivity.class).get();
            adapter.onCreate(proxy);
            adapter.onDestroy(proxy);
            // Counted right after onDestroy and again after the looper runs, so a close posted
            // later would show up as a second one.
            assertEquals(adapterClass, 1, Collections.frequency(calls, "callVideoAdClosed"));
            ShadowLooper.idleMainLooper();
            assertEquals(adapterClass, 1, Collections.frequency(calls, "callVideoAdClosed"));
        }
    }

    /** A splash made from a feed ad closes by itself when its countdown ends. */
    @Test
    public void feedSplashesCloseWhenTheirCountdownEnds() {
        for (String adapterClass : new String[]{"com.quatatix.gromore.GroNSAdapter", "com.quatatix.toutiao.TouTiaoNSAdapter"}) {
            List<String> calls = new ArrayList<>();
            WMCustomSplashAdapter adapter = (WMCustomSplashAdapter) AdHostExample.load(adapterClass, "slot-1", activity, calls);
            adapter.showAd(activity, (ViewGroup) activity.findViewById(android.R.id.content), new HashMap<>());
            // Idling without moving the clock runs what is due now, but the countdown has not
            // ended, so no close yet.
            ShadowLooper.idleMainLooper();
            assertEquals(adapterClass, 0, Collections.frequency(calls, "callSplashAdClosed"));
            // Moving the clock on by SPLASH_MILLIS lets the countdown finish and report one close.
            ShadowLooper.idleMainLooper(FeedAdHolder.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
            assertEquals(adapterClass, 1, Collections.frequency(calls, "callSplashAdClosed"));
        }
    }
}
