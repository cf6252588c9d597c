/*
 * Runs the upgrade library's WelcomeActivity, started by class name, and follows where it leads
 * after the version check. A newer version brings up a DownloadDialog. A current version, or an
 * answer without data, goes on to MainActivity. Storage permissions are granted before each test,
 * since the download is written under external storage. The tests poll with Host.settle or
 * Host.awaitStarted because the check and the download complete later.
 */
package com.obvotix.customer.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.dorbeno.upgrade.DownloadDialog;
import com.dorbeno.upgrade.WelcomeActivity;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;

/** J30-B: the library splash com.dorbeno.upgrade.WelcomeActivity, as the manifest's meta-data set it up. */
public class UpgradeSplashTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void allowStorage() {
        // Granted on the application before each test, so the splash can read and write the
        // download folder.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void newerVersionIsDownloadedAndAFileOfAnotherPackageIsRefused() throws Exception {
        Activity splash = startSplash();
        Dialog dialog = null;
        // Polls at most 100 rounds of 100 ms, about 10 seconds, until the latest dialog is a
        // showing DownloadDialog.
        for (int i = 0; i < 100 && !(dialog instanceof DownloadDialog && dialog.isShowing()); i++) {
            Host.settle(100);
            dialog = ShadowDialog.getLatestDialog();
        }
        // On failure the message carries a dump of the splash screen.
        assertTrue("no download dialog: " + Host.screen(splash), dialog instanceof DownloadDialog);
        String shown = Host.text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发现新版本：客户服务") && shown.contains("修复已知问题\n优化缴费流程"));

        dialog.findViewById(R.id.upgrade_btn_confir).performClick();
        // Polls up to about 10 seconds for the failure toast after the download starts.
        for (int i = 0; i < 100 && !"下载失败".equals(Host.toast()); i++) {
            Host.settle(100);
        }
        assertEquals("下载失败", Host.toast());
        shown = Host.text(dialog.getWindow().getDecorView());
        // Progress reached 100% before the refusal, so the file was fully fetched and then
        // rejected.
        assertTrue(shown, shown.contains("已下载 100%")); // downloaded, then refused
        // The dialog stays open with its confirm button enabled again, so the download can be
        // retried.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.upgrade_btn_confir).isEnabled());
        // The refused temp.apk is removed from the download folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "xtkj/DownLoad/temp.apk").exists());
        assertEquals(null, next()); // nothing handed to the installer
    }

    @Test
    public void currentVersionGoesOnToTheMainEntrance() throws Exception {
        // Setting the installed version code to 2 makes the check find nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Activity splash = startSplash();
        // Waits up to 8 seconds for the next activity.
        Intent next = Host.awaitStarted(8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAnswerWithoutDataGoesOnToTheMainEntrance() throws Exception {
        // Port 0 lets the system pick a free port for the local server.
        HttpServer http = HttpServer.create(new InetSocketAddress(0), 0);
        http.createContext("/", ex -> {
            byte[] out = "<CheckAppVersionResult>{\"Result\":0,\"Msg\":\"无版本信息\"}</CheckAppVersionResult>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        // Points the library at the local server; commit writes at once, before the splash reads
        // the preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("upgrade_address", "http://localhost:" + http.getAddress().getPort() + "/").commit();
        startSplash();
        Intent next = Host.awaitStarted(8000);
        // Stopped before the assertion so a failure does not leave the server running.
        http.stop(0);
        // A null intent gives a failed comparison instead of a NullPointerException.
        assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void aSplashResumedDuringTheCheckGoesOnOnce() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // Pausing and resuming while the check runs must not start MainActivity a second time.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().resume();
        assertEquals(MainActivity.class.getName(), Host.awaitStarted(8000).getComponent().getClassName());
        // Three more seconds give any second start time to appear; next() must then find none.
        Host.settle(3000);
        assertEquals(null, next());
    }

    private Activity startSplash() throws Exception {
        // Started by class name, as the manifest declares it.
        return start(new Intent().setClassName(app, "com.dorbeno.upgrade.WelcomeActivity"));
    }
}
