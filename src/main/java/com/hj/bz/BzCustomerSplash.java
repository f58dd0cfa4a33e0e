/*
 * Adapts a third-party splash ad to the framework's custom splash adapter. loadAd measures the
 * screen, converts it to density-independent size, builds the SDK splash ad with this instance as
 * listener and starts loading at that size. SDK callbacks set isReady and are forwarded as splash
 * notifications. showAd places the ad into the container the caller passes, so loadAd must come
 * first.
 */
package com.hj.bz;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.Map;

public class BzCustomerSplash extends WMCustomSplashAdapter implements AdListener {

    private String TAG = getClass().getSimpleName();
    private boolean isReady = false;

    private SplashAd splashAd;

    /**
     * An Activity gives its window's default display metrics. Any other Context falls back to the
     * resource display metrics; both return {width, height} in pixels.
     */
    private int[] getScreenSize(Context context) {
        int[] screenSize = new int[2];
        if (!(context instanceof Activity)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
        } else {
            Activity activity = (Activity) context;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        }
        return screenSize;
    }

    private void load(Context context, String ssPid) {
        int[] screenSize = getScreenSize(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels are divided by density to get dp, truncated. For example, 1080x2340 px at density
        // 3.0 gives a 360x780 ad request.
        int adWidth = (int) (screenSize[0] / density);
        int adHeight = (int) (screenSize[1] / density);
        splashAd = new SplashAd(context, null, ssPid,
                this, 5000L);
        splashAd.loadAd(adWidth, adHeight);
    }

    @Override
    public void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        load(context, (String) serverExtra.get("placementId"));
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map localExtra) {
        // The ad is rendered into the viewGroup given here, not into the one passed to loadAd.
        splashAd.show(viewGroup);
    }

    @Override
    public void destroyAd() {
        // Only the reference is dropped; no SDK destroy method is called on the splash ad.
        if (splashAd != null){
            splashAd = null;
            isReady = false;
        }
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void onAdClicked() {
        Log.d(TAG, "onAdClicked");
        callSplashAdClick();
    }

    @Override
    public void onAdShown() {
        Log.d(TAG, "onAdShown");
        callSplashAdShow();
    }

    @Override
    public void onAdFailedToLoad(int code) {
        Log.d(TAG, "onAdFailedToLoad=" + code);
        callLoadFail(new WMAdapterError(code, "onAdFailedToLoad"));
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded");
        isReady = true;
        // In bidding mode (type 1) the eCPM is reported as a string BidPrice before the
        // load-success notice.
        if (splashAd != null && getBiddingType() == 1)
            callLoadBiddingSuccess(new BidPrice(String.valueOf(splashAd.getECPM())));
        callLoadSuccess();
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        Log.d(TAG, "onAdTick=" + millisUntilFinished);
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "onAdClosed");
        callSplashAdClosed();
    }
}
