package com.quatatix.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reward video adapter. Besides SDK callbacks, it can detect the ad closing by watching activities
 * whose class names start with the SDK package prefix.
 */
public class TouTiaoRewardVideoAdapter extends WMCustomRewardAdapter {
    TTRewardVideoAd rewardVideoAd;
    private boolean trackActivities;
    /**
     * Weak references, so tracked SDK activities can still be garbage collected after they finish.
     */
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();
    String logTag = "TouTiaoRewardVideoAdapter";
    private String sdkPackagePrefix = "com.bytedance";
    boolean adShowing;

    /**
     * Clears the reference after destroying, which makes isReady false and stops bidding reports.
     */
    @Override
    public void destroyAd() {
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
        if(rewardVideoAd != null) {
            Map<String, Object> mediaExtraInfo = rewardVideoAd.getMediaExtraInfo();
            if(mediaExtraInfo != null) {
                Object request_id = mediaExtraInfo.get("request_id");
                if(request_id != null) {
                    Map<String,Object> data = new HashMap<>();
                    data.put("request_id",request_id);
                    return data;
                }
            }

        }
        return null;
    }

    /**
     * Ready only while the wall clock is still before the ad's expiration timestamp, which the SDK
     * gives in wall-clock milliseconds.
     */
    @Override
    public boolean isReady() {
        return rewardVideoAd != null && System.currentTimeMillis() < rewardVideoAd.getExpirationTimestamp();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> extra, Map<String, Object> localExtra) {
        String codeId = TouTiaoAdapterProxy.getAdUnitIdFromMap(extra);
        TTAdSdk.createAdNative(context).loadRewardVideoAd(TouTiaoAdapterProxy.getAdSlot(codeId, 0, 0), new TouTiaoRewardVideoAdapter$1(this));
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String msg, Map<String, Object> localExtra) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " +isWin+":"+msg);
        try {
            if (rewardVideoAd != null) {
                Map<String, Object> bidParams = WMBidUtil.getBidInfoToOut(isWin,localExtra);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:"+getChannelId()+":"+isWin+":"+localExtra+":"+bidParams);
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, localExtra, bidParams);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:"+bidInfo);
                if(bidInfo != null) {
                    bidParams = TouTiaoAdapterProxy.castBiddingInfo(isWin,bidInfo);
                }else {
                    bidParams = TouTiaoAdapterProxy.castBiddingInfo(isWin,bidParams);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:"+bidParams);
                if (isWin) {
                    rewardVideoAd.win(Double.parseDouble(String.valueOf(bidParams.get("auctionBidToWin"))));
                } else {
                    rewardVideoAd.loss(Double.parseDouble(String.valueOf(bidParams.get("auctionPrice"))),
                            String.valueOf(bidParams.get("lossReason")),
                            String.valueOf(bidParams.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records SDK activities only while tracking is on and an ad is showing. Other apps'
     * activities are ignored by the package prefix check.
     */
    @Override
    public void onCreate(Activity activity) {
        if ((!trackActivities) || !adShowing) {
            return;
        }
        String className = activity.getClass().getName();
        if (className.startsWith(sdkPackagePrefix)) {
            SigmobLog.e(getClass().getSimpleName() + " onCreate " + className + " id " + activity.hashCode());
            activityRefs.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            if ((!trackActivities) ) {
                return;
            }
            String className = activity.getClass().getName();
            if (className.startsWith(sdkPackagePrefix)) {
                // Removes at most one entry, the first reference that still points to this
                // activity. Cleared references stay in the list and keep it non-empty.
                for (Iterator<WeakReference<Activity>> iterator = activityRefs.iterator(); iterator.hasNext(); ) {
                    WeakReference<Activity> next = iterator.next();
                    if (activity.equals(next.get())) {
                        SigmobLog.e(getClass().getSimpleName() + " remove " + className + " id " + activity.hashCode());
                        iterator.remove();
                        break;
                    }
                }
                // The ad counts as closed once its last SDK activity is gone
                if (adShowing && activityRefs.isEmpty()) {
                    adShowing = false;
                    callVideoAdClosed();
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void showAd(Activity activity, HashMap hashMap, Map map) {
        // From here the close is owed, by the ad's callback or by its last SDK activity going away.
        trackActivities = true;
        adShowing = true;
        rewardVideoAd.showRewardVideoAd(activity);
    }
}
