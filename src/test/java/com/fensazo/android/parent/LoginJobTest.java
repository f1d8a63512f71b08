/*
 * Tests the login messages the game sends. saveLoginInfo stores the tokens, account and user info,
 * copies the rest settings to app preferences, resumes push with the account as alias and
 * schedules one repeating alarm; a login by a user other than the last one also resets the counted
 * use time. getLoginInfo answers with the stored user info and resumes push only when a token is
 * stored, and loginExpired clears the login and stops push. The user and app preference singletons
 * are shared with the code under test.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.fensazo.android.parent.bean.h5bean.H5UserInfoBean;
import com.fensazo.android.parent.receiver.AlarmBroadcastReceiver;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/** The login messages saveLoginInfo, getLoginInfo and loginExpired. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends AppTestBase {

    private final SharedPreUser user = SharedPreUser.getInstance();
    private final SharedPreApp prefs = SharedPreApp.getInstance();

    @Test
    public void saveLoginInfoStoresLoginSetsAliasAndStartsRestAlarm() {
        launchGame();
        // Push is stopped first so the test sees saveLoginInfo resume it.
        JPushInterface.stopPush(app);
        // A last user id other than the login's account, with 500 counted, makes this login a new
        // user whose counted time must reset.
        prefs.setLastUserId("13900000000");
        prefs.put(app, SharedPreApp.KEY_USE_TIME_LENGTH, 500L);
        String login = loginJson("21:30", "06:30", 45, 15);
        fromGame("saveLoginInfo", login);

        // The token is stored Base64-encoded as "Basic:" followed by the access token from the
        // login.
        String basic = Base64.getEncoder().encodeToString("Basic:stub-access-token".getBytes(StandardCharsets.UTF_8));
        assertEquals(basic, user.getToken());
        assertEquals("stub-refresh-token", user.getRefreshToken());
        assertEquals("13800000000", user.getUserAccount());
        H5UserInfoBean stored = GSON.fromJson((String) user.get(app, "key_h5_userinfo", ""), H5UserInfoBean.class);
        assertEquals("Test Child", stored.getUserInfo().getMember().getName());
        assertEquals("21:30", stored.getUserInfo().getRest().getSleepDate());
        long expiry = (long) user.get(app, "accessTokenExpired", 0L) - System.currentTimeMillis();
        // Expiry should be two hours (7,200,000 ms) from now; the lower bound leaves 10 s for the
        // test to run.
        assertTrue(expiry > 7_190_000 && expiry <= 7_200_000);
        assertEquals("21:30", prefs.getRestTime(app).getSleepDate());
        assertEquals(15, prefs.getRestTime(app).getRestMinute());
        assertFalse(JPushInterface.isPushStopped(app));
        assertEquals("13800000000", JPushInterface.getAlias());
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // One alarm repeating every 10,000 ms, aimed at AlarmBroadcastReceiver.
        assertEquals(10_000, alarms.get(0).interval);
        assertEquals(AlarmBroadcastReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        // A new user starts with no counted time.
        assertEquals(0L, prefs.get(app, SharedPreApp.KEY_USE_TIME_LENGTH, -1L));
        assertEquals("13800000000", prefs.getLastUserId());

        // The same user again keeps the counted time and the single alarm.
        prefs.put(app, SharedPreApp.KEY_USE_TIME_LENGTH, 500L);
        // A second saveLoginInfo with the same account must neither reset the 500 nor schedule a
        // second alarm.
        fromGame("saveLoginInfo", login);
        assertEquals(500L, prefs.get(app, SharedPreApp.KEY_USE_TIME_LENGTH, -1L));
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void getLoginInfoRestoresStoredLoginAndLoginExpiredClearsIt() {
        launchAndLogin();
        String login = (String) user.get(app, "key_h5_userinfo", "");
        JPushInterface.stopPush(app);
        // With a token stored, getLoginInfo sends the stored JSON unchanged and resumes push.
        fromGame("getLoginInfo", "");
        assertEquals(login, sentToGame("getLoginInfo"));
        assertFalse("push resumed with a stored token", JPushInterface.isPushStopped(app));

        // loginExpired stops push and empties both the token and the stored user info.
        fromGame("loginExpired", "");
        assertTrue(JPushInterface.isPushStopped(app));
        assertEquals("", user.getToken());
        assertEquals("", user.get(app, "key_h5_userinfo", ""));

        fromGame("getLoginInfo", "");
        // After expiry the reply is the empty string and push stays stopped.
        assertEquals("", sentToGame("getLoginInfo"));
        assertTrue("no token, no push", JPushInterface.isPushStopped(app));
    }
}
