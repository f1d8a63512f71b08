/*
 * Drives video tasks through the game activity. A playVideoScene message adds a VideoPlayer to the
 * activity's decor view, and the test ends playback by calling onStateAutoComplete itself. A
 * flag-0 task then submits a result built from its template and shows VideoScoreDialog, whose
 * timer closes it after 5 s and sends gameBack. A flag-1 guide task replays once, then sends
 * gameBack without submitting. The TestScheduler stands in for RxJava's computation scheduler
 * during each test and is reset afterwards, so time only moves through passSeconds.
 */
package com.fensazo.android.parent;

import static com.fensazo.android.parent.GameFlowJobTest.count;
import static com.fensazo.android.parent.GameFlowJobTest.tap;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.fensazo.android.parent.bean.h5bean.H5SubmitBean;
import com.fensazo.android.parent.bean.h5bean.H5TaskBean;
import com.fensazo.android.parent.bean.h5bean.H5TaskOptionBean;
import com.fensazo.android.parent.ui.h5game.H5GameActivity;
import com.fensazo.android.parent.view.VideoPlayer;
import com.fensazo.android.parent.view.dialog.VideoScoreDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * playVideoScene plays the task full screen; its completion (the device's part, called
 * here) submits the result and shows the score dialog, or replays a guide once.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTaskJobTest extends AppTestBase {

    /** The score dialog's 5 s timer runs on the computation scheduler. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Set by launchAndLogin; player() searches its decor view.
     */
    private H5GameActivity activity;

    @Before
    public void startGame() {
        // Installed before launch, so computation-scheduler work during the test runs on clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        activity = launchAndLogin();
        fromGame("startGame", "");
    }

    @After
    public void resetClock() {
        // Restores the real schedulers for the tests that follow.
        RxJavaPlugins.reset();
    }

    /**
     * Builds the task JSON with template 61 of task type 3; publishId, flag and taskCode vary
     * between tests.
     */
    private static String publish(int publishId, int flag, String taskCode) {
        return "{\"publishId\":" + publishId + ",\"flag\":" + flag + ",\"task\":{\"id\":5,\"title\":\"Rain\","
                + "\"taskCode\":\"" + taskCode + "\",\"mediaFileUrl\":\"http://test.example/media/rain.mp4\","
                + "\"templates\":[{\"id\":61,\"taskType\":3}]}}";
    }

    private VideoPlayer player() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only direct children of the decor view are searched; null means the player has been
        // removed.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof VideoPlayer) return (VideoPlayer) decor.getChildAt(i);
        }
        return null;
    }

    private static VideoScoreDialog scoreDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so null also means the dialog has closed.
        return d instanceof VideoScoreDialog && d.isShowing() ? (VideoScoreDialog) d : null;
    }

    private void passSeconds(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        // Advancing the clock alone doesn't run work the timer posts to the main looper; idling
        // does.
        idleFor(0);
    }

    private void completeAndScore() {
        // Called directly, as no real playback ends in the test.
        player().onStateAutoComplete();
        idleUntil(() -> scoreDialog() != null);
    }

    @Test
    public void completedVideoIsSubmittedAndScoreDialogClosesAfterFiveSeconds() throws Exception {
        fromGame("playVideoScene", publish(51, 0, "0101"));
        VideoPlayer player = player();
        assertNotNull(player);
        // The music strip is hidden for a flag-0 task.
        assertEquals(View.GONE, player.findViewById(R.id.ll_music).getVisibility());

        completeAndScore();
        H5TaskBean submitted = GameFlowJobTest.submitted(activity).get(0);
        H5TaskOptionBean op = submitted.getOperations().get(0);
        // The submission takes template 61 and task type 3 from the published task.
        assertEquals(61, submitted.getTemplateId());
        assertEquals(3, op.getTaskType());
        // The completed video is reported to the game with a star level of 3.0.
        assertEquals(3.0, GSON.fromJson(sentToGame("gameResult"), H5SubmitBean.class).getStarLevel(), 0);

        passSeconds(4);
        assertNotNull(scoreDialog());
        passSeconds(1);
        // The fifth second closes the dialog, sends one gameBack and removes the player.
        assertNull(scoreDialog());
        assertEquals(1, count("gameBack"));
        assertNull(player());
    }

    @Test
    public void closingTheGameStopsTheScoreDialogsTimer() {
        fromGame("playVideoScene", publish(55, 0, "0101"));
        completeAndScore();
        // Destroys the activity while the dialog's timer is pending; 5 s later no gameBack has
        // been sent.
        gameController.pause().stop().destroy();
        passSeconds(5);
        assertEquals(0, count("gameBack"));
    }

    @Test
    public void scoreDialogNextMovesOnAndAgainReplays() {
        fromGame("playVideoScene", publish(52, 0, "0101"));
        completeAndScore();
        tap(scoreDialog(), R.id.iv_next);
        // Next sends videoPlayNextStep and removes the player.
        assertEquals(1, count("videoPlayNextStep"));
        assertNull(player());

        fromGame("playVideoScene", publish(53, 0, "0101"));
        completeAndScore();
        tap(scoreDialog(), R.id.iv_again);
        assertNull(scoreDialog());
        // Again closes the dialog and leaves a player showing for the replay.
        assertNotNull(player());
        // Both buttons stop the timer.
        passSeconds(5);
        assertEquals(0, count("gameBack"));
        assertNotNull(player());
    }

    @Test
    public void guideReplaysOnceThenReturnsInMusicLook() {
        fromGame("playVideoScene", publish(54, 1, "0909001001"));
        VideoPlayer player = player();
        // The guide task shows the music strip.
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_music).getVisibility());

        player.onStateAutoComplete();
        idleFor(0);
        // The same player view is still attached after the first completion, so the video replayed
        // in place.
        assertTrue("replayed", player() == player);
        assertEquals(0, count("gameBack"));

        player.onStateAutoComplete();
        idleFor(0);
        assertEquals(1, count("gameBack"));
        assertNull(player());
        // The guide ends with no result sent and no score dialog.
        assertEquals(0, count("gameResult"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof VideoScoreDialog);
    }
}
