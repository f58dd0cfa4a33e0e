// Stand-in for the Octopus SDK's loaded ad: a title and description for an app that lays the ad
// out itself, or the SDK's own view. A bound view reports exposure once it is attached to a
// window and a click on it as a click; the SDK's view also has a close button (content description
// "close").
package com.octopus.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.octopus.ad.internal.nativead.NativeAdEventListener;

public class NativeAdResponse {
    private final Context context;
    private final String placementId;
    private final int price;
    private NativeAdEventListener listener;
    private View nativeView;

    NativeAdResponse(Context context, String placementId, int price) {
        this.context = context;
        this.placementId = placementId;
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return "Ad " + placementId;
    }

    public String getDescription() {
        return "Sponsored content for placement " + placementId;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void bindView(View view) {
        view.setOnClickListener(v -> listener.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                listener.onADExposed();
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getNativeView() {
        if (nativeView == null) {
            FrameLayout view = new FrameLayout(context);
            TextView close = new TextView(context);
            close.setText("×");
            close.setContentDescription("close");
            close.setOnClickListener(v -> listener.onAdClose());
            view.addView(close);
            bindView(view);
            nativeView = view;
        }
        return nativeView;
    }
}
