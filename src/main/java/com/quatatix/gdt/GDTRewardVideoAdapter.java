/*
 * Adapts an SDK rewarded video to the framework's reward adapter. loadAd builds a new SDK ad and a
 * RewardVideoListener, which writes load, reward and error results back into this adapter's
 * fields. showAd starts playback and opens the close window. The close can come from the
 * listener's onADClose or from onDestroy of the last SDK ad activity recorded by onCreate. Both
 * paths check and clear the shared closePending flag, so only one of them reports the close for
 * each show. isLoaded gates isReady and decides whether an error counts as a load failure or a
 * play failure.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GDTRewardVideoAdapter extends WMCustomRewardAdapter  {
    /**
     * Set by the listener's onReward. getRewardExtraOption reads only its "transId" entry from it.
     */
    Map<String, Object> rewardExtra;
    /**
     * When true, the listener installs the download-confirm listener on the ad as soon as it
     * loads.
     */
    boolean needDownloadConfirm = false;
    /**
     * Set by the listener's onADLoad and cleared by loadAd and destroyAd. The listener's onError
     * reads it to route an error to play-error or load-fail.
     */
    boolean isLoaded = false;
    /**
     * Set by each showAd and cleared by whichever close path fires first, so callVideoAdClosed
     * runs at most once per show.
     */
    boolean closePending = false;

    RewardVideoAD rewardVideoAd;

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        // Cleared before the request, so an error during this load is reported as a load failure
        // and not as a play error.
        isLoaded = false;
        // Each load replaces the previous SDK ad object. The listener keeps this adapter and
        // writes its results into its fields.
        rewardVideoAd = new RewardVideoAD(context, GDTAdapterProxy.getAdUnitIdFromMap(serverExtras), new RewardVideoListener(this));
        rewardVideoAd.loadAD();
    }

    @Override
    public void showAd(Activity activity, HashMap options, Map localExtras) {
        // The close is now owed, by onADClose or by the last tracked ad activity's onDestroy.
        closePending = true;
        // Only ad activities created after this point are recorded by onCreate.
        trackingActivities = true;
        rewardVideoAd.showAD(activity);
    }

    @Override
    public void gdtNoadNotify(String errorCode, HashMap<String, Object> options) {
        GdtUtil.noAdReplace(errorCode, options);
    }

    @Override
    public void notifyBiddingResult(boolean isBidSuc, String price, Map<String, Object> info) {
        GdtNotifyBiddingResult.notifyBiddingResult(isBidSuc,info,rewardVideoAd,this);

    }

    @Override
    public String getS2sResultUrl(boolean successful, String auctionUrl, HashMap<String, String> biddingInfo) {
        WMLogUtil.i(getClass().getSimpleName() + "------getS2sResultUrl "  + biddingInfo);
        // When an auction URL is given, its macros are filled from the bidding info. A null or
        // empty URL falls back to the base class.
        if (!TextUtils.isEmpty(auctionUrl)) {
            Map<String, Object> info = GDTAdapterProxy.castBiddingInfo(successful, biddingInfo);
            return GdtUtil.s2sMacroReplace(auctionUrl, info);
        }
        return super.getS2sResultUrl(successful, auctionUrl, biddingInfo);
    }

    @Override
    public Map<String, Object> getRewardExtraOption() {
        // Example: after onReward delivers {"transId": "t1"}, this returns {"trans_id": "t1"}. It
        // returns null before any reward, or when the map has no transId.
        if (rewardExtra != null) {
            Object transId = rewardExtra.get("transId");
            if (transId != null) {
                Map<String, Object> info = new HashMap<>();
                info.put("trans_id", transId);
                return info;
            }
        }
        return null;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (rewardVideoAd != null) {
            return GDTAdapterProxy.getRequestId(rewardVideoAd.getExtraInfo());
        }
        return null;

    }

    @Override
    public boolean isReady() {
        // Any Throwable raised by the SDK checks is logged and the ad is treated as not ready.
        try {
            if (rewardVideoAd == null) return false;
            // The ad is ready only after onADLoad, while the SDK still calls the ad valid, and
            // before it has been shown.
            return isLoaded && rewardVideoAd.isValid() && !rewardVideoAd.hasShown();
        } catch (Throwable e) {
            SigmobLog.e("GDT isReady error", e);
            return false;
        }
    }

    @Override
    public void destroyAd() {
        // Only the reference and isLoaded are dropped; no SDK destroy call is made. Afterwards
        // isReady and getChannelObject see no ad.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
            isLoaded = false;
        }
    }

    @Override
    public Object getChannelObject() {
        return rewardVideoAd;
    }

    private int activityCount = 0;
    private boolean trackingActivities;
    /**
     * Ad activities recorded during a show. Weak references keep them collectable, and onDestroy
     * removes each entry as its activity goes.
     */
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();

    @Override
    public void onCreate(Activity activity){
        String clName = activity.getClass().getName();
        // An activity is recorded only while a close is owed. It must be an ADActivity and its
        // class name must be under the SDK package.
        if (trackingActivities && closePending && activity instanceof ADActivity) {
            if (clName.startsWith("com.qq.e.ads")){
                SigmobLog.e(getClass().getSimpleName() + " onCreate " + activity.getClass().getName() + " id " + activity.hashCode());
                activityRefs.add(new WeakReference<Activity>(activity));
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            String clName = activity.getClass().getName();
            // closePending is not checked here, so an activity destroyed after onADClose still
            // removes its entry.
            if (trackingActivities && activity instanceof ADActivity) {
                if (clName.startsWith("com.qq.e.ads")){

                    SigmobLog.e(getClass().getSimpleName() + " GDT onDestroy activity:" + activity.getClass().getSimpleName() + "-" + activityCount);
                    for (Iterator<WeakReference<Activity>> iterator = activityRefs.iterator(); iterator.hasNext(); ) {
                        WeakReference<Activity> activityWeakReference = iterator.next();
                        Activity finishedActivity = activityWeakReference.get();
                        // A cleared weak reference yields null and never matches. Only the first
                        // matching entry is removed.
                        if (activity.equals(finishedActivity)) {
                            SigmobLog.e(getClass().getSimpleName() + " remove " + activity.getClass().getName() + " id " + activity.hashCode());
                            iterator.remove();
                            break;
                        }
                    }
                    // report the close once every tracked ad activity is gone
                    if (closePending && activityRefs.isEmpty()) {
                        closePending = false;
                        callVideoAdClosed();
                        trackingActivities = false;
                    }
                }

            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so it does not propagate into the activity
            // lifecycle callback.
            e.printStackTrace();
        }
    }

}
