package com.hj.gdt;

import android.content.Context;

import com.qq.e.comm.GdtAd;

/**
 * Re-initialises the GDT channel with an app id before a load.
 */
public class ReLoadUtil {

    /**
     * Initialises GDT with appId, then runs onReady.
     */
    public static void reLoadChannelGdt(Context context, String appId, Runnable onReady) {
        // onReady runs on the caller's thread, right after init returns.
        GdtAd.init(context, appId);
        onReady.run();
    }
}
