package com.quatatix.gromore;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the feed ads of a native adapter and wraps each as native ad data: express ads as
 * ExpressNativeAd, vertical videos as DrawNativeAd, the rest as FeedNativeAd. The listener gets the
 * ads with the bid of the first one, and bidding results go to every ad of the load.
 */
public class NativeAdManager implements TTAdNative.FeedAdListener {

    public interface NativeLoadListener {
        void onNativeAdFailToLoad(WMAdapterError error);

        void onNativeAdLoadSuccess(List<WMNativeAdData> ads, Object adObject);
    }

    private final String codeId;
    private final NativeLoadListener listener;
    /**
     * Wrapped ads are appended on each load and kept for destroy and bidding results.
     */
    private final List<WMNativeAdData> ads = new ArrayList<>();

    public NativeAdManager(String codeId, NativeLoadListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd(Context context) {
        TTAdSdk.createAdNative(context).loadFeedAd(GroAdapterProxy.getAdSlot(codeId, 0, 0), this);
    }

    @Override
    public void onError(int code, String message) {
        listener.onNativeAdFailToLoad(new WMAdapterError(code, GroAdapterProxy.getReason(message), message));
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> feedAds) {
        // An empty or null list fails the load.
        if (feedAds == null || feedAds.isEmpty()) {
            listener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + codeId));
            return;
        }
        // listener must be a WMCustomNativeAdapter. Each ad gets it for show and click, and the
        // cast throws otherwise.
        for (TTFeedAd ad : feedAds) {
            // Express is checked first, so an express vertical video becomes an ExpressNativeAd.
            if (ad.getMediationManager().isExpress()) {
                ads.add(new ExpressNativeAd(ad));
            } else if (ad.getImageMode() == TTFeedAd.IMAGE_MODE_VIDEO_VERTICAL) {
                ads.add(new DrawNativeAd(ad));
            } else {
                ads.add(new FeedNativeAd(ad));
            }
            ((FeedNativeAd) ads.get(ads.size() - 1)).adapter = (WMCustomNativeAdapter) listener;
        }
        // Only the first ad's bid is passed, with slot index 0 and fallback 0. Its PriceEntity
        // prints as the price.
        listener.onNativeAdLoadSuccess(ads, PriceUtil.fromBidding(feedAds.get(0), 0, codeId, 0));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<WMNativeAdData> getAds() {
        return ads;
    }

    /**
     * Ready while the first ad is neither shown nor destroyed.
     */
    public boolean isReady() {
        // Only the first ad is checked.
        return !ads.isEmpty() && ((FeedNativeAd) ads.get(0)).ad.getMediationManager().isReady();
    }

    public void destroy() {
        for (WMNativeAdData ad : ads) {
            ad.destroy();
        }
    }

    /**
     * Every ad of the load gets the same price; sendLossNotice passes the same values to each.
     */
    public void sendWinNotice(double price) {
        for (WMNativeAdData ad : ads) {
            ((FeedNativeAd) ad).ad.win(price);
        }
    }

    public void sendLossNotice(double price, String reason, String winBidder) {
        for (WMNativeAdData ad : ads) {
            ((FeedNativeAd) ad).ad.loss(price, reason, winBidder);
        }
    }
}
