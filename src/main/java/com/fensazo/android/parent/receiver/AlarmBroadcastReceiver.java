/*
 * Reacts to the "Action.Alarm" broadcast by opening the night sleep screen, opening the rest
 * screen, or closing an open SleepTimerActivity. Stored rest settings from SharedPreApp are
 * checked through RestUtils to decide which. Nothing at all happens when no user token is stored
 * or the app is not in the foreground.
 */
package com.fensazo.android.parent.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.ui.app.LogoActivity;
import com.fensazo.android.parent.utils.ActivityUtils;
import com.fensazo.android.parent.utils.RestUtils;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import java.util.ArrayList;
import java.util.List;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Recomputed at the start of every alarm, so no value carries over from an earlier broadcast.
     */
    private boolean isHideRest = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("Action.Alarm".equals(intent.getAction())) {
            Log.i("applicaton", "进入定时器");
            // True stops both screens from opening. It is set while gaming or when an activity
            // from getHideRestActivity is on top.
            isHideRest = AppApplication.getInstance().isGameing || RestUtils.isAllActivityTop(context, getHideRestActivity());
            // Without a stored token the receiver neither opens a screen nor closes one.
            if (TextUtils.isEmpty(SharedPreUser.getInstance().getToken())) {
                return;
            }
            // In the background even the closing branch is skipped.
            if (!AppApplication.isAppFront) {
                return;
            }
            RestBean bean = SharedPreApp.getInstance().getRestTime(context);
            // The night check comes first, so when both the night and rest conditions hold, mode 0
            // wins.
            if (RestUtils.isNightShow(bean) && !isHideRest) {
                // 0: night sleep screen
                ActivityUtils.startSleepTimer(context, 0);
            } else if (RestUtils.isRestShow(bean, context) && !isHideRest) {
                // 1: rest screen
                ActivityUtils.startSleepTimer(context, 1);
            } else{
                // Reached when neither screen applies or hiding is on. A current
                // SleepTimerActivity is finished unless it is already finishing. The match is on
                // the class name relative to the app package.
                Activity activity = AppApplication.getInstance().getCurrentActivity();
                if ("ui.app.SleepTimerActivity".equals(activity.getLocalClassName()) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 配置特定界面不弹休息（游戏中除外）
     *
     * @return
     */
    private List<Class> getHideRestActivity() {
        // Only LogoActivity suppresses the screens for now. Add classes here to extend this.
        List<Class> activities = new ArrayList<>();
        activities.add(LogoActivity.class);
        return activities;
    }
}
