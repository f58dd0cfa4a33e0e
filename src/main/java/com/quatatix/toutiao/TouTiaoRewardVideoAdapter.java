/*
 * Adapts a bytedance openadsdk reward video to WMCustomRewardAdapter. loadAd requests an ad with a
 * listener that stores the loaded TTRewardVideoAd on the adapter, attaches the interaction
 * listeners, reports a bid price when the bidding type is 1, and reports load success either on
 * load (fill type 1) or on caching (fill type 0). showAd raises adShowing and starts activity
 * tracking. The close is then reported once, by whichever comes first: onAdClose, or onDestroy of
 * the last tracked activity whose class name starts with the SDK prefix. Clearing adShowing first
 * is what keeps the other path from closing a second time.
 */
package com.quatatix.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TouTiaoRewardVideoAdapter extends WMCustomRewardAdapter {
    /**
     * Null until onRewardVideoAdLoad and again after destroyAd; showAd uses it unchecked, so a
     * successful load must come first.
     */
    TTRewardVideoAd rewardVideoAd;
    /**
     * Set by showAd and never cleared, so lifecycle callbacks stay active for every later show.
     */
    private boolean trackActivities;
    /**
     * Weak references keep tracked SDK activities collectable after the system finishes them.
     */
    private ArrayList<WeakReference<Activity>> activityRefs = new ArrayList<>();
    String logTag = "TouTiaoRewardVideoAdapter";
    private String sdkPackagePrefix = "com.bytedance";
    /**
     * True from showAd until the first close signal; both close paths test and clear it before
     * calling callVideoAdClosed.
     */
    boolean adShowing;

    @Override
    public void destroyAd() {
        if (rewardVideoAd != null) {
            // After release the field is nulled, so isReady returns false and getChannelObject
            // returns null.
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
        // The listener holds this adapter, so load results land on this instance even when the
        // request outlives the caller.
        TTAdSdk.createAdNative(context).loadRewardVideoAd(TouTiaoAdapterProxy.getAdSlot(codeId, 0, 0), new RewardVideoLoadListener(this));
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " +isWin+":"+price);
        try {
            if (rewardVideoAd != null) {
                Map<String, Object> bidParams = WMBidUtil.getBidInfoToOut(isWin,info);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:"+getChannelId()+":"+isWin+":"+info+":"+bidParams);
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, bidParams);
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

    @Override
    public void onCreate(Activity activity) {
        // Activities created before showAd or after the close are not recorded.
        if ((!trackActivities) || !adShowing) {
            return;
        }
        String className = activity.getClass().getName();
        // Matches by class name prefix: an activity under com.bytedance is tracked, the host app's
        // own activities are ignored.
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
                for (Iterator<WeakReference<Activity>> iterator = activityRefs.iterator(); iterator.hasNext(); ) {
                    WeakReference<Activity> next = iterator.next();
                    // Removes only the first entry referring to this activity, then stops
                    // scanning.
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
    public void showAd(Activity activity, HashMap showOptions, Map localExtra) {
        // From here the close is owed, by the ad's callback or by its last SDK activity going away.
        trackActivities = true;
        adShowing = true;
        // The activity passed in is where the SDK launches its full-screen ad, whose own
        // activities onCreate then records.
        rewardVideoAd.showRewardVideoAd(activity);
    }

    /**
     * Static so it holds only the explicit adapter reference, not an implicit outer one.
     */
    private static final class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
        RewardVideoLoadListener(TouTiaoRewardVideoAdapter adapter) {
            this.adapter = adapter;
        }

        final TouTiaoRewardVideoAdapter adapter;

        @Override
        public final void onError(int code, String message) {
            SigmobLog.i(this.adapter.logTag + "----onError " + code + ":" + message);
            WMAdapterError error = new WMAdapterError(code, TouTiaoAdapterProxy.getReason(message), message);
            this.adapter.callLoadFail(error);
        }

        @Override
        public final void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Method method;
            SigmobLog.i(this.adapter.logTag + "----onRewardVideoAdLoad");
            // Stored before any listener is set, so later callbacks, isReady and getChannelObject
            // all see this ad.
            this.adapter.rewardVideoAd = ad;
            this.adapter.rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public final void onAdClose() {
                    SigmobLog.i(adapter.logTag + "---onAdClose");
                    // Skips the report when onDestroy has already cleared adShowing and closed the
                    // ad.
                    if (adapter.adShowing) {
                        adapter.adShowing = false;
                        adapter.callVideoAdClosed();
                    }
                }

                @Override
                public final void onAdShow() {
                    SigmobLog.i(adapter.logTag + "----onAdShow");
                    adapter.callVideoAdShow();
                }

                @Override
                public final void onAdVideoBarClick() {
                    SigmobLog.i(adapter.logTag + "---onAdVideoBarClick");
                    adapter.callVideoAdClick();
                }

                @Override
                public final void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    SigmobLog.i(adapter.logTag + "---onRewardArrived:" + extraInfo);
                    try {
                        if (extraInfo != null) {
                            boolean serverVerify = false;
                            if (extraInfo.containsKey("reward_extra_key_is_server_verify")) {
                                serverVerify = extraInfo.getBoolean("reward_extra_key_is_server_verify");
                            }

                            // Read after the first key, so it overrides it when both are present;
                            // with neither present, serverVerify stays false.
                            if (extraInfo.containsKey("isGroMoreServerSideVerify")) {
                                serverVerify = extraInfo.getBoolean("isGroMoreServerSideVerify");
                            }

                            // Bundle returns 0 and null for absent keys, so the map always carries
                            // an errorCode and an errorMsg entry.
                            int errorCode = extraInfo.getInt("reward_extra_key_error_code");
                            String errorMsg = extraInfo.getString("reward_extra_key_error_msg");
                            Map<String, Object> rewardData = new HashMap<>();
                            if (extraInfo.containsKey("transId")) {
                                String transId = extraInfo.getString("transId");
                                rewardData.put("transId", transId);
                                WMLogUtil.i("---------GroRew: " + transId + " " + extraInfo);
                            }

                            rewardData.put("rewardVerify", serverVerify);
                            rewardData.put("errorCode", errorCode);
                            rewardData.put("errorMsg", errorMsg);
                            // The return stops the plain reward call below; the plain call is
                            // reached only when the SDK gives no extra bundle.
                            adapter.callVideoAdRewardWithData(isRewardValid, rewardData);
                            return;
                        }
                        adapter.callVideoAdReward(isRewardValid);
                    } catch (Exception e) {
                    }
                }

                @Override
                public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // For the first play the reward comes from onRewardArrived; this callback only
                    // logs.
                    SigmobLog.i(adapter.logTag + "---onRewardVerify:" + rewardVerify + ":" + errorCode + ":" + errorMsg);
                }

                @Override
                public final void onSkippedVideo() {
                    SigmobLog.i(adapter.logTag + "---onSkippedVideo");
                    adapter.callVideoAdSkipped();
                }

                @Override
                public final void onVideoComplete() {
                    SigmobLog.i(adapter.logTag + "---onVideoComplete");
                    adapter.callVideoAdPlayComplete();
                }

                @Override
                public final void onVideoError() {
                    SigmobLog.i(adapter.logTag + "----onVideoError");
                    adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tt onVideoError"));
                }
            });
            // Mirrors the main listener, except that close and onRewardArrived only log and the
            // reward is reported from onRewardVerify instead.
            TTRewardVideoAd.RewardAdInteractionListener playAgainListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public final void onAdClose() {
                    SigmobLog.i(adapter.logTag + "----playAgain onAdClose");
                }

                @Override
                public final void onAdShow() {
                    SigmobLog.i(adapter.logTag + "---playAgain onAdShow");
                    adapter.callVideoAdShow();
                }

                @Override
                public final void onAdVideoBarClick() {
                    SigmobLog.i(adapter.logTag + "---playAgain onAdVideoBarClick");
                    adapter.callVideoAdClick();
                }

                @Override
                public final void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    SigmobLog.i(adapter.logTag + "---playAgain onRewardArrived:" + isRewardValid);
                }

                @Override
                public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    SigmobLog.i(adapter.logTag + " playAgain onRewardVerify:" + rewardVerify + ":" + errorCode + ":" + errorMsg);
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("rewardVerify", rewardVerify);
                    hashMap.put("errorCode", errorCode);
                    hashMap.put("errorMsg", errorMsg);
                    adapter.callVideoAdRewardWithData(rewardVerify, hashMap);
                }

                @Override
                public final void onSkippedVideo() {
                    SigmobLog.i(adapter.logTag + "---playAgain onSkippedVideo");
                    adapter.callVideoAdSkipped();
                }

                @Override
                public final void onVideoComplete() {
                    SigmobLog.i(adapter.logTag + "---playAgain onVideoComplete");
                    adapter.callVideoAdPlayComplete();
                }

                @Override
                public final void onVideoError() {
                    SigmobLog.i(adapter.logTag + "----playAgain onVideoError");
                    adapter.callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "tt onVideoError"));
                }
            };
            // Older SDK versions lack the play-again listener, so it is set via reflection
            try {
                // getMethod throws NoSuchMethodException rather than returning null when the
                // method is absent; that is caught below and loading carries on without play-again
                // events.
                method = ad.getClass().getMethod("setRewardPlayAgainInteractionListener", TTRewardVideoAd.RewardAdInteractionListener.class);
                if (method != null) {
                    method.invoke(ad, playAgainListener);
                    SigmobLog.i(adapter.logTag + "----setRewardPlayAgainInteractionListener called via reflection");
                }
            } catch (Exception e) {
                SigmobLog.e(adapter.logTag + "----setRewardPlayAgainInteractionListener not supported in this SDK version");
            }
            // All download events are accepted and ignored.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public final void onIdle() {
                }

                @Override
                public final void onInstalled(String fileName, String appName) {
                }
            });
            if (this.adapter.getBiddingType() == 1) {
                // The bid price comes from the "price" entry of the media extra info: {"price":
                // 12.5} gives "12.5", and a missing map or entry gives "0".
                Object price1 = adapter.rewardVideoAd.getMediaExtraInfo();
                Object price = "0";
                if (price1 != null) {
                    price1 = ((Map<?, ?>) price1).get("price");
                    if (price1 != null) {
                        price = String.valueOf(price1);
                    }
                }

                this.adapter.callLoadBiddingSuccess(new BidPrice(((String) price)));
            }

            // Fill type 1 reports success at load time; fill type 0 waits for onRewardVideoCached,
            // and any other value reports no success in this listener.
            if (this.adapter.getFillType() == 1) {
                this.adapter.callLoadSuccess(ad);
            }
        }

        /**
         * The overload without an ad argument does nothing; only the one below reports success.
         */
        @Override
        public final void onRewardVideoCached() {

        }

        @Override
        public final void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
            SigmobLog.i(this.adapter.logTag + "----onRewardVideoCached");
            if (this.adapter.getFillType() == 0) {
                // The ad passed to this callback is handed on, rather than the adapter's stored
                // field.
                this.adapter.callLoadSuccess(rewardVideoAd);
            }
        }
    }
}
