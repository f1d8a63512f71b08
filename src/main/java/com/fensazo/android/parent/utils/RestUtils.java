/*
 * Tracks screen time against stored rest and sleep rules, keeping timestamps in app preferences.
 * setStartTime marks entry to the foreground, and setRestTime adds the session to the saved use
 * seconds on leaving. On return, updateRestInfo either clears everything after a long enough
 * absence or counts the absence toward a rest already under way. The is* checks read the same keys
 * to decide whether a rest or night screen should show, while resetRestTime and removeAllTime
 * restart the counters.
 */
package com.fensazo.android.parent.utils;

import android.app.Activity;
import android.content.Context;

import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;

import java.util.Calendar;
import java.util.List;

/**
 * 休息、睡眠规则。时间长度以秒计：
 * key_current_start_time 本次进入前台的时间（毫秒），key_last_start_time 上次退到后台/启动的时间（毫秒），
 * key_use_time_length 之前累计的使用时长，key_rest_time_length 已休息的时长
 */
public class RestUtils {

    /**
     * 记录开始时间
     */
    public static void setStartTime(Context context) {
        SharedPreApp.getInstance().put(context, SharedPreApp.KEY_CURRENT_START_TIME, System.currentTimeMillis());
    }

    /**
     * 退到后台：把本次使用时长累计起来
     */
    public static void setRestTime(Context context) {
        // The start time is left as is, so setStartTime must run again on return or the same
        // session would be counted twice.
        SharedPreApp.getInstance().put(context, SharedPreApp.KEY_USE_TIME_LENGTH, getUseAllTime(context));
    }

    /**
     * 回到前台：离开的时间够休息时长则清空计时，休息中则离开的时间也算作休息
     */
    public static void updateRestInfo(Context context) {
        long intervalTime = getIntervalTime(context);
        RestBean restBean = SharedPreApp.getInstance().getRestTime(context);
        // The default 0 is an Integer, so the rest length must always be stored as an int.
        int restTimeLength = (int) SharedPreApp.getInstance().get(context, SharedPreApp.KEY_REST_TIME_LENGTH, 0);
        // With restMinute 10 the limit is 600 seconds: 700 seconds away clears all timing, while
        // 300 seconds away adds to a rest already under way.
        if (intervalTime >= restBean.getRestMinute() * 60) {
            removeAllTime(context);
        } else if (restTimeLength > 0) {
            // Time away counts as rest only once a rest has started, that is, when the stored
            // length is above 0.
            SharedPreApp.getInstance().put(context, SharedPreApp.KEY_REST_TIME_LENGTH, (int) intervalTime + restTimeLength);
        }
    }

    /**
     * 累计使用时长（秒）= 之前累计的 + 本次进入前台以来的
     */
    public static long getUseAllTime(Context context) {
        long useTime = (long) SharedPreApp.getInstance().get(context, SharedPreApp.KEY_USE_TIME_LENGTH, 0L);
        // With no start time stored, the default is now, so the current session adds 0 seconds.
        long startTime = (long) SharedPreApp.getInstance().get(context, SharedPreApp.KEY_CURRENT_START_TIME, System.currentTimeMillis());
        // For example, 1200 saved seconds plus a start 90,500 ms ago gives 1200 + 90 = 1290, since
        // integer division drops part seconds.
        return useTime + (System.currentTimeMillis() - startTime) / 1000;
    }

    /**
     * 距上次退到后台（或启动）多少秒
     */
    public static Long getIntervalTime(Context context) {
        long lastTime = (long) SharedPreApp.getInstance().get(context, SharedPreApp.KEY_LAST_START_TIME, 0L);
        // With no last time stored, the default 0 makes the interval the whole epoch in seconds,
        // which passes any rest limit.
        return (System.currentTimeMillis() - lastTime) / 1000;
    }

    /**
     * 已休息的加上离开的时间是否够休息时长
     */
    public static boolean isRestComplete(long intervalTime, RestBean restBean, Context context) {
        int restTimeLength = (int) SharedPreApp.getInstance().get(context, SharedPreApp.KEY_REST_TIME_LENGTH, 0);
        // For example, 240 seconds already rested plus 400 away meets a 10-minute rule, since 640
        // >= 600.
        return restTimeLength + intervalTime >= restBean.getRestMinute() * 60;
    }

    /**
     * 当前时间是否在入睡和起床时间之间（可跨零点）
     */
    public static boolean isNightShow(RestBean restBean) {
        if (restBean == null) return false;
        int sleep = toMinute(restBean.getSleepDate());
        int getUp = toMinute(restBean.getGetupDate());
        // An unreadable time, or the same sleep and wake time, turns the night check off.
        if (sleep < 0 || getUp < 0 || sleep == getUp) return false;
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // A window inside one day: 13:00 to 15:00 covers minutes 780 to 899.
        if (sleep < getUp) {
            return now >= sleep && now < getUp;
        }
        // A window across midnight: 22:00 to 07:00 is 1320 and 420, so 23:30 (1410) and 06:00
        // (360) match but 12:00 (720) does not.
        return now >= sleep || now < getUp;
    }

    /**
     * 使用时长超过可使用时长，或正在休息
     */
    public static boolean isRestShow(RestBean restBean, Context context) {
        if (restBean == null) return false;
        int restTimeLength = (int) SharedPreApp.getInstance().get(context, SharedPreApp.KEY_REST_TIME_LENGTH, 0);
        // A rest already under way is enough by itself; otherwise, with useMinute 30, the screen
        // shows from 1800 seconds of use.
        return restTimeLength > 0 || getUseAllTime(context) >= restBean.getUseMinute() * 60;
    }

    /**
     * 当前最上层的界面是否是其中之一
     */
    public static boolean isAllActivityTop(Context context, List<Class> classes) {
        Activity activity = AppApplication.getInstance().getCurrentActivity();
        // The match is on the exact class, so a subclass of a listed activity does not count.
        return activity != null && classes.contains(activity.getClass());
    }

    /**
     * 重新开始计算使用时长
     */
    public static void resetRestTime(Context context) {
        SharedPreApp.getInstance().put(context, SharedPreApp.KEY_USE_TIME_LENGTH, 0L);
        // Resetting the start time as well stops the old session from refilling the cleared use
        // length.
        setStartTime(context);
    }

    /**
     * 清空使用和休息的计时
     */
    public static void removeAllTime(Context context) {
        // The rest length goes back to an int 0, the same type it is read with.
        SharedPreApp.getInstance().put(context, SharedPreApp.KEY_REST_TIME_LENGTH, 0);
        resetRestTime(context);
    }

    /**
     * "22:00" -> 1320，格式不对返回 -1
     */
    private static int toMinute(String time) {
        try {
            String[] s = time.split(":");
            // Only the first two fields are read, so "22:00:30" also gives 1320; a missing colon,
            // null input or a non-number lands in the catch.
            return Integer.parseInt(s[0].trim()) * 60 + Integer.parseInt(s[1].trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
