// Stand-in for the mediation host's listener of a native ad rendered as a banner.
package com.quatatix.vivatb.widget;

import android.view.View;

import com.quatatix.vivatb.base.WMAdapterError;

public interface BannerViewInteractionListener extends ViewInteractionListener {
    void onAdRenderSuccess(View view);

    void onAdRenderError(WMAdapterError error);
}
