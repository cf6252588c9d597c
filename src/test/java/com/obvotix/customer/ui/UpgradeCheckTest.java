/*
 * Exercises the version check that runs on the splash. splashToDialog launches the app, grants
 * permissions and polls until the update dialog shows, and each test then works that dialog. An
 * optional update downloads the package from the test server and hands it to the installer with an
 * ACTION_VIEW intent. A forced update hides cancel, ignores back, keeps the dialog after a failed
 * download and exits through cancel's handler. Declining an optional update leads to MainActivity
 * and the phone report.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J30-A and J37: the app splash's version check, update dialog, download and hand-over to the installer. */
public class UpgradeCheckTest extends AppTest {

    @Test
    public void optionalUpdateDownloadsTheFileAndOpensTheInstaller() throws Exception {
        Activity splash = splashToDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = Host.text(dialog.getWindow().getDecorView());
        // The dialog shows the latest version and the release notes, each note on its own line.
        assertTrue(shown, shown.contains("当前最新版本:1.1") && shown.contains("修复已知问题\n优化缴费流程"));
        // A visible cancel button marks the update as optional.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());

        dialog.findViewById(R.id.btn_confir).performClick();
        Intent install = Host.awaitStarted(10000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent carries the package MIME type. Its file holds exactly the bytes the
        // test server served, under a .apk name.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("placeholder package 1.1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertTrue(apk.getName().endsWith(".apk"));
        assertTrue(Host.text(dialog.getWindow().getDecorView()).contains("下载进度:100%"));
        // Progress reads 100% and the splash finishes once the installer has been handed the file.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoWayOutButExitAndRetriesAFailedDownload() throws Exception {
        server.setForcedUpdate(true);
        Activity splash = splashToDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View cancel = dialog.findViewById(R.id.btn_cancel);
        assertEquals(View.GONE, cancel.getVisibility());
        // Back does not dismiss a forced-update dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        server.stop(); // the download fails: a toast, the dialog stays to try again
        dialog.findViewById(R.id.btn_confir).performClick();
        Host.settle(1500);
        assertEquals("下载失败，请重新下载", Host.toast());
        // Confirm stays enabled so the download can be tried again, and the splash keeps running.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.btn_confir).isEnabled());
        assertFalse(splash.isFinishing());

        cancel.performClick(); // the hidden cancel's handler ends the app
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        server.start();
    }

    @Test
    public void optionalUpdateDeclinedGoesOnAndReportsThePhone() throws Exception {
        chooseArea();
        // The flag is cleared first, so a true value later can only come from this run's phone
        // report.
        AppAplication.preferenceProvider.setIsUploadInfo(false);
        splashToDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Intent next = Host.awaitStarted(5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Polls up to 50 times at 100 ms for the report to be accepted.
        for (int i = 0; i < 50 && !AppAplication.preferenceProvider.getIsUploadInfo(); i++) {
            Host.settle(100);
        }
        assertTrue("RegistPhoneMessage was not accepted", AppAplication.preferenceProvider.getIsUploadInfo());
    }

    private Activity splashToDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.awaitStarted(3000); // the permission prompt
        assertTrue(Host.allowPermissions(splash));
        // Polls up to 100 times at 100 ms, about 10 seconds. The null check is needed because no
        // dialog may exist yet.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Host.settle(100);
        }
        assertTrue("no update dialog: " + Host.screen(splash), ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }
}
