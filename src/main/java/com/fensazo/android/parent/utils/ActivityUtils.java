/*
 * Starts the sleep or rest timer screen and passes the type as an intent extra.
 */
package com.fensazo.android.parent.utils;

import android.content.Context;
import android.content.Intent;

import com.fensazo.android.parent.AppString;
import com.fensazo.android.parent.ui.app.SleepTimerActivity;

public class ActivityUtils {

    /**
     * 打开睡眠/休息界面，type 0 睡眠，1 休息计时；可在广播里调用
     */
    public static void startSleepTimer(Context context, int type) {
        Intent intent = new Intent(context, SleepTimerActivity.class);
        intent.putExtra(AppString.KEY_TYPE, type);
        // NEW_TASK is needed when the context is not an activity, such as a broadcast receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
