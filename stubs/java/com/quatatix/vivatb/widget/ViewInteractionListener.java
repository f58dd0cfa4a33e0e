// Stand-in for the mediation host's listener of a shown native ad view.
package com.quatatix.vivatb.widget;

import com.quatatix.vivatb.base.WMAdapterError;

public interface ViewInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdShowError(WMAdapterError error);
}
