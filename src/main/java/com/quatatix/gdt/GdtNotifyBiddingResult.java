package com.quatatix.gdt;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.GdtAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the host's bidding outcome to the GDT ad as a win or loss notice.
 */
public class GdtNotifyBiddingResult {

    /**
     * The notice for GDT: the host's bidding info, with this channel's entries laid over it, in
     * GDT's keys.
     */
    public static HashMap<String, Object> notifyMap(boolean isWin, Map<String, Object> info, WMAdBaseAdapter adapter) {
        // The out map is built first because the channel step takes it along with the raw info.
        Map<String, Object> out = WMBidUtil.getBidInfoToOut(isWin, info);
        Map<String, Object> channelInfo = WMBidUtil.getBidInfoWithChannel(adapter.getChannelId(), isWin, info, out);
        // Copied into a new HashMap, so the notice gets a map of its own.
        return new HashMap<>(GDTAdapterProxy.<Object>castBiddingInfo(isWin, channelInfo));
    }

    /**
     * Without an ad, nothing reaches GDT.
     */
    public static void notifyBiddingResult(boolean isWin, Map<String, Object> info, GdtAd ad, WMAdBaseAdapter adapter) {
        // adapter must not be null even here, since its class name goes into the log.
        if (ad == null) {
            SigmobLog.i(adapter.getClass().getSimpleName() + " notifyBiddingResult: no ad");
            return;
        }
        HashMap<String, Object> map = notifyMap(isWin, info, adapter);
        if (isWin) {
            ad.sendWinNotification(map);
        } else {
            ad.sendLossNotification(map);
        }
    }

    /**
     * A native adapter that passes no ad has its loaded native ads notified.
     */
    public static void notifyNativeBiddingResult(boolean isWin, Map<String, Object> info, NativeUnifiedADData ad, WMAdBaseAdapter adapter) {
        // Each item of the native list must be a GdtAdController, or the cast throws. A null list
        // sends nothing but still returns.
        if (ad == null && adapter instanceof WMCustomNativeAdapter) {
            List<WMNativeAdData> list = ((WMCustomNativeAdapter) adapter).getNativeAdDataList();
            if (list != null) {
                for (WMNativeAdData data : list) {
                    notifyBiddingResult(isWin, info, ((GdtAdController) data).adData, adapter);
                }
            }
            return;
        }
        // Also reached by a non-native adapter with no ad, which only logs.
        notifyBiddingResult(isWin, info, ad, adapter);
    }
}
