// Stand-in for the GDT SDK's banner view: loadAD fills it with the ad and a close button
// (content description "close"); it reports exposure once it is attached to a window, a click on
// the ad and a close from the button.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.GdtAd;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
    private final GdtAd ad;
    private final UnifiedBannerADListener listener;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.ad = new GdtAd(posId);
        this.listener = listener;
    }

    public void loadAD() {
        ad.request(() -> {
            TextView content = new TextView(getContext());
            content.setText("banner " + ad.getExtraInfo().get("request_id"));
            content.setOnClickListener(v -> listener.onADClicked());
            addView(content);
            TextView close = new TextView(getContext());
            close.setText("x");
            close.setContentDescription("close");
            close.setOnClickListener(v -> listener.onADClosed());
            addView(close);
            listener.onADReceive();
        }, listener::onNoAD);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad.isValid() && !exposed) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public boolean isValid() {
        return ad.isValid();
    }

    public void destroy() {
        ad.destroy();
    }

    public int getECPM() {
        return ad.getECPM();
    }

    public Map<String, Object> getExtraInfo() {
        return ad.getExtraInfo();
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        ad.setDownloadConfirmListener(listener);
    }

    public void sendWinNotification(Map<String, Object> info) {
        ad.sendWinNotification(info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        ad.sendLossNotification(info);
    }
}
