/*
 * Tests the recording path end to end under Robolectric. A startRecord message from the game makes
 * the app start RecordService with the text, time and mode copied into the intent. The tests then
 * run that service by hand and judge it only by the messages it sends back to the game. Setup
 * grants audio and storage permissions, logs in and starts a game before each test. The cases
 * cover a scored recording, scoring errors from blank text or an empty server token, a restart
 * that leaves one result for two recordings, and playback start and stop through
 * MediaPlayerManager.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.fensazo.android.parent.bean.h5bean.H5EventBean;
import com.fensazo.android.parent.service.RecordService;
import com.fensazo.android.parent.utils.media.MediaPlayerManager;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreApp;
import com.tencent.taisdk.TAIOralEvaluationRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** startRecord runs RecordService, which records, tells the game and scores the speech. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest extends AppTestBase {

    /**
     * Kept so each test can read isPlaying to see whether playback is running.
     */
    private final MediaPlayerManager player = MediaPlayerManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());

    @Before
    public void loginAndStartGame() {
        // Granted before launch so the login and the recordings run with audio and storage access
        // already in place.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        launchAndLogin();
        // Every test begins with a game running; the second test relies on sending startGame again
        // to restart it.
        fromGame("startGame", "");
    }

    /** startRecord as the game sends it; returns the service intent the app started. */
    private Intent startRecord(String text) {
        H5EventBean bean = new H5EventBean();
        bean.setEvent("startRecord");
        bean.setContent(text);
        // Time 1 and eval mode 2 come back on the intent as the extras time and ovalMode, which
        // shows they are copied unchanged.
        bean.setTime(1);
        bean.setEvalMode(2);
        engine().callFromGame("sendToNative", GSON.toJson(bean));
        // Lets queued main-looper work run, so the service start is recorded before it is read.
        idleFor(0);
        // The service intent is only recorded here, not run; the tests build the service from it
        // themselves.
        return shadowOf(app).getNextStartedService();
    }

    private static void playable(String path) {
        // Gives the path a 2000 ms length with no preparation delay; the 2100 ms wait in
        // playRecordPlaysUntilStoppedOrDone depends on this length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void recordingIsSentToTheGameAndScored() {
        // Playback is started first so that a later check can show that recording stops it.
        playable("/sdcard/earlier.mp3");
        fromGame("playRecord", "/sdcard/earlier.mp3");
        assertTrue(player.isPlaying());

        Intent intent = startRecord("hello world");
        assertEquals(RecordService.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("time", 0));
        assertEquals("hello world", intent.getStringExtra("content"));
        assertEquals(2, intent.getIntExtra("ovalMode", 0));

        // Runs the service by hand: create, then startCommand with startId 1 on the intent
        // startRecord returned.
        Robolectric.buildIntentService(RecordService.class, intent).create().startCommand(0, 1);
        idleUntil(() -> sentToGame("recordResult") != null);
        assertFalse("recording stops playback", player.isPlaying());
        // recordFinish carries the path of the recorded file.
        File recording = new File(sentToGame("recordFinish"));
        // 417 * 38 = 15846 bytes is the least size the test accepts for the recording.
        assertTrue(recording.length() >= 417 * 38);
        TAIOralEvaluationRet ret = GSON.fromJson(sentToGame("recordResult"), TAIOralEvaluationRet.class);
        assertTrue(ret.suggestedScore > 0);
        // A scored recording leaves a non-empty token stored under KEY_SOE_TOKEN.
        assertFalse(((String) SharedPreApp.getInstance().get(app, SharedPreApp.KEY_SOE_TOKEN, "")).isEmpty());
    }

    @Test
    public void refusedScoringEndsInOneErrorAndARestartedGameDropsItsRecording() {
        // The text is three spaces, and scoring is expected to refuse it.
        IntentServiceController<RecordService> service =
                Robolectric.buildIntentService(RecordService.class, startRecord("   ")).create();
        service.startCommand(0, 1);
        idleUntil(() -> GameFlowJobTest.count("recordOvalError") == 1);
        assertNull(sentToGame("recordResult"));

        // A new game during the recording: the next recording is the only one the game hears of.
        File dir = new File(app.getCacheDir(), "record");
        // Files in the cache record directory are counted first, so the wait below ends once
        // recording one has created its file.
        int before = dir.list().length;
        // A new start on the same service instance with startId 2; recording two below uses
        // startId 3.
        service.get().onStartCommand(startRecord("one"), 0, 2);
        idleUntil(() -> dir.list().length > before);
        fromGame("startGame", "");
        service.get().onStartCommand(startRecord("two"), 0, 3);
        idleUntil(() -> GameFlowJobTest.count("recordFinish") == 2);
        idleUntil(() -> sentToGame("recordResult") != null);
        // Both recordings finish, but the game gets only one recordResult.
        assertEquals(2, GameFlowJobTest.count("recordFinish"));
        assertEquals(1, GameFlowJobTest.count("recordResult"));
    }

    @Test
    public void noTokenFromTheServerEndsInOneError() throws Exception {
        // Every request gets code 200 with credentials whose token is empty, so scoring can't
        // start and must end in a single error.
        answerAll(200, "{\"code\":200,\"message\":\"success\",\"data\":{\"credentials\":"
                + "{\"tmpSecretId\":\"id\",\"tmpSecretKey\":\"key\",\"token\":\"\"}}}");
        Robolectric.buildIntentService(RecordService.class, startRecord("hello")).create().startCommand(0, 1);
        idleUntil(() -> GameFlowJobTest.count("recordOvalError") == 1);
        assertNull(sentToGame("recordResult"));
    }

    @Test
    public void playRecordPlaysUntilStoppedOrDone() {
        playable("/sdcard/answer.mp3");
        fromGame("playRecord", "/sdcard/answer.mp3");
        assertTrue(player.isPlaying());
        fromGame("stopPlayRecord", "");
        assertFalse(player.isPlaying());

        fromGame("playRecord", "/sdcard/answer.mp3");
        // 2100 ms outlasts the 2000 ms length set by playable, so playback has ended on its own.
        idleFor(2100);
        assertFalse(player.isPlaying());
    }
}
