/*
 * Handles the native load result for the banner adapter. An error or an empty list is reported as
 * a load failure. Otherwise the listener keeps the first ad, wraps it in an ad holder and has a
 * BannerViewManager render it at the adapter's stored size. Load success is reported only after
 * the render yields a view, so readiness and the bid price follow the rendered view. Banner
 * clicks, shows, show errors and closes are relayed to the adapter's banner callbacks.
 */
package com.quatatix.kuaishou;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.util.List;
import java.util.Map;

final class KuaiShouNBNativeAdListener implements KsLoadManager.NativeAdListener {
    /**
     * The adapter whose fields this listener fills when the load succeeds.
     */
    final KuaiShouNBAdapter adapter;
    final String slotId;
    final Context context;
    /**
     * Server params from loadAd, passed on to the holder and the view manager.
     */
    final Map extras;

    KuaiShouNBNativeAdListener(KuaiShouNBAdapter adapter, String slotId, Context context, Map extras) {
        this.adapter = adapter;
        this.slotId = slotId;
        this.context = context;
        this.extras = extras;
    }

    @Override
    public final void onError(int code, String msg) {
        SigmobLog.i(KuaiShouNBAdapter.class.getSimpleName() + " onError " + code + ":" + msg);

        // The SDK's code and message are passed through unchanged.
        adapter.callLoadFail(new WMAdapterError(code, msg));
    }

    @Override
    public final void onNativeAdLoad(List<KsNativeAd> ads) {
        SigmobLog.i(KuaiShouNBAdapter.class.getSimpleName() + " onNativeAdLoad()");

        // A null list and an empty list both count as failure, with the slot id added to the
        // message.
        if (ads == null || ads.isEmpty()) {
            adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + slotId));
        } else {
            // Only the first ad is used; any others are ignored.
            adapter.nativeAd = ads.get(0);

            KuaiShouAdHolder ksAdHolder = new KuaiShouAdHolder(context, adapter.nativeAd, adapter.getChannelId(), extras);
            BannerViewManager bannerViewManager = new BannerViewManager(context, adapter.bannerWidth, adapter.bannerHeight, ksAdHolder, extras, new BannerViewInteractionListener() {
                @Override
                public final void onAdClick() {
                    adapter.callBannerAdClick();
                }

                @Override
                public final void onAdClose() {
                    // Detach the banner view from its parent before reporting the close
                    try {
                        // A view with no parent is left alone, and an error during removal is
                        // printed while the close is still reported.
                        if (adapter.bannerView != null && adapter.bannerView.getParent() != null) {
                            ViewParent parent = adapter.bannerView.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(adapter.bannerView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.callBannerAdClosed();
                }


                @Override
                public final void onAdRenderError(WMAdapterError error) {
                    // A render failure is reported as a load failure, because load success waits
                    // for the render.
                    adapter.callLoadFail(error);
                }

                @Override
                public final void onAdRenderSuccess(View bannerView) {
                    if (null != bannerView) {
                        adapter.bannerView = bannerView;
                        // For bidding type 1 the price is reported before load success; for
                        // example, an eCPM of 350 becomes the string "350".
                        if (adapter.getBiddingType() == 1) {
                            int bidPrice = adapter.nativeAd.getECPM();
                            adapter.callLoadBiddingSuccess(new BidPrice(String.valueOf(bidPrice)));
                        }
                        // The whole list is passed on, not just the first ad.
                        adapter.callLoadSuccess(ads);
                    } else {
                        adapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null  " + slotId));
                    }
                }

                @Override
                public final void onAdShow() {
                    adapter.callBannerAdShow();
                }


                @Override
                public final void onAdShowError(WMAdapterError error) {
                    adapter.callBannerAdShowError(error);
                }
            });

            // Render results arrive through the listener above.
            bannerViewManager.render();
        }
    }
}
