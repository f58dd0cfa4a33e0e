/*
 * Exposes native ads to the mediation layer by delegating loading and state to a
 * GdtNativeAdManager, which calls back into this adapter through GdtNativeAdListener. loadAd
 * creates a new manager for each load and starts it. The manager reports either a list of
 * WMNativeAdData with an eCPM or an error, and later reports exposure, click and render failure
 * per item; these are forwarded to the native callbacks. Readiness, the ad list, resume and
 * destroy all go through the current manager.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广点通自渲染原生广告 聚合平台集成代码自定义适配器
 */
public class GDTNativeAdAdapter extends WMCustomNativeAdapter implements GdtNativeAdManager.GdtNativeAdListener {
    
	/**
	 * Replaced on every loadAd and null before the first load.
	 */
	private GdtNativeAdManager nativeAdManager;
    
    @Override
    public void destroyAd() {
    	
    	if (nativeAdManager != null) {
    		nativeAdManager.destroy();
    	}
    }
    
    @Override
    public void onResume(Activity activity) {
    	
    	if (nativeAdManager != null) {
    		nativeAdManager.onResume(activity);
    	}
    }
    
	@Override
	public void loadAd(Context context, Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
		
		String mediaPlacementId = GDTAdapterProxy.getAdUnitIdFromMap(serverExtra);
		// This adapter is passed as the listener, so load results and ad events come back through
		// the callbacks below.
		nativeAdManager = new GdtNativeAdManager(mediaPlacementId, serverExtra, this);
        nativeAdManager.loadNativeAd(context);
	}

	@Override
	public void notifyBiddingResult(boolean success, final String price, final Map<String, Object> info) {
		SigmobLog.i(this.getClass().getSimpleName() + "---notifyBiddingResult:" + success + ":" + price);
		try {
			// Passes null as the ad object, and any exception from the notifier is printed instead
			// of reaching the caller.
			GdtNotifyBiddingResult.notifyNativeBiddingResult(success, info, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
    public List<WMNativeAdData> getNativeAdDataList() {
        // Returns null before any load.
        if (nativeAdManager != null) {
            return nativeAdManager.getNativeAdDataList();
        }
        return null;
    }

	@Override
	public boolean isReady() {
		
		// Any Throwable from the manager is swallowed and treated as not ready.
		try {
			if (nativeAdManager != null) {
				
				return nativeAdManager.isReady();
			}
		} catch (Throwable e) {
			
		}
		
		return false;
	}

	@Override
	public void gdtNoadNotify(String errorCode, HashMap<String, Object> options) {
		GdtUtil.noAdReplace(errorCode, options);
	}

	@Override
	public Map<String, Object> getMediaExtraOption() {
		return nativeAdManager.getMediaExtraOption();
	}



	@Override
	public void onADExposure(WMNativeAdData nad) {
		
		callNativeAdShow(nad);
	}

	@Override
	public void onRenderFail(WMNativeAdData nad, WMAdapterError error) {
		
		callNativeAdShowError(nad, error);
	}

	@Override
	public void onADClicked(WMNativeAdData nad) {
		
		callNativeAdClick(nad);
	}

	@Override
	public void onNativeAdLoadSuccess(List<WMNativeAdData> list, int ecpm) {
		SigmobLog.i(this.getClass().getSimpleName() + " onNativeAdLoadSuccess:" + ecpm);
		// With bidding type 1 the manager's ecpm is sent as the bid price in string form before
		// success; for example 120 becomes BidPrice("120").
		if (nativeAdManager != null && getBiddingType() == 1) {
			callLoadBiddingSuccess(new BidPrice(ecpm + ""));
		}
		callLoadSuccess(list);
	}

	@Override
	public void onNativeAdFailToLoad(WMAdapterError error) {
		
		SigmobLog.i(this.getClass().getSimpleName() + " onNativeAdFailToLoad:" + error.toString());
		callLoadFail(error);
	}

	@Override
	public String getS2sResultUrl(boolean success, String result, HashMap<String, String> args) {
		WMLogUtil.i(this.getClass().getSimpleName() + "------getS2sResultUrl " + args);
		// A non-empty result template has its macros filled from the bidding info; an empty or
		// null result defers to the base class.
		if (!TextUtils.isEmpty(result)) {
			return GdtUtil.s2sMacroReplace(result, GDTAdapterProxy.castBiddingInfo(success, args));
		} else {
			return super.getS2sResultUrl(success, result, args);
		}

	}
}
