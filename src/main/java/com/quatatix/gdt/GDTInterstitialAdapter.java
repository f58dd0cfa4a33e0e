/*
 * Drives a GDT unified interstitial ad that shows either as a full-screen video or as a regular
 * interstitial, chosen from getInterstitialAdType on each load and show. Loading has two phases:
 * onADReceive only reports a bid price, and load success waits for onRenderSuccess, which sets the
 * rendered flag that isReady also requires. showAd sets isPlaying and turns on activity tracking,
 * so the close is reported once, either from onADClosed or when the last recorded SDK ad activity
 * is destroyed. Whichever comes first clears isPlaying and silences the other. Failures go to
 * load-fail or play-error depending on whether rendering had already succeeded.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.qq.e.ads.ADActivity;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GDTInterstitialAdapter extends WMCustomInterstitialAdapter {
    UnifiedInterstitialAD interstitialAd;

    private int adCount = 0;

    boolean isPlaying = false;
    boolean isRendered = false;
    boolean needDownloadConfirm = false;
    /**
     * Set by updateStatus from the ad type, with 1 meaning video. It keeps its previous value when
     * the type is -1.
     */
    private boolean isVideoAd;

    /**
     * Weak references let destroyed SDK activities be collected while they are still listed.
     * Entries are added in onCreate and removed in onDestroy.
     */
    private ArrayList<WeakReference<Activity>> adActivities = new ArrayList<>();
    private boolean trackingActivities;

    String logTag = "GDTInterstitialAdapter";
    /**
     * Set only by onNoAD on the load path, and reset by loadAd.
     */
    boolean hasLoadFailed = false;

    @Override
    public void loadAd(final Context context, Map<String, Object> ext, Map<String, Object> extra) {
        // An undeterminable ad type aborts the load with a load error before any SDK object is
        // created.
        WMAdapterError error = updateStatus(true);
        if (error != null) {
            callLoadFail(error);
            return;
        }
        // Both flags are cleared so that a previous ad's render or failure can't make the new load
        // look ready or failed.
        isRendered = false;
        hasLoadFailed = false;
        // The context must be an Activity, or the cast throws.
        interstitialAd = new UnifiedInterstitialAD((Activity) context, GDTAdapterProxy.getAdUnitIdFromMap(ext), new InterstitialAdListener(this));
        interstitialAd.loadAD();
    }

    @Override
    public void showAd(Activity activity, HashMap extra, Map infos) {
        // The type is read again here, so a -1 at show time becomes a play error and nothing is
        // shown.
        WMAdapterError error = updateStatus(false);
        if (error != null) {
            callVideoAdPlayError(error);
            return;
        }
        // The close is now owed, by onADClosed or by the last tracked ad activity's onDestroy.
        isPlaying = true;
        trackingActivities = true;
        // isVideoAd, set by the updateStatus call above, picks the full-screen video path for type
        // 1 and the regular show for any other known type.
        if (isVideoAd) {
            interstitialAd.showFullScreenAD(activity);
        } else {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void destroyAd() {
        if (interstitialAd != null) {
            // The ad is closed before it is destroyed. isRendered is reset so isReady returns
            // false until a new render succeeds.
            interstitialAd.close();
            interstitialAd.destroy();
            interstitialAd = null;
            isRendered = false;
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String realPrice, Map<String, Object> extra) {
        // The current ad object, which is null after destroyAd, is handed to the shared helper
        // that sends the win or loss notice.
        GdtNotifyBiddingResult.notifyBiddingResult(isWin, extra, interstitialAd, this);
    }

    @Override
    public void gdtNoadNotify(String errorCode, HashMap<String, Object> options) {
        GdtUtil.noAdReplace(errorCode, options);
    }

    @Override
    public String getS2sResultUrl(boolean isWin, String adPlatformTrackUrl, HashMap<String, String> extra) {
        WMLogUtil.i(getClass().getSimpleName() + "------getS2sResultUrl " + extra);
        // A null or empty track URL uses the base behaviour. Otherwise the macros are filled from
        // the bidding info, recast for the outcome.
        if (!TextUtils.isEmpty(adPlatformTrackUrl)) {
            return GdtUtil.s2sMacroReplace(adPlatformTrackUrl, GDTAdapterProxy.castBiddingInfo(isWin, extra));
        }
        return super.getS2sResultUrl(isWin, adPlatformTrackUrl, extra);
    }

    @Override
    public boolean isReady() {
        try {
            if (interstitialAd != null) {
                // Ready needs both a successful render and the SDK validity check. An SDK
                // exception counts as not ready.
                return isRendered && interstitialAd.isValid();
            }
        } catch (Throwable e) {
            SigmobLog.e("GDT isReady error", e);
        }
        return false;
    }

    @Override
    public Object getChannelObject() {
        return interstitialAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (interstitialAd != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            WMLogUtil.i(logTag+ "------getMediaExtraOption " + interstitialAd.getExtraInfo());
            // Returns an empty map when no request_id is present, and null when there is no ad.
            if (interstitialAd.getExtraInfo() != null && interstitialAd.getExtraInfo().get("request_id") != null) {
                map.put("request_id", interstitialAd.getExtraInfo().get("request_id").toString());
            }
            return map;
        }
        return null;
    }

    @Override
    public void onCreate(Activity activity) {
        SigmobLog.e(getClass().getSimpleName() + " GDT onCreate activity:" + activity.getClass().getName());
        String className = activity.getClass().getName();
        // Records only SDK ad activities opened while a show is in progress. Tracking and
        // isPlaying must be true and getCloseToOut() false. The activity must also be an
        // ADActivity whose class name starts with com.qq.e.ads.
        if (trackingActivities && isPlaying && !getCloseToOut() && activity instanceof ADActivity && className.startsWith("com.qq.e.ads")) {
            SigmobLog.e(getClass().getSimpleName() + " onCreate " + activity.getClass().getName() + " id " + activity.hashCode());
            adActivities.add(new WeakReference<>(activity));
        }
    }


    @Override
    public void onDestroy(Activity activity) {
        try {
            String className = activity.getClass().getName();
            if (trackingActivities && activity instanceof ADActivity && className.startsWith("com.qq.e.ads")) {
                SigmobLog.e(getClass().getSimpleName() + " GDT onDestroy activity:" + activity.getClass().getSimpleName() + "-" + adCount);
                for (Iterator<WeakReference<Activity>> it = adActivities.iterator(); it.hasNext(); ) {
                    // Only the first entry that refers to this activity is removed.
                    if (activity.equals(it.next().get())) {
                        SigmobLog.e(getClass().getSimpleName() + " remove " + activity.getClass().getName() + " id " + activity.hashCode());
                        it.remove();
                        break;
                    }
                }
                // The close fires once the last recorded activity is gone. With two ad activities
                // open, destroying the first leaves one entry and reports nothing. Destroying the
                // second empties the list and reports the close. If onADClosed already reported
                // it, isPlaying is false and nothing repeats.
                if (isPlaying && adActivities.isEmpty()) {
                    isPlaying = false;
                    callVideoAdClosed();
                    trackingActivities = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public WMAdapterError updateStatus(boolean isLoad) {
        int interstitialAdType = getInterstitialAdType();
        SigmobLog.i(getClass().getSimpleName() + " interstitialAdType: " + interstitialAdType);
        WMAdapterError error = null;
        // -1 means the ad type can't be determined. The error gets a load or play code depending
        // on isLoad, and isVideoAd is left unchanged.
        if(interstitialAdType ==-1){
            if(isLoad){
                error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get gdt adType");
            }else {
                error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "can not get gdt adType");
            }
        }else {
            isVideoAd = interstitialAdType == 1;
        }
        return error;
    }

    // Wraps the shared confirm listener so the first confirmation is reported as a download click
    final DownloadConfirmListener downloadConfirmListener = (context, scene, infoUrl, downloadConfirmCallBack) -> GDTAdapterProxy.DOWNLOAD_CONFIRM_LISTENER.onDownloadConfirm(context, scene, infoUrl, new DownloadConfirmCallBack() {
        // The flag belongs to one wrapper, and a new wrapper is built for each confirm request. So
        // each request reports at most one download click, however often onConfirm runs. A null
        // SDK callback is tolerated in both branches.
        private boolean confirmed = false;

        @Override
        public void onConfirm() {
            if (!confirmed) {
                confirmed = true;
                callVideoAdClickDownload();
            }

            if (downloadConfirmCallBack != null) {
                downloadConfirmCallBack.onConfirm();
            }
        }

        @Override
        public void onCancel() {
            if (downloadConfirmCallBack != null) {
                downloadConfirmCallBack.onCancel();
            }
        }
    });

    private static final class InterstitialAdListener implements UnifiedInterstitialADListener {
        final GDTInterstitialAdapter adapter;

        InterstitialAdListener(GDTInterstitialAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onADReceive() {
            // Only the bid price is reported here; load success waits for onRenderSuccess.
            if (this.adapter.interstitialAd != null && this.adapter.getBiddingType() == 1) {
                int eCpm = this.adapter.interstitialAd.getECPM();
                SigmobLog.i(this.adapter.logTag + "---onADReceive() eCpm: " + eCpm);
                this.adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(eCpm)));
            }

        }

        @Override
        public final void onRenderSuccess() {
            SigmobLog.i(this.adapter.logTag + "---onRenderSuccess() " + (this.adapter.getServerExtra() != null ? this.adapter.getServerExtra().get("placementId") : ""));
            // The flag is set before load success is reported, so isReady already returns true for
            // listeners of that success. It is also set before the download-confirm listener is
            // attached, which happens only when needDownloadConfirm is true.
            this.adapter.isRendered = true;
            if (this.adapter.interstitialAd != null && this.adapter.needDownloadConfirm) {
                this.adapter.interstitialAd.setDownloadConfirmListener(this.adapter.downloadConfirmListener);
            }

            this.adapter.callLoadSuccess(this.adapter.interstitialAd);
        }

        @Override
        public final void onRenderFail() {
            SigmobLog.i(this.adapter.logTag + "---onRenderFail() " + (this.adapter.getServerExtra() != null ? this.adapter.getServerExtra().get("placementId") : ""));
            WMAdapterError error;
            // A render failure after a successful render counts as a playback error; before one,
            // it counts as a load failure.
            if (this.adapter.isRendered) {
                error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "onRenderFail");
                this.adapter.callVideoAdPlayError(error);
            } else {
                error = new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onRenderFail");
                this.adapter.callLoadFail(error);
            }

        }

        @Override
        public final void onVideoCached() {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onVideoCached()");
        }

        @Override
        public final void onNoAD(AdError adError) {
            SigmobLog.i(this.adapter.logTag + "---onNoAD() " + (this.adapter.getServerExtra() != null ? this.adapter.getServerExtra().get("placementId") : "") + " " + adError.getErrorMsg());
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onNoAD " + adError.getErrorCode() + ":" + adError.getErrorMsg());
            WMAdapterError wmAdapterError = new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg());
            // As in onRenderFail, the rendered flag picks play error or load failure, and only the
            // load path sets hasLoadFailed. The detail code comes from the SDK message.
            if (this.adapter.isRendered) {
                this.adapter.callVideoAdPlayError(wmAdapterError);
            } else {
                this.adapter.hasLoadFailed = true;
                this.adapter.callLoadFail(wmAdapterError);
            }

        }

        @Override
        public final void onADOpened() {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADOpened()");
        }

        @Override
        public final void onADExposure() {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADExposure()");
            this.adapter.callVideoAdShow();
        }

        @Override
        public final void onADClosed() {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADClosed()");
            // The isPlaying guard keeps this close and the activity-destroy path in onDestroy from
            // both reporting it.
            if (this.adapter.isPlaying) {
                this.adapter.isPlaying = false;
                this.adapter.callVideoAdClosed();
            }

        }

        @Override
        public final void onADClicked() {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADClicked()");
            this.adapter.callVideoAdClick();
        }

        @Override
        public final void onADLeftApplication() {
            SigmobLog.i(this.adapter.getClass().getSimpleName() + " onADLeftApplication()");
        }
    }
}
