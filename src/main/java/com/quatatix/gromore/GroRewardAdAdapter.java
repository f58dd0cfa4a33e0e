/*
 * Adapts a reward video loaded through the ad SDK's mediation layer to the WindMill custom reward
 * adapter contract. loadAd starts the request and hands the results to RewardVideoLoadListener.
 * That listener fills rewardVideoAd and bidResult and relays playback events back through this
 * object. The closePending flag is shared with that listener: showAd sets it, and the first of two
 * paths to see it reports the close and clears it, so the close is reported once per show. The two
 * paths are the SDK's close callback and the destruction of the last tracked proxy activity.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroRewardAdAdapter extends WMCustomRewardAdapter {
    /**
     * Set by RewardVideoLoadListener on load and null before that and after destroyAd; showAd
     * dereferences it without a check, so it must follow a successful load.
     */
    TTRewardVideoAd rewardVideoAd;
    /**
     * Filled by the listener only when the bidding type is 1 and passed to BiddingReporter on
     * show, so it may be null there.
     */
    PriceEntity bidResult;
    /**
     * True from showAd until the close has been reported; read and cleared both here in onDestroy
     * and by the listener's onAdClose.
     */
    boolean closePending = false;
    /**
     * Set by showAd and never cleared in this class; it keeps onCreate and onDestroy from tracking
     * activities before the first show.
     */
    private boolean ready = false;
    /**
     * Weak references to proxy activities created while a show is pending, so the list does not
     * keep destroyed activities alive.
     */
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();
    /**
     * Read by the listener when pricing a bid; never changed in this class.
     */
    int slotIndex = 0;

    @Override
    public void destroyAd() {
        // Destroys the mediation manager and drops the ad; afterwards isReady returns false and
        // notifyBiddingResult does nothing.
        if (rewardVideoAd != null) {
            rewardVideoAd.getMediationManager().destroy();
            rewardVideoAd = null;
        }
    }

    @Override
    public Object getChannelObject() {
        return rewardVideoAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns null rather than an empty map when no ad has loaded.
        return rewardVideoAd != null ? GroAdapterProxy.getRequestId(rewardVideoAd.getMediaExtraInfo()) : null;
    }

    @Override
    public Map<String, Object> getNetworkOption() {
        // Returns an empty, non-null map when the ad, its manager or the show eCPM info is
        // missing; otherwise the three keys describe the network that served the show.
        Map map = new HashMap();
        if (rewardVideoAd != null) {
            MediationRewardManager manager = rewardVideoAd.getMediationManager();
            if (manager != null) {
                MediationAdEcpmInfo mediationAdEcpmInfo = manager.getShowEcpm();
                if (mediationAdEcpmInfo != null) {
                    map.put("adnName", mediationAdEcpmInfo.getSdkName());
                    map.put("adnNetworkRitId", mediationAdEcpmInfo.getSlotId());
                    map.put("adnEcpm", mediationAdEcpmInfo.getEcpm());
                }
            }
        }
        return map;
    }

    @Override
    public boolean isReady() {
        // Readiness is delegated to the mediation manager, so a loaded ad can still report false.
        return rewardVideoAd != null && rewardVideoAd.getMediationManager() != null && rewardVideoAd.getMediationManager().isReady();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverParams, Map<String, Object> localExtras) {
        // The listener gets this adapter and the unit id so it can store the ad and price the bid
        // against the same unit.
        String codeId = GroAdapterProxy.getAdUnitIdFromMap(serverParams);
        TTAdSdk.createAdNative(context).loadRewardVideoAd(GroAdapterProxy.getAdSlot(codeId, 0, 0), new RewardVideoLoadListener(this, codeId));
    }

    @Override
    public void notifyBiddingResult(boolean isWinHb, String realPrice, Map<String, Object> winInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWinHb + ":" + realPrice);
        try {
            if (rewardVideoAd != null) {
                Map<String, Object> info = WMBidUtil.getBidInfoToOut(isWinHb, winInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":"+isWinHb+":"+winInfo+":"+info);
                Map<String, Object> channelInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWinHb, winInfo, info);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelInfo);
                Map<String, Object> bidInfo;
                if (null != channelInfo) {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWinHb, channelInfo);
                } else {
                    bidInfo = GroAdapterProxy.castBiddingInfo(isWinHb, info);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + bidInfo);
                if (isWinHb) {
                    // A missing key becomes the text "null", which parseDouble rejects; the
                    // exception is caught below and neither win nor loss reaches the ad.
                    double price = Double.parseDouble(String.valueOf(bidInfo.get("auctionBidToWin")));
                    rewardVideoAd.win(price);
                } else {
                    double price = Double.parseDouble(String.valueOf(bidInfo.get("auctionPrice")));
                    String lossType = String.valueOf(bidInfo.get("lossReason"));
                    String adnNetWorkName = String.valueOf(bidInfo.get("winBidder"));
                    rewardVideoAd.loss(price, lossType, adnNetWorkName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Only proxy activities created between showAd and the reported close are tracked;
        // activities created at other times are ignored.
        if (ready && closePending) {
            if (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity) {
                SigmobLog.e(getClass().getSimpleName() + " onCreate " + activity.getClass().getName() + " id " + activity.hashCode());
                activityRefs.add(new WeakReference<>(activity));
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            if (ready && (activity instanceof GenerateProxyActivity || activity instanceof GenerateProxyAppCompatActivity)) {
                SigmobLog.e(getClass().getSimpleName() + " onDestroy " + activity.getClass().getName() + " id " + activity.hashCode());
                Iterator<WeakReference<Activity>> weakRefs = activityRefs.iterator();
                while (weakRefs.hasNext()) {
                    WeakReference<Activity> ref = weakRefs.next();
                    // Matches by equals against the referent, so a cleared reference yields null
                    // and never matches; break removes only the first match.
                    if (activity.equals(ref.get())) {
                        SigmobLog.e(getClass().getSimpleName() + " remove " + activity.getClass().getName() + " id " + activity.hashCode());
                        weakRefs.remove();
                        break;
                    }
                }
                // Example: showAd, then proxy A is created (list [A]), then A is destroyed (list
                // empty), which fires the close and clears closePending, so a later SDK onAdClose
                // does nothing.
                if (closePending && activityRefs.isEmpty()) {
                    closePending = false;
                    callVideoAdClosed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, HashMap customMap, Map localExtras) {
        // Both flags are set before the show call so that onCreate, which checks both, records any
        // proxy activity created from then on.
        ready = true;
        closePending = true;
        rewardVideoAd.showRewardVideoAd(activity);
    }
}
