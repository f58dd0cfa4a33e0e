// Stand-in for the ByteDance SDK's express ad, rendered by the network: render() gives a view with
// a close button (content description "close") that opens the dislike callback; the view reports
// its show once on screen and each click.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTNativeExpressAd extends TTBaseAd<MediationNativeManager> {
    private ExpressAdInteractionListener listener;
    private Activity activity;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public TTNativeExpressAd(String codeId) {
        super(codeId, new MediationNativeManager());
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.activity = activity;
        dislikeCallback = callback;
    }

    /**
     * Unlike the ByteDance SDK, where the close button opens its dislike dialog first, tapping
     * close here calls onSelected at once with position 0 and value "close".
     */
    public void render() {
        MAIN.post(() -> {
            LinearLayout view = new LinearLayout(activity);
            TextView title = new TextView(activity);
            title.setText("Ad " + codeId);
            view.addView(title);
            TextView close = new TextView(activity);
            close.setText("x");
            close.setContentDescription("close");
            close.setOnClickListener(v -> dislikeCallback.onSelected(0, "close", false));
            view.addView(close);
            bindView(view, () -> {
                shown = true;
                listener.onAdShow(view, 1);
            }, () -> listener.onAdClicked(view, 1));
            listener.onRenderSuccess(view, 320, 50);
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
