// Stand-in for the GDT SDK's listener of a bound native ad view.
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
