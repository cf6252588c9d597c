package com.obvotix.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.LoginActivity;
import com.obvotix.customer.ui.MainActivity;
import com.obvotix.customer.ui.OrderPrePayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
    /** Signs in, tops up the deposit account 100002 by {@code amount} and returns the checkout it starts. */
    protected Intent topUpDeposit(String amount) throws Exception {
        signIn();
        useAccount("100002");
        OrderPrePayActivity pay = start(OrderPrePayActivity.class);
        Host.settle(1000);
        type(pay, R.id.et_inputConsume, amount);
        click(pay, R.id.go_pay);
        return Host.awaitStarted(1000);
    }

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

    /** Makes this bound account of the seeded user the current one, as picking it in the switch dialog (J8) does. */
    protected static void useAccount(String userCode) {
        AppAplication.userInfoProvider.initUserInfoBean(new UsersInfoDao(RuntimeEnvironment.getApplication())
                .queryOneByUserCode(PHONE, userCode));
    }

    /** Signed in with the seeded user, on the home screen. */
    protected MainActivity home() throws Exception {
        signIn();
        return mainScreen();
    }

    /** Opens the home screen (a cold start when DataLoadFirst is set) and lets it load. */
    protected MainActivity mainScreen() {
        MainActivity main = start(MainActivity.class);
        Host.settle(2500);
        return main;
    }

    /** The home menu cell at this position, scrolled into view. */
    protected static View menuItem(Activity main, int position) {
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerview);
        rv.scrollToPosition(position);
        Host.settle(50);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The home menu cell that shows this name. */
    protected static View menuItem(Activity main, String name) {
        int count = ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View item = menuItem(main, i);
            if (Host.text(item).trim().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** Taps the home menu cell at this position; the intent of the screen it starts. */
    protected static Intent tapMenu(Activity main, int position) {
        menuItem(main, position).performClick();
        return Host.awaitStarted(3000);
    }

    /** Taps the home menu cell with this name; the intent of the screen it starts. */
    protected static Intent tapMenu(Activity main, String name) {
        menuItem(main, name).performClick();
        return Host.awaitStarted(3000);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A mounted SD card. */
    protected static void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Puts {@link MediaHost} in place of the media store. */
    protected static void hostMediaStore() {
        Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
    }

    /** The media store's part in handing a file:// EXTRA_OUTPUT to the camera (scanFile): the Uri stays as it is. */
    public static class MediaHost extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The camera app's part: writes a picture of one colour to the camera intent's EXTRA_OUTPUT. */
    protected static File takePicture(Intent camera, int width, int height, int colour) throws IOException {
        return jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height, colour);
    }

    /** A real JPEG of one colour, as a photo on the device. */
    protected static File jpeg(File file, int width, int height, int colour) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
