package com.quatatix.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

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
    private final HostDriver host = new HostDriver();

    public ByteDanceAdaptersTest(String adapterClass, String showCall, String closeCall) {
        this.adapterClass = adapterClass;
        this.showCall = showCall;
        this.closeCall = closeCall;
    }

    @Test
    public void loadBidsAndGetsReadyThenShowReportsShowAndClose() throws Exception {
        host.load(adapterClass, "slot-1", 1);
        assertTrue(host.calls.toString(), host.calls.contains("callLoadSuccess"));
        assertEquals(120.0, Double.parseDouble(host.calls.get(host.calls.indexOf("callLoadBiddingSuccess") + 1)), 0);
        assertTrue(host.adapter.isReady());

        host.show();
        host.closeByX();
        assertTrue(host.calls.toString(), host.calls.indexOf(showCall) > host.calls.indexOf("callLoadSuccess"));
        assertTrue(host.calls.toString(), host.calls.indexOf(closeCall) > host.calls.indexOf(showCall));
        assertEquals(adapterClass.contains("Reward"), host.calls.contains("callVideoAdRewardWithData"));
    }

    @Test
    public void emptyPlacementIdFailsTheLoad() throws Exception {
        host.load(adapterClass, "", 0);
        assertTrue(host.calls.toString(), host.calls.contains("callLoadFail"));
        assertFalse(host.calls.contains("callLoadSuccess"));
        assertFalse(host.adapter.isReady());
    }

    @Test
    public void destroyAdLeavesItNotReady() throws Exception {
        host.load(adapterClass, "slot-1", 0);
        assertTrue(host.adapter.isReady());
        host.adapter.destroyAd();
        assertFalse(host.adapter.isReady());
    }

    @Test
    public void biddingResultReachesTheSdkAd() throws Exception {
        host.load(adapterClass, "slot-1", 1);
        Map<String, Object> win = new HashMap<>();
        win.put("bidEcpm", 150);
        host.adapter.notifyBiddingResult(true, "", win);
        assertEquals("win:150.0", host.sdkAd().bidResult);

        Map<String, Object> loss = new HashMap<>();
        loss.put("bidEcpm", "200");
        loss.put("lossReason", "1");
        loss.put("winBidder", "other");
        host.adapter.notifyBiddingResult(false, "", loss);
        assertEquals("loss:200.0:1:other", host.sdkAd().bidResult);
    }
}
