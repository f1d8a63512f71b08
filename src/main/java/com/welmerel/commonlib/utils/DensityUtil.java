/*
 * Fills a new DisplayMetrics from the window service's default display, giving the screen's width
 * and height in pixels along with its density.
 */
package com.welmerel.commonlib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtil {

    /**
     * 屏幕的宽高（像素）
     */
    public static DisplayMetrics getPhoneScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
