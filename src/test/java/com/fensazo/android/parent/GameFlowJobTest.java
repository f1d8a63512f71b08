/*
 * Drives the game activity through messages the game sends (startGame, submit, back, endGame) and
 * checks what the app stores, uploads and sends back to the game. A submit names a local
 * recording; the app uploads it to the stub storage, posts the results to the stub server and
 * answers with gameResult, while some failures show a feedback dialog, a toast or a loginInvalid
 * message instead. Every test logs in first, and each submit follows a startGame. The tap and text
 * helpers are also used by DialogsJobTest.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.fensazo.android.parent.bean.h5bean.H5EventBean;
import com.fensazo.android.parent.bean.h5bean.H5SubmitBean;
import com.fensazo.android.parent.bean.h5bean.H5TaskBean;
import com.fensazo.android.parent.bean.h5bean.H5UserInfoBean;
import com.fensazo.android.parent.ui.h5game.BaseH5GameActivity;
import com.fensazo.android.parent.ui.h5game.H5GameActivity;
import com.fensazo.android.parent.utils.sharedPresenter.SharedPreUser;
import com.fensazo.android.parent.view.dialog.GameFeedbackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** startGame, submit (recordings to storage, results to the server), back. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowJobTest extends AppTestBase {

    /** A submit message as the game sends it: the publish id beside a JSON array of task results. */
    static void submit(int publishId, String tasksJson) {
        H5EventBean bean = new H5EventBean();
        bean.setEvent("submit");
        bean.setPublishId(publishId);
        bean.setContent(tasksJson);
        // The bean goes in as the JSON argument of the game's sendToNative call.
        engine().callFromGame("sendToNative", GSON.toJson(bean));
    }

    static String task(String operationJson) {
        // Example: task of {"orderNum":1} yields
        // [{"templateId":11,"operations":[{"orderNum":1}]}], one template holding one operation.
        return "[{\"templateId\":11,\"operations\":[" + operationJson + "]}]";
    }

    static long count(String event) {
        // Counts every message sent to the game so far whose text contains "event":"<name>", so it
        // depends on the compact JSON form with no spaces.
        return engine().getSentMessages().stream().filter(m -> m.contains("\"event\":\"" + event + "\"")).count();
    }

    private float storedGold() {
        String info = (String) SharedPreUser.getInstance().get(app, "key_h5_userinfo", "");
        return GSON.fromJson(info, H5UserInfoBean.class).getUserInfo().getMember().getTotalGoldNum();
    }

    @SuppressWarnings("unchecked")
    static List<H5TaskBean> submitted(H5GameActivity activity) throws Exception {
        // getDeclaredField does not search superclasses, so the field is looked up on
        // BaseH5GameActivity, where mList is declared, then made accessible for reading.
        java.lang.reflect.Field f = BaseH5GameActivity.class.getDeclaredField("mList");
        f.setAccessible(true);
        return (List<H5TaskBean>) f.get(activity);
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog has been dismissed, so assertNull means the most
        // recent dialog is not showing.
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * A click on the drawn dialog, then the looper runs: ButterKnife ignores clicks until the view
     * it posts to after a click has run that post.
     */
    static void tap(Dialog dialog, int id) {
        idleFor(0);
        dialog.findViewById(id).performClick();
        // The second idle runs what the click handler posted, so assertions right after tap see
        // its effect.
        idleFor(0);
    }

    static String text(Dialog dialog, int id) {
        // The id must name a TextView or the cast fails.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void submitUploadsRecordingThenSendsResultAndAddsGold() throws Exception {
        H5GameActivity activity = launchAndLogin();
        fromGame("startGame", "");
        File mp3 = new File(app.getCacheDir(), "answer.mp3");
        byte[] audio = "ID3 recorded answer".getBytes();
        // The recording must exist before submit, since the upload reads it from localLink.
        Files.write(mp3.toPath(), audio);

        submit(21, task("{\"orderNum\":1,\"taskType\":2,\"errorNum\":0,\"localLink\":\"" + mp3 + "\"}"));
        idleUntil(() -> sentToGame("gameResult") != null);

        // The upload writes the storage key back into the activity's task list as the operation's
        // audio link, and the stub must hold the same bytes under that key.
        String key = submitted(activity).get(0).getOperations().get(0).getAudioLink();
        assertArrayEquals(audio, server.object(key));
        H5SubmitBean result = GSON.fromJson(sentToGame("gameResult"), H5SubmitBean.class);
        assertEquals(2f, result.getAddGold(), 0f);
        // Worked example: the login stored 10 gold and the server added 2, so the stored total
        // must be 12.
        assertEquals(10f + result.getAddGold(), storedGold(), 0f);
        assertNull(shownDialog());
    }

    @Test
    public void failedUploadShowsFeedbackDialogWhoseConfirmRetries() throws Exception {
        launchAndLogin();
        fromGame("startGame", "");
        File mp3 = new File(app.getCacheDir(), "late.mp3");
        // late.mp3 is not written yet, so the upload fails, the feedback dialog appears and no
        // gameResult is sent.
        submit(22, task("{\"orderNum\":1,\"localLink\":\"" + mp3 + "\"}"));
        idleUntil(() -> shownDialog() instanceof GameFeedbackDialog);
        Dialog dialog = shownDialog();
        assertEquals(app.getString(R.string.label_game_upload_content), text(dialog, R.id.tv_tips_content));
        assertEquals(0, count("gameResult"));

        // The file is there now; confirm submits the same results again.
        Files.write(mp3.toPath(), "ID3".getBytes());
        // Confirm resubmits the same results, and the dialog is closed once gameResult has been
        // sent.
        tap(dialog, R.id.tv_tips_confirm);
        idleUntil(() -> sentToGame("gameResult") != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverRefusalsShowDialogCountAsDoneOrEndLogin() {
        launchAndLogin();
        // 40001 (a score that is no number): the upload dialog; cancel leaves the game.
        fromGame("startGame", "");
        submit(31, task("{\"orderNum\":1,\"scores\":\"n/a\"}"));
        idleUntil(() -> shownDialog() instanceof GameFeedbackDialog);
        // Cancel sends gameBack, leaving the game.
        tap(shownDialog(), R.id.tv_tips_cancel);
        assertEquals(1, count("gameBack"));

        // 40020 (the same publish again) counts as uploaded: back leaves without a dialog.
        fromGame("startGame", "");
        submit(32, task("{\"orderNum\":1}"));
        // The first submit of publish 32 succeeds; the second is refused and only a toast reports
        // it.
        idleUntil(() -> count("gameResult") == 1);
        fromGame("startGame", "");
        submit(32, task("{\"orderNum\":1}"));
        idleUntil(() -> "already submitted".equals(ShadowToast.getTextOfLatestToast()));
        fromGame("back", "");
        // count is cumulative, so 2 means this back added one gameBack to the one from the cancel
        // above.
        assertEquals(2, count("gameBack"));
        assertNull(shownDialog());

        // 40102 that no refresh can cure: loginInvalid, no dialog.
        server.expireAccessToken();
        // With the access token expired and the refresh token replaced, no refresh can succeed.
        SharedPreUser.getInstance().put(app, SharedPreUser.KEY_REFRESH_TOKEN, "revoked");
        fromGame("startGame", "");
        submit(33, task("{\"orderNum\":1}"));
        idleUntil(() -> count("loginInvalid") == 1);
        assertNull(shownDialog());
    }

    @Test
    public void backInGameAsksBeforeLeaving() {
        H5GameActivity activity = launchAndLogin();
        fromGame("startGame", "");
        // During a game, back shows a confirm dialog with label_game_back; cancel sends nothing,
        // while confirm sends gameBack and keeps the activity open.
        fromGame("back", "");
        Dialog dialog = shownDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.label_game_back), text(dialog, R.id.tv_tips_content));
        tap(dialog, R.id.tv_tips_cancel);
        assertEquals(0, count("gameBack"));
        fromGame("back", "");
        tap(shownDialog(), R.id.tv_tips_confirm);
        assertEquals(1, count("gameBack"));
        assertFalse(activity.isFinishing());

        // Outside a game, back is the plain activity back.
        fromGame("endGame", "");
        fromGame("back", "");
        assertTrue(activity.isFinishing());
    }
}
