// Stand-in for the Octopus SDK's loaded ad: its view reports exposure once it is attached to a
// window, a click on it as a click and a click on its close button as a close.
package com.octopus.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.octopus.ad.internal.nativead.NativeAdEventListener;

public class NativeAdResponse {
    private final Context context;
    private final int price;
    private NativeAdEventListener listener;
    private View nativeView;

    NativeAdResponse(Context context, int price) {
        this.context = context;
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public View getNativeView() {
        if (nativeView == null) {
            FrameLayout view = new FrameLayout(context);
            TextView close = new TextView(context);
            close.setText("×");
            view.addView(close);
            view.setOnClickListener(v -> listener.onAdClick());
            close.setOnClickListener(v -> listener.onAdClose());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    listener.onADExposed();
                }

                public void onViewDetachedFromWindow(View v) {
                }
            });
            nativeView = view;
        }
        return nativeView;
    }
}
