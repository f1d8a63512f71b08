/*
 * Tests, on a game activity launched before each test, that the progress dialog, the error toasts
 * and each custom dialog show the right texts and report their button clicks. Texts are read with
 * the text helper and clicks go through tap, both from GameFlowJobTest, which idle the main looper
 * around the click. Listeners append a word to the calls list, and a test ends by comparing the
 * whole list, so the order of taps within a test matters. Each test also checks whether a click
 * closed the dialog or left it open.
 */
package com.fensazo.android.parent;

import static com.fensazo.android.parent.GameFlowJobTest.tap;
import static com.fensazo.android.parent.GameFlowJobTest.text;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.fensazo.android.parent.exception.CustomException;
import com.fensazo.android.parent.ui.h5game.H5GameActivity;
import com.fensazo.android.parent.view.dialog.*;
import com.welmerel.commonlib.view.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Each dialog opens with its layout and calls back from its buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogsJobTest extends AppTestBase {

    private H5GameActivity activity;
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records which button called back. */
    private class Calls implements GameFeedbackDialog.OnOkClickListener, DeviceTipsDialog.OnOkClickListener,
            ImageTipsDialog.OnOkClickListener, VideoScoreDialog.OnOkClickListener {
        /**
         * A non-static inner class, so each listener object appends to the list of the test that
         * created it; one fixed word per button keeps the recorded order readable.
         */
        @Override public void clickConfirm() { calls.add("confirm"); }
        @Override public void clickCancel() { calls.add("cancel"); }
        @Override public void clickNext() { calls.add("next"); }
        @Override public void clickAgain() { calls.add("again"); }
    }

    @Before
    public void open() {
        activity = launchGame();
    }

    @Test
    public void progressDialogAndErrorToasts() {
        activity.showProgress();
        // The same dialog object is read again after the second showProgress, so the test expects
        // the activity to reuse one ProgressDialog rather than build a new one.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Without an argument the progress text is com_label_loading.
        assertEquals(app.getString(R.string.com_label_loading), text(progress, R.id.tv_content));
        activity.hideProgress();
        activity.showProgress(R.string.label_game_upload_content);
        assertEquals(app.getString(R.string.label_game_upload_content), text(progress, R.id.tv_content));

        // An error hides the progress and says what went wrong.
        activity.onError(new CustomException(40001, "bad request"));
        assertFalse(progress.isShowing());
        // Errors are routed by type: a CustomException shows its own message, an IOException the
        // network-error string and anything else the unknown-error string.
        assertEquals("bad request", ShadowToast.getTextOfLatestToast());
        activity.onError(new IOException("reset"));
        assertEquals(app.getString(R.string.toast_network_error), ShadowToast.getTextOfLatestToast());
        activity.onError(new IllegalStateException());
        assertEquals(app.getString(R.string.toast_unknown_error), ShadowToast.getTextOfLatestToast());

        // Stopped, only a custom message is still shown.
        gameController.pause().stop();
        // Clearing the toast record makes the null check below see only toasts raised after the
        // stop.
        ShadowToast.reset();
        activity.onError(new IOException("reset"));
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.onError(new CustomException(40001, "still said"));
        assertEquals("still said", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoButtonPromptsCallBack() {
        // The four-argument form sets content, confirm label and cancel label; the two-argument
        // form below falls back to label_confirm and label_cancel.
        GameFeedbackDialog feedback = new GameFeedbackDialog(activity, "Upload again?", "Yes", "No");
        feedback.setOnOkClickListener(new Calls());
        feedback.show();
        assertEquals("Upload again?|Yes|No", text(feedback, R.id.tv_tips_content) + "|"
                + text(feedback, R.id.tv_tips_confirm) + "|" + text(feedback, R.id.tv_tips_cancel));
        // Confirm then cancel records "confirm" and "cancel" in that order.
        tap(feedback, R.id.tv_tips_confirm);
        tap(feedback, R.id.tv_tips_cancel);
        assertTrue("the caller closes it", feedback.isShowing());
        GameFeedbackDialog unlabelled = new GameFeedbackDialog(activity, "Leave?");
        unlabelled.show();
        assertEquals(app.getString(R.string.label_confirm) + "|" + app.getString(R.string.label_cancel),
                text(unlabelled, R.id.tv_tips_confirm) + "|" + text(unlabelled, R.id.tv_tips_cancel));

        DeviceTipsDialog device = new DeviceTipsDialog(activity, "Plug in", "OK", "Later");
        device.setOnOkClickListener(new Calls());
        device.show();
        // Only the content and the cancel label are checked; cancel both records "cancel" and
        // closes this dialog.
        assertEquals("Plug in|Later", text(device, R.id.tv_tips_content) + "|" + text(device, R.id.tv_tips_cancel));
        tap(device, R.id.tv_tips_cancel);
        assertFalse(device.isShowing());

        // A null last label leaves the cancel view GONE, so confirm is the only button, and it
        // closes the dialog.
        ImageTipsDialog tips = new ImageTipsDialog(activity, R.mipmap.popup_window_newversion, "New", "1.\n2.", "Update", null);
        tips.setOnOkClickListener(new Calls());
        tips.show();
        assertEquals("New|1.\n2.|Update", text(tips, R.id.tv_tips_title) + "|"
                + text(tips, R.id.tv_tips_content) + "|" + text(tips, R.id.tv_tips_confirm));
        assertEquals(View.GONE, tips.findViewById(R.id.tv_tips_cancel).getVisibility());
        tap(tips, R.id.tv_tips_confirm);
        assertFalse(tips.isShowing());

        // Again and next each close the dialog, so it is shown a second time before next is
        // tapped.
        VideoScoreDialog score = new VideoScoreDialog(activity, 2.5);
        score.setOnOkClickListener(new Calls());
        score.show();
        tap(score, R.id.iv_again);
        assertFalse(score.isShowing());
        score.show();
        tap(score, R.id.iv_next);
        assertFalse(score.isShowing());
        // The list traced: feedback confirm and cancel, device cancel, tips confirm, then score
        // again and next.
        assertEquals(List.of("confirm", "cancel", "cancel", "confirm", "again", "next"), calls);
    }

    @Test
    public void singleButtonDialogsCallBack() {
        MyAlertDialog alert = new MyAlertDialog(activity, "Note", "Saved");
        alert.setClickCallBack(() -> calls.add("alert"));
        alert.show();
        assertEquals("Note|Saved", text(alert, R.id.tv_title) + "|" + text(alert, R.id.tv_content));
        // setTextContent works on a dialog already shown and replaces its content text.
        alert.setTextContent("Note 2", "Saved again");
        assertEquals("Saved again", text(alert, R.id.tv_content));
        tap(alert, R.id.btn_confrim);
        assertTrue("the callback closes it", alert.isShowing());

        NetworkDialog network = new NetworkDialog(activity);
        network.setClickCallBack(() -> calls.add("network"));
        network.show();
        network.setTextContent("Offline", "Check the network");
        // NetworkDialog joins title and content with a newline in the single tv_toast view.
        assertEquals("Offline\nCheck the network", text(network, R.id.tv_toast));
        tap(network, R.id.tv_toast);
        assertFalse(network.isShowing());
        network.show();
        tap(network, R.id.tv_tips_confirm);
        assertFalse(network.isShowing());
        // Two taps on the network dialog recorded only one "network", so only one of tv_toast and
        // tv_tips_confirm calls back, while both close the dialog.
        assertEquals(List.of("alert", "network"), calls);
    }

    @Test
    public void updateDialogShowsProgressAndCancelsUnlessForced() {
        UpdateDialog forced = new UpdateDialog(activity, true);
        forced.show();
        // A forced update hides the cancel button; the percentage starts at 0% and setProgress(40)
        // shows 40%.
        assertEquals(View.GONE, forced.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals("0%", text(forced, R.id.tv_percentage));
        forced.setProgress(40);
        assertEquals("40%", text(forced, R.id.tv_percentage));

        UpdateDialog optional = new UpdateDialog(activity, false);
        optional.setOnCancelClickListener(() -> calls.add("cancel"));
        optional.show();
        // For an optional update, cancel closes the dialog and calls the listener exactly once.
        tap(optional, R.id.btn_cancel);
        assertFalse(optional.isShowing());
        assertEquals(List.of("cancel"), calls);
    }
}
