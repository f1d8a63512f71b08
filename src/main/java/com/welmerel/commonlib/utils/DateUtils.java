/*
 * Formats a count of seconds as a zero-padded hours:minutes:seconds string.
 */
package com.welmerel.commonlib.utils;

import java.util.Locale;

public class DateUtils {

    /**
     * 秒转成 时:分:秒，例如 3725 -> 01:02:05
     */
    public static String showTimeAll(int seconds) {
        // Negative input shows as 00:00:00, and hours have no cap, so 360000 gives 100:00:00.
        if (seconds < 0) seconds = 0;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
