/*
 * Requests the rest time through AppModel.getRestTime(true), retrying failures under a
 * RetryWhenNetworkException policy built from (1, 10). On success it schedules a repeating
 * RTC_WAKEUP alarm that broadcasts "Action.Alarm" to AlarmBroadcastReceiver every 10 seconds,
 * starting now. A final error is only printed, and no alarm is set. The alarm keeps repeating
 * after this IntentService finishes.
 */
package com.fensazo.android.parent.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fensazo.android.parent.bean.NetworkResult;
import com.fensazo.android.parent.exception.RetryWhenNetworkException;
import com.fensazo.android.parent.receiver.AlarmBroadcastReceiver;
import com.fensazo.android.parent.ui.app.model.AppModel;

import io.reactivex.functions.Consumer;

public class RestTimeService extends IntentService {

    private final String TAG = RestTimeService.class.getSimpleName();

    private AlarmManager mAlarmManager;
    private PendingIntent mPendingIntent;
    private AppModel mModel;

    public RestTimeService() {
        super("service");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The model is created on the first intent and reused by the same service instance.
        if (mModel == null)
            mModel = new AppModel();
        mModel.getRestTime(true)
                .retryWhen(new RetryWhenNetworkException(1, 10))
                .subscribe(new Consumer<NetworkResult>() {
                    @Override
                    public void accept(NetworkResult result) throws Exception {
                        // The alarm is started only after a successful response; the result itself
                        // is not read.
                        startTimer();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void startTimer() {
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, AlarmBroadcastReceiver.class);
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        alarmIntent.setAction("Action.Alarm");
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so a
        // new setRepeating replaces the earlier alarm rather than adding a second one.
        mPendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first trigger is the current time, then one every 10 * 1000 = 10000 ms.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10 * 1000, mPendingIntent);
    }

}
