/*
 * Reads the platform's navigation_bar_height dimension, found by name through getIdentifier at
 * runtime, and converts it to whole pixels for the current screen.
 */
package com.obletia.util;

import android.content.Context;
import android.content.res.Resources;

public class NavigationBarUtil {

    // 导航栏高度（px），系统没有该尺寸时为0
    public static int getNavigationBarHeightPx(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
