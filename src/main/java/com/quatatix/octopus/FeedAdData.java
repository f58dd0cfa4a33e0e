package com.quatatix.octopus;

import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.widget.ViewInteractionListener;
import com.octopus.ad.NativeAdResponse;

/**
 * One loaded Octopus feed ad: the SDK renders it, so binding puts the SDK's own view, with its
 * close button, into the host's view instead of tracking the host's layout.
 */
public class FeedAdData extends NativeAdData {

    FeedAdData(OctopusNativeAdAdapter adapter, NativeAdResponse response) {
        super(adapter, response);
    }

    @Override
    public void bindViewForInteraction(View view, ViewInteractionListener listener) {
        // The listener is stored so the response's events reach the host. The view must be a
        // ViewGroup or the cast throws.
        this.listener = listener;
        ((ViewGroup) view).addView(response.getNativeView());
    }
}
