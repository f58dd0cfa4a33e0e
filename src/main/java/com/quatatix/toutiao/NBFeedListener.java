/*
 * Turns the result of a feed ad request into a rendered banner for TouTiaoNBAdapter. onError and
 * an empty ad list report a load failure at once. Otherwise the first ad is stored on the adapter,
 * wrapped in a TouTiaoFeedAdHolder and rendered by a BannerViewManager sized from the adapter's
 * width and height. Load success is reported only from the render callback, after the rendered
 * view is stored, and later click, show and close events from the banner go to the adapter's
 * banner callbacks.
 */
package com.quatatix.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.util.List;
import java.util.Map;

final class NBFeedListener implements TTAdNative.FeedAdListener {
    final TouTiaoNBAdapter adapter;
    final String codeId;
    final Context context;
    /**
     * Server-side extras from loadAd, passed unchanged to the BannerViewManager.
     */
    final Map extras;


    NBFeedListener(TouTiaoNBAdapter adapter, String codeId, Context context, Map extras) {
        this.adapter = adapter;
        this.codeId = codeId;
        this.context = context;
        this.extras = extras;
    }

    @Override
    public final void onError(int code, String message) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onError " + code + ":" + message);
        // The error carries the SDK code, a reason that TouTiaoAdapterProxy.getReason derives from
        // the message, and the message itself.
        adapter.callLoadFail(new WMAdapterError(code, TouTiaoAdapterProxy.getReason(message), message));
    }

    @Override
    public final void onFeedAdLoad(List<TTFeedAd> ads) {
        SigmobLog.i(adapter.getClass().getSimpleName() + " onFeedAdLoad()");
        if (ads == null || ads.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    "ads is null or size be 0 " + codeId));
            return;
        }
        // Only the first ad is kept on the adapter, though the whole list is still passed to
        // callLoadSuccess below.
        adapter.feedAd = ads.get(0);
        TouTiaoFeedAdHolder holder = new TouTiaoFeedAdHolder(adapter.feedAd, adapter.getChannelId());

        BannerViewManager viewManager = new BannerViewManager(context, adapter.width, adapter.height,
                holder, extras, new BannerViewInteractionListener() {
            @Override
            public void onAdRenderSuccess(View view) {
                if (view == null) {
                    adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                            "onAdRenderSuccess view is null  " + codeId));
                    return;
                }
                // Stored before any success callback, so isReady, which needs both feedAd and
                // bannerView, already returns true when success is reported.
                adapter.bannerView = view;
                // With bidding type 1 the price comes from the ad's media extra info. A "price"
                // entry of 150 becomes "150", and a missing map or entry gives "0". The bid price
                // is reported before callLoadSuccess.
                if (adapter.getBiddingType() == 1) {
                    Map<String, Object> mediaExtraInfo = adapter.feedAd.getMediaExtraInfo();
                    String price = "0";
                    if (mediaExtraInfo != null) {
                        Object obj = mediaExtraInfo.get("price");
                        if (obj != null) {
                            price = String.valueOf(obj);
                        }
                    }
                    adapter.callLoadBiddingSuccess(new BidPrice(price));
                }
                adapter.callLoadSuccess(ads);
            }

            @Override
            public void onAdRenderError(WMAdapterError adapterError) {
                adapter.callLoadFail(adapterError);
            }

            @Override
            public void onAdClick() {
                adapter.callBannerAdClick();
            }

            @Override
            public void onAdClose() {
                // Detach the banner view from its parent before reporting the close
                try {
                    if (adapter.bannerView != null) {
                        ViewParent parent = adapter.bannerView.getParent();
                        if (parent != null) {
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(adapter.bannerView);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while detaching is only printed, so the close is still reported
                    // below.
                    e.printStackTrace();
                }
                adapter.callBannerAdClosed();
            }

            @Override
            public void onAdShow() {
                adapter.callBannerAdShow();
            }

            @Override
            public void onAdShowError(WMAdapterError showError) {
                adapter.callBannerAdShowError(showError);
            }
        });
        viewManager.render();
    }
}
