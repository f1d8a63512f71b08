/*
 * Checks AppApplication's start and its tracking of whether the app is in front. One test calls
 * onCreate again with a stored account and a token expiry on either side of now, then reads the
 * push client's state. The other starts and stops activities while setting the stored times
 * beforehand, then reads the static isAppFront flag and the stored use and leave times.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fensazo.android.parent.ui.app.NotifySkipActivity;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** AppApplication start and its foreground/background tracking. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {

    /**
     * The Robolectric application is the app's own AppApplication, so onCreate can be run again
     * with changed preferences.
     */
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
    private final SharedPreApp prefs = SharedPreApp.getInstance();

    @Test
    public void startResumesPushWithStoredAliasOnlyWhileTokenValid() {
        // Push is stopped and the alias cleared first, so any resumed push or alias afterwards
        // comes from onCreate.
        JPushInterface.stopPush(app);
        JPushInterface.setAlias(app, 0, null);
        SharedPreUser.getInstance().put(app, "key_user_account", "13800000000");
        // An expiry one second in the past must leave push stopped with no alias set.
        SharedPreUser.getInstance().put(app, "accessTokenExpired", System.currentTimeMillis() - 1000);
        app.onCreate();
        assertTrue(JPushInterface.isPushStopped(app));
        assertNull(JPushInterface.getAlias());

        // An expiry one hour ahead must resume push with the stored account as its alias.
        SharedPreUser.getInstance().put(app, "accessTokenExpired", System.currentTimeMillis() + 3_600_000);
        app.onCreate();
        assertFalse(JPushInterface.isPushStopped(app));
        assertEquals("13800000000", JPushInterface.getAlias());
    }

    @Test
    public void foregroundAndBackgroundAreTracked() {
        // The use time is counted in seconds, starting here at 30.
        prefs.put(app, SharedPreApp.KEY_USE_TIME_LENGTH, 30L);
        ActivityController<NotifySkipActivity> first = Robolectric.buildActivity(NotifySkipActivity.class).create().start();
        assertTrue(AppApplication.isAppFront);
        // The first entry keeps the counted time.
        assertEquals(30L, prefs.get(app, SharedPreApp.KEY_USE_TIME_LENGTH, 0L));

        // 90 s in front, then to the background: the use time adds up and the leave time is kept.
        prefs.put(app, SharedPreApp.KEY_CURRENT_START_TIME, System.currentTimeMillis() - 90_500);
        // Taken before the stop, so the stored leave time has to fall between this and the time
        // after the stop.
        long before = System.currentTimeMillis();
        first.stop();
        assertFalse(AppApplication.isAppFront);
        // 30 + 90 = 120, so the extra half second of the 90 500 ms is dropped.
        assertEquals(120L, prefs.get(app, SharedPreApp.KEY_USE_TIME_LENGTH, 0L));
        long left = (long) prefs.get(app, SharedPreApp.KEY_LAST_START_TIME, 0L);
        assertTrue(left >= before && left <= System.currentTimeMillis());

        // Back after a full rest (10 min): the counted time is cleared.
        prefs.put(app, "rest_duration", 10);
        // The app was left 600 000 ms ago, which equals the 10-minute rest_duration, so the next
        // entry clears the count.
        prefs.put(app, SharedPreApp.KEY_LAST_START_TIME, System.currentTimeMillis() - 600_000);
        Robolectric.buildActivity(NotifySkipActivity.class).create().start();
        assertTrue(AppApplication.isAppFront);
        // The default of -1 means a missing value fails this check instead of passing as 0.
        assertEquals(0L, prefs.get(app, SharedPreApp.KEY_USE_TIME_LENGTH, -1L));
    }
}
