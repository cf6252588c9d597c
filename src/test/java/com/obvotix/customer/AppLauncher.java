package com.obvotix.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app in Robolectric, its host here. Robolectric creates AppAplication
 * from the manifest; this starts the launcher activity (or -Dstart=CLASS), then follows each activity the app
 * starts itself (at most -Dscreens=N), printing what each screen shows and saving target/screens/NN-Name.png.
 * -Dpref.KEY=VALUE puts a string into the default SharedPreferences first (e.g. pref.upgrade_address).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // No run calls the addresses the code names: unset, they point at this machine.
        if (System.getProperty("soap.server") == null) {
            System.setProperty("soap.server", "http://127.0.0.1:8600");
        }
        if (System.getProperty("pref.upgrade_address") == null) {
            System.setProperty("pref.upgrade_address", "http://127.0.0.1:8600/");
        }
        Context app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("pref.")) {
                prefs.putString(key.substring(5), System.getProperty(key));
            }
        }
        prefs.commit();
        String start = System.getProperty("start", "");
        Intent intent = start.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, start);
        int screens = Integer.getInteger("screens", 4);
        long wait = Long.getLong("wait", 8000);
        for (int i = 1; i <= screens && intent != null; i++) {
            Activity activity = Host.start(intent);
            Intent next = Host.awaitStarted(wait);
            while (next != null && next.getComponent() == null) {
                if (Host.allowPermissions(activity)) {
                    System.out.println("(host: the permission prompt was answered with allow)");
                } else {
                    System.out.println("(the app asked the system for " + next + ")");
                }
                next = Host.awaitStarted(wait);
            }
            String name = String.format("%02d-%s", i, activity.getClass().getSimpleName());
            System.out.println("===== screen " + name + " =====");
            System.out.print(Host.screen(activity));
            System.out.println("(saved " + Host.png(activity, name) + ")");
            org.robolectric.shadows.ShadowToast.reset();
            intent = next;
        }
    }
}
