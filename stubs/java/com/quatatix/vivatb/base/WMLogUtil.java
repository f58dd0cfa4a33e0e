// Stand-in for the mediation host's adapter log helper: logs like SigmobLog.
package com.quatatix.vivatb.base;

import android.util.Log;

import com.quatatix.vivacn.logger.SigmobLog;

public class WMLogUtil {
    public static void i(String msg) {
        SigmobLog.i(msg);
    }

    public static void d(String msg) {
        Log.d(SigmobLog.TAG, msg);
    }

    public static void e(String msg) {
        SigmobLog.e(msg);
    }
}
