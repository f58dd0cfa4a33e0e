package com.quatatix.sigmob;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.Map;

/**
 * A network native ad (WindNativeAdData) as the host's native ad data. Its bound views report the
 * ad's exposure and clicks, also to the native adapter that loaded it, and it shows itself as an
 * interstitial or a splash.
 */
public class SigAdWrapper extends WMNativeAdData {
    private final WindNativeAdData nativeAdData;
    /**
     * The view show() built, kept for destroy(). The close control leaves it set, but once it is
     * detached destroy() skips it.
     */
    private View shownView;
    /** The native adapter that loaded the ad; null for the ad of a splash or interstitial. */
    WMCustomNativeAdapter adapter;

    public SigAdWrapper(WindNativeAdData nativeAdData, int channelId) {
        this.nativeAdData = nativeAdData;
    }

    @Override
    public String getTitle() {
        return nativeAdData.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeAdData.getDesc();
    }

    @Override
    public void bindViewForInteraction(View view, ViewInteractionListener listener) {
        nativeAdData.bindViewForInteraction(view, new WindNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed() {
                listener.onAdShow();
                if (adapter != null) {
                    adapter.callNativeAdShow(SigAdWrapper.this);
                }
            }

            @Override
            public void onADClicked() {
                listener.onAdClick();
                if (adapter != null) {
                    adapter.callNativeAdClick(SigAdWrapper.this);
                }
            }
        });
    }

    public void setAppDownloadListener(AppDownloadListener listener) {
        // Only download progress is passed on; nothing reports a finished download here.
        nativeAdData.setDownloadListener(listener::onDownloadActive);
    }

    /**
     * Shows the ad in container (a splash), or over the activity's content when container is null
     * (an interstitial). Its close control takes it off again and reports the close.
     */
    public void show(Activity activity, ViewGroup container, ViewInteractionListener listener) {
        // No container means an interstitial over the activity's content.
        ViewGroup parent = container != null ? container : activity.findViewById(android.R.id.content);
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        // Title, description and the close mark, in that order. The close control must stay the
        // third child, index 2.
        for (String text : new String[]{getTitle(), getDesc(), "x"}) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            view.addView(textView);
        }
        view.getChildAt(2).setContentDescription("close");
        view.getChildAt(2).setOnClickListener(v -> {
            // Removed from the parent captured above, then the close is reported, so the listener
            // finds it gone.
            parent.removeView(view);
            listener.onAdClose();
        });
        parent.addView(view);
        shownView = view;
        // Bound after adding, so the whole shown view reports exposure and clicks to listener, and
        // to adapter when it is set.
        bindViewForInteraction(view, listener);
    }

    public Map<String, String> getMediaExtraOption() {
        return nativeAdData.getSaasOptions();
    }

    @Override
    public void destroy() {
        if (shownView != null && shownView.getParent() != null) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        // The network ad is destroyed even when nothing was shown.
        nativeAdData.destroy();
    }
}
