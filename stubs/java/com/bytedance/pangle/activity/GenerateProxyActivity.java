// Stand-in for the ByteDance SDK's plugin proxy activity, in which the SDK shows full-screen ads.
package com.bytedance.pangle.activity;

import android.app.Activity;

public class GenerateProxyActivity extends Activity {
}
