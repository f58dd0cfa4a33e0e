// Stand-in for the GDT SDK's native loader: loadData answers with count ads or the SDK's error.
package com.qq.e.ads.nativ;

import com.qq.e.comm.GdtAd;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD extends GdtAd {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(String posId, NativeADUnifiedListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadData(int count) {
        request(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(posId, i));
            }
            listener.onADLoaded(ads);
        }, listener::onNoAD);
    }
}
