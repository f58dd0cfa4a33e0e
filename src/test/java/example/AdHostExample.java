package example;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.custom.WMVideoAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the mediation host's part for one adapter: creates it by class name, loads it with the
 * placement id in its server parameters (bidding type 1, so it also bids), shows it on the
 * Activity (a splash, banner or native ad in a container, an interstitial or reward video
 * through showAd), lets the shown ad play out, clicks the close button of any ad view still up,
 * and prints each call* the adapter makes.
 *
 * mvn -o -q test -Dtest=AdHostExample -Dadapter=com.quatatix.gdt.GDTSplashAdAdapter -Dplacement=1000001
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostExample {

    @Test
    public void example() {
        // Chosen with -Dadapter and -Dplacement, falling back to these defaults.
        String adapter = System.getProperty("adapter", "com.quatatix.gdt.GDTSplashAdAdapter");
        String placement = System.getProperty("placement", "1000001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fails when the adapter made no call at all.
        assertFalse(run(adapter, placement, activity).isEmpty());
    }

    /** Loads and shows the adapter; returns each call* it made, in order, e.g. "callLoadBiddingSuccess(100)". */
    public static List<String> run(String adapterClassName, String placementId, Activity activity) {
        List<String> calls = new ArrayList<>();
        WMAdBaseAdapter adapter = load(adapterClassName, placementId, activity, calls);
        // An adapter that is not ready is not shown, so the list then holds only its load calls,
        // such as callLoadFail(...).
        if (adapter.isReady()) {
            show(adapter, activity);
        }
        return calls;
    }

    /** Creates the adapter by name and loads it with bidding type 1; the answers on the main thread have run on return. */
    public static WMAdBaseAdapter load(String adapterClassName, String placementId, Activity activity, List<String> calls) {
        // Bidding type 1, so a loading adapter also reports its BidPrice.
        return load(adapterClassName, placementId, activity, 1, calls);
    }

    public static WMAdBaseAdapter load(String adapterClassName, String placementId, Activity activity, int biddingType, List<String> calls) {
        WMAdBaseAdapter adapter;
        try {
            // Needs a no-argument constructor reachable from here. Any reflective failure becomes
            // an IllegalArgumentException naming the class.
            adapter = (WMAdBaseAdapter) Class.forName(adapterClassName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(adapterClassName, e);
        }
        Map<String, Object> serverExtra = new HashMap<>();
        serverExtra.put("placementId", placementId);
        adapter.setHost((name, args) -> {
            StringBuilder call = new StringBuilder(name);
            List<String> shown = new ArrayList<>();
            for (Object arg : args) {
                // Other arguments, such as views or maps, are left out. true gives
                // "callVideoAdReward(true)", and with no printable argument only the name is kept.
                if (arg instanceof BidPrice || arg instanceof WMAdapterError || arg instanceof Boolean || arg instanceof String) {
                    shown.add(String.valueOf(arg));
                }
            }
            if (!shown.isEmpty()) {
                call.append('(').append(String.join(", ", shown)).append(')');
            }
            calls.add(call.toString());
            System.out.println(call);
        }, 0, biddingType, 0, serverExtra);
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).loadAd(activity, container(activity), serverExtra, new HashMap<>());
        } else if (adapter instanceof WMVideoAdapter) {
            ((WMVideoAdapter) adapter).loadAd(activity, serverExtra, new HashMap<>());
        } else if (adapter instanceof WMCustomBannerAdapter) {
            ((WMCustomBannerAdapter) adapter).loadAd(activity, serverExtra, new HashMap<>());
        } else {
            ((WMCustomNativeAdapter) adapter).loadAd(activity, serverExtra, new HashMap<>());
        }
        // Stubs such as BaiduNativeManager post their answer to the main looper, so isReady is
        // only meaningful after this.
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    /** Shows a loaded adapter, lets the ad play out and closes what is still up. */
    public static void show(WMAdBaseAdapter adapter, Activity activity) {
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).showAd(activity, container(activity), new HashMap<>());
        } else if (adapter instanceof WMVideoAdapter) {
            ((WMVideoAdapter) adapter).showAd(activity, new HashMap<>(), new HashMap<>());
        } else if (adapter instanceof WMCustomBannerAdapter) {
            // A banner is shown by attaching its view to the container.
            container(activity).addView(((WMCustomBannerAdapter) adapter).getBannerView());
        } else {
            WMNativeAdData ad = ((WMCustomNativeAdapter) adapter).getNativeAdDataList().get(0);
            ViewGroup container = container(activity);
            // onAdRenderSuccess puts the rendered view in the container, and onAdClose empties it.
            new BannerViewManager(activity, 0, 0, ad, new HashMap<>(), new BannerViewInteractionListener() {
                @Override
                public void onAdRenderSuccess(View view) {
                    container.addView(view);
                }

                @Override
                public void onAdRenderError(WMAdapterError error) {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClose() {
                    container.removeAllViews();
                }

                @Override
                public void onAdShowError(WMAdapterError error) {
                }
            }).render();
        }
        // Runs delayed UI tasks too, so the shown ad can play out before close buttons are looked
        // for.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        ArrayList<View> closeButtons = new ArrayList<>();
        // Matches visible views whose content description contains "close", ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(closeButtons, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The list is gathered before any click, so views removed by a click are still clicked if
        // found.
        for (View close : closeButtons) {
            close.performClick();
        }
        // Runs the tasks the close clicks posted, so their calls are recorded before run returns.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /** The container for the ad, the only view in the Activity's content. */
    private static ViewGroup container(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first call adds one FrameLayout; later calls on the same Activity reuse it with
        // whatever it still holds.
        if (content.getChildCount() == 0) {
            content.addView(new FrameLayout(activity));
        }
        return (ViewGroup) content.getChildAt(0);
    }
}
