package com.quatatix.toutiao;

import com.quatatix.gromore.FeedNativeAd;
import com.quatatix.gromore.NativeAdManager;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

/**
 * Loads the native ads of TouTiaoNativeAdAdapter as com.quatatix.gromore's NativeAdManager does;
 * the load result object prints as the bid price. Bidding results go to every ad of the load.
 */
public class BdNativeAdController extends NativeAdManager {

    public interface BiddingResultListener extends NativeAdManager.NativeLoadListener {
    }

    public BdNativeAdController(String codeId, BiddingResultListener listener) {
        super(codeId, listener);
    }

    /**
     * The media extra info of the first ad; null before a load filled.
     */
    public Map<String, Object> getExtraInfo() {
        // Null when no ads are held. Otherwise only the first ad's media extra info, which must be
        // a FeedNativeAd.
        return getAds().isEmpty() ? null : ((FeedNativeAd) getAds().get(0)).ad.getMediaExtraInfo();
    }

    public List<WMNativeAdData> getAdDataList() {
        return getAds();
    }

    public void win(double price) {
        // The price goes to NativeAdManager's notice as given.
        sendWinNotice(price);
    }

    public void loss(double price, String reason, String winBidder) {
        // Price, reason and winner go on to NativeAdManager unchanged.
        sendLossNotice(price, reason, winBidder);
    }
}
