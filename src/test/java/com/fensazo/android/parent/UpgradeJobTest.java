/*
 * A version check runs when the game asks for login info while AppApplication.isCheckVersion is
 * false. The app then shows an offer dialog, and confirming it opens a progress dialog that
 * downloads the package from the stub server and starts an ACTION_VIEW install intent. In the
 * forced case, the stub server is restarted with a seed setting forceBelowVersion=2, and both
 * cancel buttons are hidden. installStarted fills install while draining started activities, and
 * idleUntil polls it.
 */
package com.fensazo.android.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.fensazo.android.parent.view.dialog.ImageTipsDialog;
import com.fensazo.android.parent.view.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Version check, upgrade dialog, download with progress, install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest extends AppTestBase {

    /**
     * The last ACTION_VIEW intent seen; it is null until installStarted finds one.
     */
    private Intent install;

    @Test
    public void offeredUpgradeDownloadsAndInstalls() throws Exception {
        ImageTipsDialog offer = offerUpgrade();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.tv_tips_cancel).getVisibility());
        // The check sets the flag, so it won't run again.
        assertTrue(AppApplication.isCheckVersion);

        offer.findViewById(R.id.tv_tips_confirm).performClick();
        UpdateDialog progress = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.btn_cancel).getVisibility());
        idleUntil(this::installStarted);
        // The download reaches 100 and the progress dialog is closed before the install intent
        // starts.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        assertFalse(progress.isShowing());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        // The downloaded file is checked by its 4096-byte length and its first four bytes.
        assertEquals(4096, apk.length);
        assertArrayEquals(new byte[] {'P', 'K', 3, 4}, Arrays.copyOf(apk, 4));
    }

    @Test
    public void forcedUpgradeHasNoWayOut() throws Exception {
        File seed = File.createTempFile("seed", ".properties");
        // Written to the seed file that the restarted stub server reads.
        Files.writeString(seed.toPath(), "forceBelowVersion=2\n");
        server.stop();
        server = backend.StubBackend.start(0, seed);
        // Points the proxy port property at the new server, so the app's requests reach it.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        ImageTipsDialog offer = offerUpgrade();
        assertEquals(View.GONE, offer.findViewById(R.id.tv_tips_cancel).getVisibility());
        offer.findViewById(R.id.tv_tips_confirm).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
        idleUntil(this::installStarted);
    }

    /** Launches with the check still due; the game asks for the login info, the app checks the version. */
    private ImageTipsDialog offerUpgrade() {
        // Cleared so that the version check is due on this launch.
        AppApplication.isCheckVersion = false;
        launchGame();
        fromGame("getLoginInfo", "");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ImageTipsDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (ImageTipsDialog) dialog;
    }

    private boolean installStarted() {
        // Drains every started activity and keeps the last ACTION_VIEW one; install stays set
        // across later calls.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
        }
        return install != null;
    }
}
