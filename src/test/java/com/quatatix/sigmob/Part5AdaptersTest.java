package com.quatatix.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.beizi.fusion.FusionAd;
import com.quatatix.vivasg.WindBaseAd;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The adapters of com.quatatix.sigmob, com.quatatix.baidu and com.hj.bz as the host drives them. */
@RunWith(RobolectricTestRunner.class)
public class Part5AdaptersTest {
    private static final String[] ADAPTERS = {
            "com.quatatix.sigmob.SigInterstitialAdapter", "com.quatatix.sigmob.SigNBAdapter",
            "com.quatatix.sigmob.SigNIAdapter", "com.quatatix.sigmob.SigNSAdapter",
            "com.quatatix.sigmob.SigNativeAdAdapter", "com.quatatix.sigmob.SigRewardAdAdapter",
            "com.quatatix.baidu.BdNSAdapter", "com.hj.bz.BzCustomerSplash",
            "com.hj.bz.BzCustomerInterstitial", "com.hj.bz.BzCustomerReward"};

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final List<String> events = new ArrayList<>();

    /** Creates the adapter by name and loads it as the host does. */
    private WMAdBaseAdapter load(String className, String placementId, int biddingType) throws Exception {
        events.clear();
        WMAdBaseAdapter adapter = (WMAdBaseAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
        Map<String, Object> server = new HashMap<>();
        server.put("placementId", placementId);
        adapter.setHost((name, args) -> events.add(args.length == 0 ? name : name + " " + args[0]), 7, biddingType, 0, server);
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).loadAd(activity, container, server, new HashMap<>());
        } else if (adapter instanceof WMCustomInterstitialAdapter) {
            ((WMCustomInterstitialAdapter) adapter).loadAd(activity, server, new HashMap<>());
        } else if (adapter instanceof WMCustomRewardAdapter) {
            ((WMCustomRewardAdapter) adapter).loadAd(activity, server, new HashMap<>());
        } else if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).loadAd(activity, server, new HashMap<>());
        } else {
            ((WMCustomNativeAdapter) adapter).loadAd(activity, server, new HashMap<>());
        }
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    private static String price(String className) {
        return className.startsWith("com.hj.bz") ? String.valueOf(FusionAd.ecpm)
                : className.contains("baidu") ? NativeResponse.ecpmLevel : WindBaseAd.ecpm;
    }

    @Test
    public void loadReportsSuccessWithThePriceOnlyForBiddingAndTurnsReady() throws Exception {
        for (String name : ADAPTERS) {
            WMAdBaseAdapter adapter = load(name, "p1", 1);
            assertEquals(name, "callLoadBiddingSuccess " + price(name), events.get(0));
            assertTrue(name, events.size() == 2 && events.get(1).startsWith("callLoadSuccess"));
            assertTrue(name, adapter.isReady());
            load(name, "p1", 0);
            assertTrue(name + " " + events, events.size() == 1 && events.get(0).startsWith("callLoadSuccess"));
        }
    }

    @Test
    public void anEmptyPlacementIdReportsALoadFailure() throws Exception {
        for (String name : ADAPTERS) {
            WMAdBaseAdapter adapter = load(name, "", 1);
            assertTrue(name + " " + events, events.size() == 1 && events.get(0).startsWith("callLoadFail"));
            assertFalse(name, adapter.isReady());
        }
    }

    @Test
    public void destroyAdLeavesItNotReady() throws Exception {
        for (String name : ADAPTERS) {
            WMAdBaseAdapter adapter = load(name, "p1", 0);
            adapter.destroyAd();
            assertFalse(name, adapter.isReady());
        }
    }

    /** The SDK ad that takes the bidding notices of an adapter. */
    private static Object sdkAd(WMAdBaseAdapter adapter) throws Exception {
        Object ad = adapter.getChannelObject();
        if (ad instanceof WindBaseAd || ad instanceof NativeResponse) {
            return ad;
        }
        if (adapter instanceof SigNativeAdAdapter) {
            Field group = SigNativeAdAdapter.class.getDeclaredField("nativeGroup");
            group.setAccessible(true);
            return ((SigNativeAdGroup) group.get(adapter)).nativeUnifiedAd;
        }
        Field unifiedAd = adapter.getClass().getDeclaredField("unifiedAd");
        return unifiedAd.get(adapter);
    }

    @Test
    public void theBiddingResultReachesTheSdkAd() throws Exception {
        Map<String, Object> result = new HashMap<>();
        result.put("bidEcpm", "500");
        result.put("lossReason", "1");
        for (String name : Arrays.copyOf(ADAPTERS, 7)) {
            WMAdBaseAdapter adapter = load(name, "p1", 1);
            Object ad = sdkAd(adapter);
            adapter.notifyBiddingResult(true, "500", result);
            adapter.notifyBiddingResult(false, "500", result);
            if (ad instanceof NativeResponse) {
                assertEquals("500", ((NativeResponse) ad).winPrice);
                assertEquals("1", ((NativeResponse) ad).lossReason);
            } else {
                assertEquals(name, "500", ((WindBaseAd) ad).winInfo.get("bidEcpm"));
                assertEquals(name, "1", ((WindBaseAd) ad).lossInfo.get("lossReason"));
            }
        }
    }

    private TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theNativeInterstitialReportsItsDownloadOnce() throws Exception {
        activity.setContentView(container);
        WMCustomInterstitialAdapter adapter = (WMCustomInterstitialAdapter) load("com.quatatix.sigmob.SigNIAdapter", "p1", 0);
        adapter.showAd(activity, new HashMap<>(), new HashMap<>());
        TextView title = find(container.getRootView().findViewById(android.R.id.content), "title p1");
        ((View) title.getParent()).performClick();
        ((View) title.getParent()).performClick();
        assertEquals(Arrays.asList("callLoadSuccess", "callVideoAdShow", "callVideoAdClick", "callVideoAdClickDownload",
                "callVideoAdClick"), events);
    }
}
