package com.obvotix.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.obvotix.customer.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SoapServer;

/** Base of the job tests: a fresh replacement server per test, with the app's addresses pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc123";

    protected SoapServer server;

    @Before
    public void startServer() {
        server = new SoapServer(0);
        server.start();
        System.setProperty("soap.server", server.baseUrl());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("upgrade_address", server.baseUrl() + "/").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The state J6 leaves: past the intro pages, with the area's company chosen. */
    protected void chooseArea() {
        AppAplication.preferenceProvider.setFirstTime(false);
        AppAplication.preferenceProvider.setServerAddress(server.baseUrl() + "/UserClientService.asmx");
        AppAplication.preferenceProvider.setServerName("广东省-深圳市-深圳示例燃气公司");
        AppAplication.preferenceProvider.setCompany("深圳示例燃气公司");
    }

    /** J1 through the login screen; returns the intent of the screen it goes to (MainActivity on success). */
    protected Intent login(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_registphone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.login_inter);
        return Host.awaitStarted(10000);
    }

    /** Area chosen and logged in with the seeded user, as the app is after J6 and J1. */
    protected void signIn() throws Exception {
        chooseArea();
        Intent main = login(PHONE, PASSWORD);
        if (main == null || !main.getComponent().getClassName().endsWith("MainActivity")) {
            throw new AssertionError("login did not reach the main screen: " + Host.toast());
        }
    }

    /** Starts the activity an intent names, as the system would. */
    protected <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        T activity = (T) Host.start(intent);
        return activity;
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, by class name, or null. */
    protected static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
