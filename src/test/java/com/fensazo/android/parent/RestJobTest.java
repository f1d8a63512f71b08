/*
 * Covers the rest feature at two levels. Through the app, it tests the repeating alarm choosing
 * between the night screen, the rest screen and closing an open timer, along with the countdown
 * and the sleep screen's tap toggle. Directly, it calls RestUtils rules with preferences written
 * by hand and a shifted clock. Settings reach the app either through a saveLoginInfo message or by
 * writing SharedPreApp keys. key_type 0 opens the sleep screen and 1 opens the rest screen. Media
 * players are recorded as they are created, and the default time zone is moved to set the local
 * time, then put back after each test.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.fensazo.android.parent.bean.RestBean;
import com.fensazo.android.parent.ui.app.SleepTimerActivity;
import com.fensazo.android.parent.utils.RestUtils;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The rest alarm, the sleep and rest screens, and the RestUtils rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class RestJobTest extends AppTestBase {

    private final SharedPreApp prefs = SharedPreApp.getInstance();
    /**
     * Saved before any test moves the default zone, so restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Filled in creation order by the create listener; index 0 is the first player a screen made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void media() {
        // Every data source is given a 1000 ms length with no preparation delay, so any sound the
        // screens load can play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void alarmOpensNightOrRestScreenOrClosesIt() {
        launchGame();
        LocalTime now = LocalTime.now();
        // Sleep one hour ago and get-up one hour ahead put now inside the night window, so the
        // alarm opens key_type 0.
        fromGame("saveLoginInfo", loginJson(hhmm(now.minusHours(1)), hhmm(now.plusHours(1)), 40, 10));
        fireAlarm();
        assertEquals(0, nextSleepScreen().getIntExtra("key_type", -1));

        // Night over, use time at the limit: the rest screen, but not while a game runs.
        fromGame("saveLoginInfo", loginJson(hhmm(now.plusHours(2)), hhmm(now.plusHours(3)), 40, 10));
        // 40 * 60 = 2400 s of use, which puts use time at the 40-minute limit.
        prefs.put(app, SharedPreApp.KEY_USE_TIME_LENGTH, 40 * 60L);
        fromGame("startGame", "");
        fireAlarm();
        // A running game keeps the rest screen from opening.
        assertNull(nextSleepScreen());
        fromGame("endGame", "");
        fireAlarm();
        assertEquals(1, nextSleepScreen().getIntExtra("key_type", -1));

        // Neither: an open timer screen is closed (opening it restarts the use time).
        SleepTimerActivity open = openTimer(1);
        // No night window, and the use time was restarted by opening the timer, so the alarm only
        // closes the open screen.
        fireAlarm();
        assertTrue(open.isFinishing());
    }

    @Test
    public void restCountdownResumesStoresElapsedAndClosesAtZero() {
        // A 1-minute rest with 57 s already stored leaves 60 - 57 = 3 s, which is the 00:00:03
        // shown.
        prefs.put(app, "rest_duration", 1);
        prefs.put(app, SharedPreApp.KEY_REST_TIME_LENGTH, 57);
        SleepTimerActivity timer = openTimer(1);
        TextView count = timer.findViewById(R.id.tv_count_down);
        assertEquals("00:00:03", count.getText().toString());
        assertTrue("background music", players.get(0).isPlaying());

        idleFor(1000);
        assertEquals("00:00:02", count.getText().toString());
        // Each passing second adds one to the stored rest length: 57, then 58, then 59.
        assertEquals(58, prefs.get(app, SharedPreApp.KEY_REST_TIME_LENGTH, 0));
        idleFor(1000);
        assertEquals(59, prefs.get(app, SharedPreApp.KEY_REST_TIME_LENGTH, 0));
        assertFalse(timer.isFinishing());
        idleFor(1000);
        assertTrue(timer.isFinishing());
        // When the countdown reaches zero the screen closes and the stored rest length is reset to
        // 0.
        assertEquals(0, prefs.get(app, SharedPreApp.KEY_REST_TIME_LENGTH, -1));
    }

    @Test
    public void sleepScreenTogglesPictureAndSoundOnTap() {
        LocalTime now = LocalTime.now();
        prefs.put(app, "rest_sleep_time", hhmm(now.minusHours(1)));
        prefs.put(app, "rest_get_up_time", hhmm(now.plusHours(1)));
        // Set to false before opening, so the check below shows that opening flips it to true.
        prefs.put(app, SharedPreApp.KEY_IS_NORE, false);
        SleepTimerActivity sleep = openTimer(0);
        assertTrue("next opening alternates", (boolean) prefs.get(app, SharedPreApp.KEY_IS_NORE, false));
        android.view.View all = sleep.findViewById(R.id.rl_all);
        assertEquals(R.drawable.sleep_close, shadowOf(all.getBackground()).getCreatedFromResId());

        tap(all);
        assertEquals(R.drawable.sleep_open, shadowOf(all.getBackground()).getCreatedFromResId());
        // The first tap switches to the open picture and starts the sound.
        assertTrue(players.get(0).isPlaying());
        tap(all);
        assertEquals(R.drawable.sleep_close, shadowOf(all.getBackground()).getCreatedFromResId());
        // Taps change only the picture and sound; the screen stays open.
        assertFalse(sleep.isFinishing());
    }

    @Test
    public void nightWindowHoldsWithinTheDayAndAcrossMidnight() {
        // The overnight window wraps past midnight; the daytime one lies within a single day.
        RestBean overnight = rest("22:00", "06:00", 40, 10);
        RestBean daytime = rest("08:00", "20:00", 40, 10);
        atLocalTime(23, 30);
        assertTrue(RestUtils.isNightShow(overnight));
        assertFalse(RestUtils.isNightShow(daytime));
        atLocalTime(5, 59);
        assertTrue(RestUtils.isNightShow(overnight));
        // At 06:00 the overnight window has ended: the get-up time itself is excluded.
        atLocalTime(6, 0);
        assertFalse("get-up time is outside", RestUtils.isNightShow(overnight));
        atLocalTime(8, 0);
        assertTrue("sleep time is inside", RestUtils.isNightShow(daytime));
        assertFalse(RestUtils.isNightShow(overnight));
        // Equal sleep and get-up times make an empty window.
        assertFalse(RestUtils.isNightShow(rest("08:00", "08:00", 40, 10)));
        // An unparsable time gives false rather than an exception.
        assertFalse(RestUtils.isNightShow(rest("8h", "20:00", 40, 10)));
        assertFalse(RestUtils.isNightShow(null));
    }

    @Test
    public void restTimeArithmetic() {
        // A use limit of 2 minutes means 120 s of use, and a rest of 2 minutes means 120 s to
        // rest.
        RestBean bean = rest("22:00", "06:00", 2, 2);
        prefs.put(app, "rest_duration", 2);
        prefs.put(app, SharedPreApp.KEY_USE_TIME_LENGTH, 60L);
        prefs.put(app, SharedPreApp.KEY_CURRENT_START_TIME, System.currentTimeMillis() - 50_000);
        // 60 s stored plus 50 s since the current start is 110 s, below 120; with 60 s since the
        // start it reaches 120.
        assertFalse(RestUtils.isRestShow(bean, app));
        prefs.put(app, SharedPreApp.KEY_CURRENT_START_TIME, System.currentTimeMillis() - 60_000);
        assertTrue("use time reached", RestUtils.isRestShow(bean, app));
        RestUtils.resetRestTime(app);
        prefs.put(app, SharedPreApp.KEY_REST_TIME_LENGTH, 1);
        // After resetRestTime, a stored rest length of 1 s still makes isRestShow true.
        assertTrue("resting", RestUtils.isRestShow(bean, app));

        // Away 90 s with 30 s rested: not complete, the time away counts as rest.
        prefs.put(app, SharedPreApp.KEY_LAST_START_TIME, System.currentTimeMillis() - 90_500);
        prefs.put(app, SharedPreApp.KEY_REST_TIME_LENGTH, 30);
        // 90 500 ms away reads as 90 whole seconds; the extra half second keeps it at 90 even if
        // the clock ticks during the test.
        assertEquals(90L, (long) RestUtils.getIntervalTime(app));
        assertFalse(RestUtils.isRestComplete(89, bean, app));
        // The argument is added to the 30 s already rested: 30 + 89 = 119 falls short of 120,
        // while 30 + 90 = 120 completes the rest.
        assertTrue(RestUtils.isRestComplete(90, bean, app));
        RestUtils.updateRestInfo(app);
        // updateRestInfo adds the 90 s away to the 30 s stored, giving 120.
        assertEquals(120, prefs.get(app, SharedPreApp.KEY_REST_TIME_LENGTH, 0));
        // Away for the whole rest: everything counted is cleared.
        prefs.put(app, SharedPreApp.KEY_USE_TIME_LENGTH, 60L);
        // 120 s away covers the whole 2-minute rest, so both stored lengths are reset.
        prefs.put(app, SharedPreApp.KEY_LAST_START_TIME, System.currentTimeMillis() - 120_000);
        RestUtils.updateRestInfo(app);
        assertEquals(0, prefs.get(app, SharedPreApp.KEY_REST_TIME_LENGTH, -1));
        assertEquals(0L, prefs.get(app, SharedPreApp.KEY_USE_TIME_LENGTH, -1L));
    }

    /** A tap; the click listener takes the next one only after the looper has run. */
    private static void tap(android.view.View view) {
        view.performClick();
        idleFor(0);
    }

    private SleepTimerActivity openTimer(int type) {
        Intent intent = new Intent(app, SleepTimerActivity.class).putExtra("key_type", type);
        // setup() takes the activity through create, start and resume, so its timer and sound are
        // running when it is returned.
        return Robolectric.buildActivity(SleepTimerActivity.class, intent).setup().get();
    }

    /** Fires the app's repeating alarm as the system would. */
    private void fireAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the first scheduled alarm, so the app must already have scheduled it, as
        // launchGame does in the only test that calls this.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idleFor(0);
    }

    private Intent nextSleepScreen() {
        // Drains started activities until it reaches a SleepTimerActivity. Activities drained
        // before that one are gone for later calls, and null means none was started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (SleepTimerActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static String hhmm(LocalTime t) {
        // LocalTime.toString starts with HH:mm, so its first five characters give the hour and
        // minute.
        return t.toString().substring(0, 5);
    }

    private static RestBean rest(String sleep, String getUp, int useMinute, int restMinute) {
        RestBean bean = new RestBean();
        bean.setSleepDate(sleep);
        bean.setGetupDate(getUp);
        bean.setUseMinute(useMinute);
        bean.setRestMinute(restMinute);
        return bean;
    }

    /** Sets the default time zone so that the local clock reads hour:minute now. */
    private static void atLocalTime(int hour, int minute) {
        long day = 86_400_000L;
        // Finds how far the wanted time of day lies ahead of the current UTC instant, taken modulo
        // one day.
        long offset = Math.floorMod((hour * 60 + minute) * 60_000L - System.currentTimeMillis(), day);
        // Moves the offset into the range -12 h to +12 h. At 10:00 UTC, asking for 23:30 gives
        // +13.5 h, which becomes -10.5 h, and the local clock reads 23:30 on the previous day.
        if (offset >= day / 2) offset -= day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }
}
