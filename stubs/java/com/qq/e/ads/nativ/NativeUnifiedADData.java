// Stand-in for the GDT SDK's native ad: title and description, and bindAdToView, which
// reports the view's exposure once it is attached to a window, and its clicks.
package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.comm.GdtAd;

public class NativeUnifiedADData extends GdtAd {
    private final int index;

    NativeUnifiedADData(String posId, int index) {
        super(posId);
        this.index = index;
        filled();
    }

    public String getTitle() {
        return "Ad " + posId + "-" + index;
    }

    public String getDesc() {
        return "Description of ad " + posId + "-" + index;
    }

    /** Whether a click downloads an app: the stand-in's setting GdtAd.appAd. */
    public boolean isAppAd() {
        return appAd;
    }

    /** The stand-in's ads have no video to resume. */
    public void resume() {
    }

    public void bindAdToView(View view, NativeADEventListener listener) {
        view.setOnClickListener(v -> listener.onADClicked());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(0, listener::onADExposed);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
