/*
 * Wraps the ad SDK's rewarded video in static, process-wide state: one ad object for the current
 * placement, one pending Callback, and the loading and showAfterLoad flags. init must succeed once
 * with an app ID before ads are requested. preload and show both pass through ensureReward, which
 * reuses the ad for an unchanged placement or builds a new one. show plays a ready ad at once, or
 * sets showAfterLoad so the load-success listener plays it. The listener hands each outcome to the
 * stored Callback and clears it before calling onError or onClose.
 */
package com.obletia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.velmetra.openads.HJAdsSdk;
import com.velmetra.openads.HJAdsSdkReward;
import com.velmetra.openads.HJRewardVerify;
import com.velmetra.openads.domain.HJAdError;
import com.velmetra.openads.listener.HJOnAdsSdkRewardListener;
import com.velmetra.openads.req.HJRewardAdRequest;

import java.util.HashMap;

public final class RewardAdManager {

    public interface Callback {
        void onReward();
        void onClose();
        void onError();
    }

    private static String currentPlacement;
    private static HJAdsSdkReward rewardAd;
    private static Callback callback;
    private static boolean initialized;
    private static boolean loading;
    private static boolean showAfterLoad;

    private RewardAdManager() {}

    public static void init(Context context, String appId) {
        // Any early return leaves initialized false, so a later call with a valid ID and an
        // Application context can still start the SDK.
        if (initialized || appId == null || appId.trim().isEmpty()) return;
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application)) return;

        HJAdsSdk sdk = HJAdsSdk.sharedAds();
        sdk.setAdult(true);
        sdk.setPersonalizedAdvertisingOn(true);
        sdk.setDebugEnable(false);
        sdk.startWithAppId((Application) appContext, appId.trim());
        initialized = true;
    }

    public static void preload(Activity activity, String placement) {
        if (placement == null || placement.trim().isEmpty()) return;
        ensureReward(activity, placement.trim());
        // A freshly created ad is already marked loading by ensureReward, so this only reloads a
        // reused ad that is neither ready nor loading.
        if (rewardAd != null && !rewardAd.isReady() && !loading) {
            loading = true;
            rewardAd.loadAd();
        }
    }

    public static void show(Activity activity, String placement, Callback cb) {
        if (placement == null || placement.trim().isEmpty()) {
            if (cb != null) cb.onError();
            return;
        }
        // Stored before ensureReward so the listener of a newly built ad reports to this caller;
        // any earlier pending callback is replaced and receives nothing more.
        callback = cb;
        ensureReward(activity, placement.trim());
        if (rewardAd == null) {
            if (cb != null) cb.onError();
            return;
        }
        if (rewardAd.isReady()) {
            showAfterLoad = false;
            rewardAd.show(new HashMap<>());
        } else {
            // Playback is deferred to onVideoAdLoadSuccess; if the load fails, the load-error
            // listener clears the flag and reports onError.
            showAfterLoad = true;
            if (!loading) {
                loading = true;
                rewardAd.loadAd();
            }
        }
    }

    private static void ensureReward(Activity activity, String placement) {
        // The current ad is reused only when the placement matches; otherwise it is destroyed and
        // the pending show flag is reset while the new ad loads.
        if (rewardAd != null && placement.equals(currentPlacement)) return;
        if (rewardAd != null) rewardAd.destroy();
        currentPlacement = placement;
        rewardAd = null;
        // Creating the ad below starts its first load.
        loading = true;
        showAfterLoad = false;

        rewardAd = new HJAdsSdkReward(activity,
                new HJRewardAdRequest(placement, "", new HashMap<>()),
                new HJOnAdsSdkRewardListener() {
                    @Override
                    public void onVideoAdLoadSuccess(String s) {
                        loading = false;
                        // The null check covers an ad that the Activity's destroy observer
                        // released before loading finished.
                        if (showAfterLoad && rewardAd != null && rewardAd.isReady()) {
                            showAfterLoad = false;
                            rewardAd.show(new HashMap<>());
                        }
                    }

                    @Override
                    public void onVideoAdLoadError(HJAdError adError, String s) {
                        Log.e("RewardAdManager", "load error: " + adError);
                        loading = false;
                        // Clearing showAfterLoad means a later successful load does not start
                        // playback on its own.
                        showAfterLoad = false;
                        if (callback != null) {
                            Callback c = callback;
                            callback = null;
                            c.onError();
                        }
                    }

                    @Override public void onVideoAdPlayStart() {}
                    @Override public void onVideoAdPlayEnd() {}
                    @Override public void onVideoAdClicked() {}

                    @Override
                    public void onVideoRewarded(String s, HJRewardVerify hjRewardVerify) {
                        // The callback is kept after the reward, so the same caller still receives
                        // onClose when the video is closed.
                        if (callback != null) callback.onReward();
                    }

                    @Override
                    public void onVideoAdPlayError(HJAdError adError, String s) {
                        Log.e("RewardAdManager", "play error: " + adError);
                        loading = false;
                        showAfterLoad = false;
                        if (callback != null) {
                            Callback c = callback;
                            callback = null;
                            c.onError();
                        }
                    }

                    @Override
                    public void onVideoAdClosed() {
                        if (callback != null) {
                            Callback c = callback;
                            callback = null;
                            c.onClose();
                        }
                    }
                });
        // The ad holds its Activity, so it is released with the pending callback, which it would
        // no longer report to, when that Activity is destroyed; the next show or preload creates
        // a new one.
        HJAdsSdkReward ad = rewardAd;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                // The identity check spares a newer ad that replaced this one, for example after a
                // placement change, so only the ad built for this Activity is destroyed.
                if (event == Lifecycle.Event.ON_DESTROY && rewardAd == ad) {
                    ad.destroy();
                    rewardAd = null;
                    callback = null;
                }
            });
        }
    }
}
