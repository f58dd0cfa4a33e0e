// Stand-in for the ByteDance SDK's entry point. Its loader answers on the main thread: an empty
// code id or fill = false gives the listener's error, otherwise adCount ads of the format. The
// static fields are the stand-in's settings.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class TTAdSdk {
    /** Whether a load with a code id fills. */
    public static boolean fill = true;
    /** The price ("price" in the media extra info) and eCPM every ad carries. */
    public static String price = "120";
    /** Whether feed ads come network-rendered (MediationNativeManager.isExpress). */
    public static boolean express = false;
    /** The image mode feed ads report (TTFeedAd.getImageMode). */
    public static int imageMode = TTFeedAd.IMAGE_MODE_LARGE;

    /**
     * The ByteDance SDK hands out its loader through TTAdSdk.getAdManager().createAdNative, not a
     * static on TTAdSdk.
     */
    public static TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
                answer(slot, listener::onError, () -> listener.onFeedAdLoad(ads(slot, TTFeedAd::new)));
            }

            @Override
            public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                answer(slot, listener::onError, () -> listener.onNativeExpressAdLoad(ads(slot, TTNativeExpressAd::new)));
            }

            @Override
            public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
                answer(slot, (code, msg) -> listener.onSplashLoadFail(new CSJAdError(code, msg)), () -> {
                    CSJSplashAd ad = new CSJSplashAd(slot.getCodeId());
                    listener.onSplashLoadSuccess(ad);
                    listener.onSplashRenderSuccess(ad);
                });
            }

            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                answer(slot, listener::onError, () -> {
                    TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached();
                    listener.onRewardVideoCached(ad);
                });
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
                answer(slot, listener::onError, () -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId())));
            }
        };
    }

    private static void answer(AdSlot slot, BiConsumer<Integer, String> error, Runnable filled) {
        TTBaseAd.MAIN.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                error.accept(40006, "code id is empty");
            } else if (!fill) {
                error.accept(20001, "no fill");
            } else {
                filled.run();
            }
        });
    }

    private static <T> List<T> ads(AdSlot slot, Function<String, T> create) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
            ads.add(create.apply(slot.getCodeId()));
        }
        return ads;
    }
}
