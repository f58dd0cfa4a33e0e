// Stand-in for the GDT SDK's full-screen ad screen.
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
