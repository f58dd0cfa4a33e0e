package com.quatatix.gromore;

import static org.junit.Assert.assertEquals;

import com.bytedance.pangle.activity.GenerateProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FullScreenCloseTest {

    /**
     * When the SDK's proxy activity goes away before the ad's own close callback, the close is
     * reported then, and only once.
     */
    @Test
    public void fullScreenAdsReportTheCloseOnceWhenTheirProxyActivityGoesFirst() throws Exception {
        for (String adapterClass : new String[]{"com.quatatix.gromore.GroInterstitialAdapter",
                "com.quatatix.gromore.GroRewardAdAdapter", "com.quatatix.toutiao.TouTiaoRewardVideoAdapter"}) {
            HostDriver host = new HostDriver();
            host.load(adapterClass, "slot-1", 0);
            host.show();
            GenerateProxyActivity proxy = Robolectric.buildActivity(GenerateProxyActivity.class).get();
            host.adapter.onCreate(proxy);
            host.adapter.onDestroy(proxy);
            assertEquals(adapterClass, 1, Collections.frequency(host.calls, "callVideoAdClosed"));
            ShadowLooper.idleMainLooper();
            assertEquals(adapterClass, 1, Collections.frequency(host.calls, "callVideoAdClosed"));
        }
    }

    /** A splash made from a feed ad closes by itself when its countdown ends. */
    @Test
    public void feedSplashesCloseWhenTheirCountdownEnds() throws Exception {
        for (String adapterClass : new String[]{"com.quatatix.gromore.GroNSAdapter", "com.quatatix.toutiao.TouTiaoNSAdapter"}) {
            HostDriver host = new HostDriver();
            host.load(adapterClass, "slot-1", 0);
            host.show();
            ShadowLooper.idleMainLooper();
            assertEquals(adapterClass, 0, Collections.frequency(host.calls, "callSplashAdClosed"));
            ShadowLooper.idleMainLooper(FeedAdHolder.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
            assertEquals(adapterClass, 1, Collections.frequency(host.calls, "callSplashAdClosed"));
        }
    }
}
