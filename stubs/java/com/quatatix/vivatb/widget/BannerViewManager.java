// Stand-in for the mediation host's banner renderer: lays a native ad's title and description out
// as a banner view with a close button (content description "close"), binds it to the ad and reports the view to the listener.
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.Map;

public class BannerViewManager {
    private final Context context;
    private final int width;
    private final int height;
    private final WMNativeAdData adData;
    private final BannerViewInteractionListener listener;

    public BannerViewManager(Context context, int width, int height, WMNativeAdData adData, Map<String, Object> extras,
                             BannerViewInteractionListener listener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.adData = adData;
        this.listener = listener;
    }

    public void render() {
        if (adData == null) {
            listener.onAdRenderError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "no ad to render"));
            return;
        }
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        for (String text : new String[]{adData.getTitle(), adData.getDesc()}) {
            TextView textView = new TextView(context);
            textView.setText(text);
            view.addView(textView);
        }
        TextView close = new TextView(context);
        close.setText("x");
        close.setContentDescription("close");
        close.setOnClickListener(v -> listener.onAdClose());
        view.addView(close);
        adData.bindViewForInteraction(view, listener);
        listener.onAdRenderSuccess(view);
    }
}
