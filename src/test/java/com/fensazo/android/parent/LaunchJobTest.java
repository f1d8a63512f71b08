/*
 * Tests app start: launching the game activity starts the splash LogoActivity, points the engine
 * at a URL with env=2 and shows a loading image that the game's loading message hides. A second
 * launch of the same version keeps the engine cache that the first launch cleared. The splash test
 * replaces the Rx computation scheduler with a TestScheduler and steps it by hand, so its timing
 * is checked to the millisecond.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fensazo.android.parent.ui.app.LogoActivity;
import com.fensazo.android.parent.ui.h5game.H5GameActivity;
import com.fensazo.android.parent.utils.SoundManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The launcher opens the splash, starts the engine and drops the loading image. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest extends AppTestBase {

    @After
    public void resetRx() {
        // The second test swaps the global computation scheduler; resetting keeps later tests off
        // the hand-driven clock.
        RxJavaHooks.reset();
    }

    @Test
    public void launchOpensSplashStartsEngineAndShowsLoadingUntilGameLoaded() {
        H5GameActivity activity = launchGame();
        assertEquals(LogoActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(engine().getUrl().contains("env=2"));
        assertTrue("first launch clears the cache", engine().config.clearCache);

        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView loading = null;
        // The loading image is an ImageView child of the content frame; the loop keeps the last
        // one found.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) loading = (ImageView) content.getChildAt(i);
        }
        assertEquals(View.VISIBLE, loading.getVisibility());
        fromGame("loading", "");
        assertEquals(View.GONE, loading.getVisibility());

        // Destroying the activity and launching again restarts the game on the same version.
        gameController.pause().stop().destroy();
        launchGame();
        assertFalse("same version keeps the cache", engine().config.clearCache);
    }

    @Test
    public void splashClosesAboutThreeSecondsAfterItsSoundLoaded() {
        TestScheduler clock = new TestScheduler();
        // Every computation timer now runs on the test clock and moves only with advanceTimeBy.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        View animation = logo.findViewById(R.id.animation);

        // Five seconds pass without the sound loaded, and the splash stays open.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idleFor(0);
        assertFalse("waits for the sound", logo.isFinishing());

        // The SoundPool shadow reports logo72 as loaded; 600 ms later the animation is visible and
        // the sound has played.
        shadowOf(SoundManager.getInstance(app).getSoundPool()).notifyResourceLoaded(R.raw.logo72, true);
        clock.advanceTimeBy(600, TimeUnit.MILLISECONDS);
        idleFor(0);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(shadowOf(SoundManager.getInstance(app).getSoundPool()).wasResourcePlayed(R.raw.logo72));

        clock.advanceTimeBy(2999, TimeUnit.MILLISECONDS);
        idleFor(0);
        assertFalse(logo.isFinishing());
        // Worked timing: 600 + 2999 ms after the load notice the splash is still open, and one
        // more millisecond finishes it, so it closes 3600 ms after the notice.
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        idleFor(0);
        assertTrue(logo.isFinishing());
    }
}
