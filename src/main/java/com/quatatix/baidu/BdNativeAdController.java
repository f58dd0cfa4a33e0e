package com.quatatix.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.Map;

/**
 * A feed ad (NativeResponse) as the host's native ad data. Registered views report the ad's exposure and
 * clicks, and it shows the ad as a splash in a container until it is skipped.
 */
class BdNativeAdController extends WMNativeAdData {
    private final NativeResponse nativeResponse;
    private View shownView;

    /**
     * context, channelId and extra are accepted but not kept.
     */
    BdNativeAdController(Context context, NativeResponse nativeResponse, int channelId, Map extra) {
        this.nativeResponse = nativeResponse;
    }

    @Override
    public String getTitle() {
        return nativeResponse.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeResponse.getDesc();
    }

    @Override
    public void bindViewForInteraction(View view, ViewInteractionListener listener) {
        // Exposure and clicks reach the given listener as onAdShow and onAdClick.
        nativeResponse.registerViewForInteraction(view, new NativeResponse.AdInteractionListener() {
            @Override
            public void onADExposed() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }
        });
    }

    /**
     * Puts the ad's title and a skip control into container; the skip takes the ad off again and
     * reports the close.
     */
    void show(Activity activity, ViewGroup container, ViewInteractionListener listener) {
        LinearLayout view = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText(getTitle());
        TextView skip = new TextView(activity);
        skip.setText("skip");
        skip.setContentDescription("close");
        // Removes the view and reports the close. shownView stays set, which destroy tolerates by
        // checking the parent.
        skip.setOnClickListener(v -> {
            container.removeView(view);
            listener.onAdClose();
        });
        view.addView(title);
        view.addView(skip);
        container.addView(view);
        // Kept so destroy can take the view off if the ad is still shown.
        shownView = view;
        // Only the title is registered, so exposure and clicks count on it and not on the skip
        // control.
        bindViewForInteraction(title, listener);
    }

    @Override
    public void destroy() {
        // Does nothing once the ad is skipped or was never shown, since the view then has no
        // parent.
        if (shownView != null && shownView.getParent() != null) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
    }
}
