/*
 * Handles JPush broadcasts. Only custom messages are acted on, and the other actions are only
 * logged. For a custom message, the title, text and extras JSON are read from the intent bundle,
 * and the extras are parsed by Gson into a PushBean. Parsing starts a background service chosen by
 * subtype. handlePushBean then shows a system notification when the app is in the background, or a
 * toast when it is in front. Rest-time pushes show nothing besides a toast in develop/test builds.
 */
package com.fensazo.android.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fensazo.android.parent.AppApplication;
import com.fensazo.android.parent.bean.AppType;
import com.fensazo.android.parent.bean.push.PushBean;
import com.fensazo.android.parent.injector.modules.AppModule;
import com.fensazo.android.parent.service.GetMemberService;
import com.fensazo.android.parent.service.RestTimeService;
import com.fensazo.android.parent.ui.app.NotifySkipActivity;
import com.fensazo.android.parent.utils.NotifyUtils;
import com.fensazo.android.parent.utils.ToastUtils;

public class BuddyPushReceiver extends BroadcastReceiver {
    private final String TAG = BuddyPushReceiver.class.getSimpleName();
    /**
     * Reset on every onReceive. The helper methods use it, so they rely on onReceive having set it
     * first.
     */
    private Context mContext;
    /**
     * Created on the first parse and reused by this receiver instance.
     */
    private Gson mGson;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Log.e(TAG, " " + intent.getAction());
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: ");
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
            //自定义推送
            receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }


    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.TITLE");
        Log.d(TAG, " title : " + title);
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        Log.d(TAG, "message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.d(TAG, "extras : " + extras);
        // A null bean from parsing makes handlePushBean return without showing anything.
        handlePushBean(title, message, parseMessage(extras, title, message));
    }

    private PushBean parseMessage(String extras, String title, String message) {
        // Null or empty extras start no service and show no notification.
        if (TextUtils.isEmpty(extras)) {
            return null;
        }
        if (mGson == null) {
            mGson = new Gson();
        }
        Log.d(TAG, "解析 " + extras);
        // Any exception from the JSON parse or the switch is caught and turned into null, so a
        // malformed payload drops the whole push.
        try {
            PushBean pushBean = mGson.fromJson(extras, PushBean.class);
            // The services start during parsing, before handlePushBean decides whether anything is
            // shown.
            switch (pushBean.getSubType()) {
                case AppType.PUSH_UPDATE_USER_INFO:
                    Intent intent = new Intent(mContext, GetMemberService.class);
                    mContext.startService(intent);
                    break;
                case AppType.PUSH_UPDATE_REST_TIME:
                    // This toast appears only when AppModule reports a develop or test
                    // environment.
                    if (AppModule.isDevelopTestEnv(AppApplication.getContext())) {
                        ToastUtils.toast("来休息通知了");
                    }
                    Intent restTimeIntent = new Intent(mContext, RestTimeService.class);
                    mContext.startService(restTimeIntent);
                    break;
                default:
                    break;
            }
            return pushBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void handlePushBean(String title, String message, PushBean pushBean) {

        if (pushBean == null) {
            return;
        }
        Log.w(TAG, "pushBean " + pushBean.toString());
        // Rest-time pushes end here, and their only effect is the RestTimeService started during
        // parsing.
        if (pushBean.getSubType().equals(AppType.PUSH_UPDATE_REST_TIME)) {
            return;
        }
        // In the background, tapping the notification opens NotifySkipActivity with the bean under
        // "key_bean". The message is passed for both text arguments.
        if (!AppApplication.isAppFront) {
            Intent pushIntent = new Intent(mContext, NotifySkipActivity.class);
            if (pushBean != null) {
                pushIntent.putExtra("key_bean", pushBean);
            }
            NotifyUtils.notify(mContext, title, message, message, pushIntent);
        } else {
            // In the foreground only the message text is toasted, and the bean is not passed on.
            ToastUtils.toast(message);
        }
    }

}
