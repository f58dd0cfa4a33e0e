/*
 * Runs an interstitial through InterstitialAdHolder, which handles load, show, bidding calls and
 * readiness. showAd marks a close as owed and passes the holder a close action. While the close is
 * owed, the SDK proxy activities created during the show are recorded by weak reference. When the
 * last recorded one is destroyed, the close is reported unless getCloseToOut() is true.
 * videoClosePending is cleared by whichever path comes first, so the close is reported at most
 * once per show.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroInterstitialAdapter extends WMCustomInterstitialAdapter{

    private InterstitialAdHolder interstitialAd;

    @Override
    public void loadAd(Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        // Each load builds a new holder bound to this adapter and the slot id.
        interstitialAd = new InterstitialAdHolder(this, GroAdapterProxy.getAdUnitIdFromMap(serverExtra));
        interstitialAd.load(context);
    }

    @Override
    public void showAd(Activity activity, HashMap options, Map extraOptions) {
        // The close is owed from here on; the proxy activities the ad opens are tracked for it.
        trackActivities = true;
        videoClosePending = true;
        interstitialAd.show(activity, new Runnable() {
            @Override
            public void run() {
                // The ad's own close, unless a destroyed proxy activity has reported it already.
                if (videoClosePending) {
                    videoClosePending = false;
                    callVideoAdClosed();
                }
            }
        });
    }

    @Override
    public void notifyBiddingResult(boolean isBidSuc, String price,Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isBidSuc + ":" + price);
        try {
           // Nothing is reported before a holder exists.
           if (interstitialAd != null) {
                Map<String,Object> adnOut = WMBidUtil.getBidInfoToOut(isBidSuc,info);
               SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isBidSuc + ":" + info + ":" + adnOut);
                Map<String,Object> newInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isBidSuc, info,adnOut);
               SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + newInfo);
                Map<String, Object> newBiddingInfo;
               // Channel-specific bid info is preferred, and the outbound info is the fallback.
               // Parse failures of the price values are caught below, so no win or loss is sent.
               if (newInfo != null) {
                   newBiddingInfo = GroAdapterProxy.castBiddingInfo(isBidSuc, newInfo);
               } else {
                   newBiddingInfo = GroAdapterProxy.castBiddingInfo(isBidSuc, adnOut);
               }
               SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + newBiddingInfo);
               if (isBidSuc) {
                   interstitialAd.notifyWin(Double.parseDouble(String.valueOf(newBiddingInfo.get("auctionBidToWin"))));
               } else {
                   interstitialAd.notifyLoss(Double.parseDouble(String.valueOf(newBiddingInfo.get("auctionPrice"))), String.valueOf(newBiddingInfo.get("lossReason")),String.valueOf(newBiddingInfo.get("winBidder")));
               }
           }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public boolean isReady() {
        // Any Throwable from the holder counts as not ready.
        try {
            WMLogUtil.i(getClass().getSimpleName() + "--------isReady");
            if (interstitialAd != null) {
                return interstitialAd.isReady();
            }
        } catch (Throwable ignore) {

        }
        return false;
    }

    @Override
    public Object getChannelObject() {
        if (interstitialAd != null) {
            return interstitialAd.getAd();
        }
        return null;
    }

    @Override
    public Map<String, Object> getNetworkOption() {
        // Unlike getNetworkOption in the banner adapter, this returns null when there is no
        // holder.
        return interstitialAd == null ? null : interstitialAd.getNetworkOption();
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        try {
            if (interstitialAd != null) {
                Object ad = interstitialAd.getAd();
                if (ad != null) {
                    // Only a full-screen video ad yields a request id. Any other ad object, or
                    // missing extra info, gives null.
                    if (ad instanceof TTFullScreenVideoAd) {
                        TTFullScreenVideoAd expressAd = (TTFullScreenVideoAd) ad;
                        Map<String, Object> mediaExtraInfo = expressAd.getMediaExtraInfo();
                        if (mediaExtraInfo != null) {
                            return GroAdapterProxy.getRequestId(mediaExtraInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SigmobLog.e(getClass().getSimpleName() + " getMediaExtraOption error: " + e);
        }
        return null;
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Only proxy activity types are considered, and only while tracking is on.
            if (trackActivities && (activity instanceof GenerateProxyActivity
                    || activity instanceof GenerateProxyAppCompatActivity)) {
                SigmobLog.e(getClass().getSimpleName() + " onDestroy " + activity.getClass().getName() + " id " + activity.hashCode());
                for (Iterator<WeakReference<Activity>> iterator = activityRefs.iterator(); iterator.hasNext(); ) {
                    WeakReference<Activity> activityWeakReference = iterator.next();
                    Activity finishedActivity = activityWeakReference.get();
                    if (activity.equals(finishedActivity)) {
                        SigmobLog.e(getClass().getSimpleName() + " remove " + activity.getClass().getName() + " id " + activity.hashCode());
                        iterator.remove();
                        break;
                    }
                }
                // When getCloseToOut() is true, the flag is still cleared here without reporting.
                // The holder's close action then reports nothing either.
                if (videoClosePending && activityRefs.isEmpty()) {
                    videoClosePending = false;
                    if (!getCloseToOut()) {
                        callVideoAdClosed();
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }



    private boolean trackActivities;
    /**
     * Set by each showAd. Cleared by the holder's close action or by onDestroy, whichever runs
     * first.
     */
    private boolean videoClosePending = false;
    /**
     * Proxy activities created during a show. Weak references keep them collectable, and onDestroy
     * removes each entry as its activity goes.
     */
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();

    @Override
    public void onCreate(Activity activity){
        // A proxy activity is recorded only while a close is owed and getCloseToOut() is false.
        if (trackActivities && videoClosePending && !getCloseToOut() && (activity instanceof GenerateProxyActivity
                || activity instanceof GenerateProxyAppCompatActivity)) {
            SigmobLog.e(getClass().getSimpleName() + " onCreate " + activity.getClass().getName() + " id " + activity.hashCode());
            activityRefs.add(new WeakReference<Activity>(activity));
        }
    }

    private int errorCount = 0;

}
