package com.quatatix.gromore;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivatb.widget.ViewInteractionListener;

/**
 * The feed ad of a splash, interstitial or banner adapter. The banner hands it to the host's
 * BannerViewManager; splash and interstitial show it here, in the container or, without one, over
 * the activity's content, with a close button (content description "close"). A splash also closes
 * when its countdown ends.
 */
public class FeedAdHolder extends FeedNativeAd {
    /**
     * The splash countdown, in milliseconds: 5 seconds.
     */
    static final long SPLASH_MILLIS = 5000;
    final int channelId;

    public FeedAdHolder(TTFeedAd ad, int channelId) {
        super(ad);
        this.channelId = channelId;
    }

    /**
     * Each SDK download event goes to listener unchanged. listener must not be null.
     */
    public void setDownloadListener(final AppDownloadListener listener) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                listener.onIdle();
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                listener.onDownloadFinished(totalBytes, fileName, appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                listener.onInstalled(fileName, appName);
            }
        });
    }

    public void show(Activity activity, ViewGroup container, final ViewInteractionListener listener) {
        // Without a container, the view is laid over the activity's content view.
        final ViewGroup parent = container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
        final LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        // Children come in this order: title, description, then the close text at index 2. The
        // lines below rely on that index.
        for (String text : new String[]{getTitle(), getDesc(), "x"}) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            view.addView(textView);
        }
        // The close button and the splash countdown each close the ad, whichever comes first.
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                // The parent check makes close act once. A click after the countdown, or the
                // countdown after a click, finds the view gone and reports no second close.
                if (view.getParent() == parent) {
                    parent.removeView(view);
                    listener.onAdClose();
                }
            }
        };
        view.getChildAt(2).setContentDescription("close");
        view.getChildAt(2).setOnClickListener(v -> close.run());
        // The countdown closes the ad only when there is a container.
        if (container != null) {
            view.postDelayed(close, SPLASH_MILLIS);
        }
        bindViewForInteraction(view, listener);
        parent.addView(view);
    }
}
