/*
 * Static helpers read the application's display metrics fresh on each call and convert dp to
 * pixels. The status-bar height comes from system resources instead.
 */
package com.valravia.intelligent.debug.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.valravia.intelligent.debug.ApplicationContext;

public class ScreenUtil {

    public static int getScreenWidth() {
        Resources resources = ApplicationContext.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        Resources resources = ApplicationContext.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float getScreenDesnsity() {
        Resources resources = ApplicationContext.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    public static int dip2px(float dpValue) {
        float scale = getScreenDesnsity();
        // The code rounds half up by adding 0.5 before the int cast. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // If no such resource exists, the identifier is 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

}
