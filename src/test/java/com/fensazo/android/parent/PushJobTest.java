/*
 * Tests custom push messages sent as push-service broadcasts and the services they start. A type
 * 04, subType 0401 message starts GetMemberService and, with the app in the background, posts a
 * notification that opens NotifySkipActivity; in front it shows a toast instead. A 0402 message
 * starts RestTimeService without a notification. Tests run a captured service intent by hand and
 * then check stored user info, rest settings, counted use time and alarms. Messages without a
 * subType or with unreadable or missing extras start nothing, and PushBean survives a parcel round
 * trip and decides isNotifyAll from its badges.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Parcel;

import com.fensazo.android.parent.bean.h5bean.H5UserInfoBean;
import com.fensazo.android.parent.bean.push.PushBean;
import com.fensazo.android.parent.service.GetMemberService;
import com.fensazo.android.parent.service.RestTimeService;
import com.fensazo.android.parent.ui.app.NotifySkipActivity;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Custom push messages, the services they start, and PushBean's rules. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends AppTestBase {

    @Test
    public void memberPushNotifiesInBackgroundToastsInFrontAndRefreshesMember() {
        launchAndLogin();
        // Pausing and stopping the activity puts the app in the background, so the push below is
        // notified rather than toasted.
        gameController.pause().stop();
        push("{\"type\":\"04\",\"subType\":\"0401\",\"messageId\":\"1\"}", "Gold added");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GetMemberService.class.getName(), service.getComponent().getClassName());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotifySkipActivity.class.getName(), open.getComponent().getClassName());
        // The notification carries the parsed PushBean under key_bean, here with messageId 1.
        assertEquals("1", open.getParcelableExtra("key_bean", PushBean.class).getMessageId());

        // Back in front, the message text becomes a toast and no second notification is posted.
        gameController.start().resume();
        push("{\"type\":\"04\",\"subType\":\"0401\",\"messageId\":\"2\"}", "In front");
        assertEquals("In front", ShadowToast.getTextOfLatestToast());
        assertEquals(1, notifications().size());

        // The stub's member has 0 gold (the login said 10) and a birthday; the game gets it too.
        Robolectric.buildIntentService(GetMemberService.class, service).handleIntent();
        idleFor(0);
        String stored = (String) SharedPreUser.getInstance().get(app, "key_h5_userinfo", "");
        // The stub's gold of 0 replaces the 10 from the login, and the same JSON is sent to the
        // game as getLoginInfo.
        assertEquals(0f, GSON.fromJson(stored, H5UserInfoBean.class).getUserInfo().getMember().getTotalGoldNum(), 0f);
        assertEquals(stored, sentToGame("getLoginInfo"));
        assertTrue(stored.contains("2018-06-01"));
    }

    @Test
    public void restPushRefreshesRestSettingsAndRestartsAlarm() {
        launchAndLogin();
        gameController.pause().stop();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The login's alarm is cancelled and 500 counted first, so the single alarm and the zero
        // below must come from RestTimeService.
        app.getSystemService(AlarmManager.class).cancel(alarms.getScheduledAlarms().get(0).operation);
        SharedPreApp.getInstance().put(app, SharedPreApp.KEY_USE_TIME_LENGTH, 500L);

        push("{\"type\":\"04\",\"subType\":\"0402\",\"messageId\":\"3\"}", "Rest changed");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RestTimeService.class.getName(), service.getComponent().getClassName());
        // A rest push posts no notification even in the background.
        assertTrue(notifications().isEmpty());

        Robolectric.buildIntentService(RestTimeService.class, service).handleIntent();
        // The service copies the stub's rest settings, 22:00 sleep and 07:00 getup, into app
        // preferences.
        assertEquals("22:00", SharedPreApp.getInstance().getRestTime(app).getSleepDate());
        assertEquals("07:00", SharedPreApp.getInstance().getRestTime(app).getGetupDate());
        assertEquals(0L, SharedPreApp.getInstance().get(app, SharedPreApp.KEY_USE_TIME_LENGTH, -1L));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void unreadablePushIsIgnored() {
        // With the app marked as not in front a valid push would notify, so the empty checks below
        // mean all three messages were dropped.
        AppApplication.isAppFront = false;
        push("{\"type\":\"04\"}", "no subtype");
        push("not json", "bad");
        push(null, "no extras");
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushBeanRules() {
        PushBean bean = GSON.fromJson("{\"type\":\"04\",\"subType\":\"0401\",\"messageId\":\"7\",\"studentId\":\"s\","
                + "\"targetId\":\"t\",\"badges\":\"0|0|0|0\",\"pt\":\"p\"}", PushBean.class);
        // Badges of all zeros make a summary push, not notify-all.
        assertFalse("summary push", bean.isNotifyAll());
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A parcel round trip must give a bean equal to the original.
        assertEquals(bean, PushBean.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        bean.setBadges("5|0|0");
        assertTrue(bean.isNotifyAll());
        bean.setBadges("");
        assertTrue(bean.isNotifyAll());
        bean.setBadges(null);
        // Other badges, an empty string and null all count as notify-all.
        assertTrue(bean.isNotifyAll());
    }

    /** A custom message as the push service broadcasts it. */
    private void push(String extras, String message) {
        // Setting the package limits the broadcast to this app's receivers.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.TITLE", "Title")
                .putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.EXTRA", extras);
        app.sendBroadcast(intent);
        // Idling runs the receiver before the caller checks its effects.
        idleFor(0);
    }

    private List<Notification> notifications() {
        // All notifications posted so far, earlier ones included, so counts are cumulative within
        // a test.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
