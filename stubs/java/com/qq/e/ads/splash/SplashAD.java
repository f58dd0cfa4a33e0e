// Stand-in for the GDT SDK's splash: fetchAdOnly loads it (valid for 30 minutes), showAd puts it
// into the container, reports present and exposure, and dismisses it after GdtAd.playMillis.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.GdtAd;

public class SplashAD extends GdtAd {
    private final Context context;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        super(posId);
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        request(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000), listener::onNoAD);
    }

    public void showAd(ViewGroup container) {
        TextView view = new TextView(context);
        view.setText("splash " + posId);
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view);
        post(0, () -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        post(playMillis, () -> {
            listener.onADTick(0);
            container.removeView(view);
            listener.onADDismissed();
        });
    }
}
