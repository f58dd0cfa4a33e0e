// Stand-in for the mediation host's logger: writes to the Android log under one tag.
package com.quatatix.vivacn.logger;

import android.util.Log;

public class SigmobLog {
    public static final String TAG = "WindMill";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
