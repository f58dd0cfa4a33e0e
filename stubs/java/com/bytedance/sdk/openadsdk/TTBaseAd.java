// Stand-in for the part the ByteDance SDK's loaded ads share: code id, media extra info (price and
// request id), mediation manager, destroy, and the bidding result the adapter sends (kept in
// bidResult as "win:price" or "loss:price:reason:bidder").
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.HashMap;
import java.util.Map;

public abstract class TTBaseAd<M extends MediationBaseManager> {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int requests;

    public final String codeId;
    public boolean destroyed;
    public boolean shown;
    public String bidResult;
    private final M manager;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    TTBaseAd(String codeId, M manager) {
        this.codeId = codeId;
        this.manager = manager;
        manager.ad = this;
        mediaExtraInfo.put("price", TTAdSdk.price);
        mediaExtraInfo.put("request_id", codeId + "-" + (++requests));
    }

    public M getMediationManager() {
        return manager;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void win(double price) {
        bidResult = "win:" + price;
    }

    public void loss(double price, String reason, String winBidder) {
        bidResult = "loss:" + price + ":" + reason + ":" + winBidder;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The view shows the ad: onShow runs once it is on screen, onClick on each click. */
    void bindView(View view, Runnable onShow, Runnable onClick) {
        view.setOnClickListener(v -> onClick.run());
        if (view.isAttachedToWindow()) {
            MAIN.post(onShow);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
