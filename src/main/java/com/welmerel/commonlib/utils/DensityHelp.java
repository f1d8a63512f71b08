/*
 * Rescales an activity's display metrics so a design 360 dp wide fits the screen. The
 * application's first density and scaled density are saved once and reused, so the user's font
 * scale survives the density change.
 */
package com.welmerel.commonlib.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按设计稿的宽（或高）改界面的 density
 */
public class DensityHelp {

    /**
     * 设计稿的短边，单位 dp
     */
    private static final float DESIGN_SIZE = 360f;

    private static float sAppDensity;
    private static float sAppScaledDensity;

    /**
     * 记录应用原来的 density
     */
    public static void setDensity(Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        sAppDensity = dm.density;
        sAppScaledDensity = dm.scaledDensity;
    }

    /**
     * isWidth 为 true 时按屏幕短边适配，否则按长边
     */
    public static void setOrientationWidth(Activity activity, boolean isWidth) {
        // The application's values are captured on first use if setDensity was never called.
        if (sAppDensity == 0) {
            setDensity(activity.getApplication());
        }
        DisplayMetrics appDm = activity.getApplication().getResources().getDisplayMetrics();
        int shortSide = Math.min(appDm.widthPixels, appDm.heightPixels);
        int longSide = Math.max(appDm.widthPixels, appDm.heightPixels);
        // For example, a 1080 px short side gives 1080 / 360 = 3.0.
        float density = (isWidth ? shortSide : longSide) / DESIGN_SIZE;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        dm.density = density;
        // Keeps the font scale ratio: a scaled density of 2.75 over a density of 2.5 is 1.1, so
        // text uses 3.3.
        dm.scaledDensity = density * (sAppScaledDensity / sAppDensity);
        // densityDpi follows, 3.0 * 160 = 480.
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
