/*
 * Tests the profile screen UserInfoActivity: nickname change, avatar from the album or the camera,
 * logout, and what stays unchanged when the server is down. profileFromHome taps the home avatar
 * and builds the profile with Robolectric from the started intent, and each child screen's result
 * is handed back by receiveResult or newIntent. Uploads finish later, so awaitToast and
 * awaitPicture poll with Host.settle up to 100 times at 100 ms. The local click takes views and
 * settles 50 ms after each tap.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.db.MyDBHelper;
import com.obvotix.customer.view.selectpic.PicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class UserInfoActivityTest extends AppTest {

    @Test
    public void newNicknameIsKeptByTheServerAndShownAfterANewLogin() throws Exception {
        signIn();
        UserInfoActivity profile = profileFromHome(start(MainActivity.class)).get();
        click(profile, R.id.rl_layout_nickname);
        Intent request = Host.awaitStarted(1000);
        Activity write = start(request);
        type(write, R.id.et_data, "");
        click(write, R.id.common_title_right);
        // An empty name is refused with a toast and the write screen stays open.
        assertEquals("请输入用户名", Host.toast());
        assertFalse(write.isFinishing());
        type(write, R.id.et_data, "小王");
        click(write, R.id.common_title_right);
        assertTrue(write.isFinishing());
        // The write screen's result code and intent are passed back to the profile by hand, as the
        // system would on return.
        shadowOf(profile).receiveResult(request, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        awaitToast("用户名修改成功");
        assertEquals("小王", text(profile, R.id.tv_user_nickname));

        // A new login on a device that has not seen the change.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // With the default preferences cleared the local name is gone, so the name shown after
        // signing in again must come from the server.
        signIn();
        MainActivity main = start(MainActivity.class);
        assertEquals("小王", text(main, R.id.tv_login));
        assertEquals("小王", text(profileFromHome(main).get(), R.id.tv_user_nickname));
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploadedAndShownFromTheServer() throws Exception {
        // A 60x40 red JPEG is placed in the public pictures folder, and the album lists it first.
        File picture = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "me.jpg"), 60, 40, Color.RED);
        signIn();
        ActivityController<UserInfoActivity> profile = profileFromHome(start(MainActivity.class));
        click(profile.get(), R.id.iv_headimg);
        click(popup(), R.id.item_popupwindows_Photo);
        PicActivity album = start(Host.awaitStarted(1000));
        Host.settle(300);
        ListView list = (ListView) album.findViewById(R.id.lv_pics);
        assertEquals(picture.getPath(), list.getItemAtPosition(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent back = Host.awaitStarted(1000);
        assertTrue(back.getBooleanExtra("resultReturn", false));
        // The album returns with resultReturn set, and that intent reaches the profile through its
        // controller's newIntent.
        profile.newIntent(back);
        awaitToast("头像修改成功");
        String path = AppAplication.preferenceProvider.getHeadImgPath();
        // The stored path points at the server's head-image folder, so the picture shown has been
        // fetched back from the server.
        assertTrue(path, path.startsWith(server.baseUrl() + "/files/head/"));
        // Pixel (30, 20) sits in the middle of the 60x40 picture. JPEG is lossy, so the colour is
        // checked by range (red above 200, green below 50), not exactly.
        int shown = awaitPicture((ImageView) profile.get().findViewById(R.id.iv_headimg)).getPixel(30, 20);
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 50);
    }

    @Test
    public void logoutFromTheSettingsTabEmptiesTheTablesAndOpensLogin() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        MyDBHelper db = MyDBHelper.getInstance(main);
        // Both tables hold rows before logout, so the zero total afterwards shows they were
        // emptied.
        assertTrue(db.getUsersInfoBeanDao().countOf() > 0 && db.getDosageBeanDao().countOf() > 0);
        // The tab tap (Robolectric's TabHost keeps no tab views to tap).
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Host.settle(200);
        click(main, R.id.layout_person_center_set);
        UserInfoActivity profile = start(Host.awaitStarted(1000));
        click(profile, R.id.rl_layout_exit_account);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.text(dialog.getWindow().getDecorView()).contains("确认退出？"));
        dialog.findViewById(R.id.btn_confir).performClick();
        Intent login = Host.awaitStarted(5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent's flags must be exactly clear-task plus new-task, which starts login in
        // a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        // The counts cannot be negative, so a sum of 0 means all four tables are empty.
        assertEquals(0, db.getUsersInfoBeanDao().countOf() + db.getDosageBeanDao().countOf()
                + db.getNoticeBeanDao().countOf() + db.getOrderBeanDao().countOf());
        assertTrue(AppAplication.preferenceProvider.getDataLoadFirst());
        assertEquals("", AppAplication.userInfoProvider.getCurrentUserCode());
        assertNotNull(start(login).findViewById(R.id.login_inter));
    }

    @Test
    public void cameraShotIsUploadedAndACancelledShotChangesNothing() throws Exception {
        signIn();
        UserInfoActivity profile = profileFromHome(start(MainActivity.class)).get();
        camera(profile, Activity.RESULT_CANCELED);
        Host.settle(300);
        // The cancelled shot leaves the head-image path as the empty string.
        assertEquals("", AppAplication.preferenceProvider.getHeadImgPath());

        camera(profile, Activity.RESULT_OK);
        awaitToast("头像修改成功");
        int shown = awaitPicture((ImageView) profile.findViewById(R.id.iv_headimg)).getPixel(30, 20);
        // The camera picture is blue, so here blue must be above 200 and red below 50.
        assertTrue(Integer.toHexString(shown), Color.blue(shown) > 200 && Color.red(shown) < 50);
    }

    @Test
    public void withTheServerUnreachableNameAndAvatarStayAsTheyWere() throws Exception {
        signIn();
        UserInfoActivity profile = profileFromHome(start(MainActivity.class)).get();
        String name = text(profile, R.id.tv_user_nickname);
        // The server is stopped only after the profile has loaded, so both changes meet the
        // outage.
        server.stop();
        click(profile, R.id.rl_layout_nickname);
        Intent request = Host.awaitStarted(1000);
        // A result naming the user is handed in directly, without opening the write screen.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("resultWrite", "小李"));
        awaitToast("用户名修改失败");
        assertEquals(name, text(profile, R.id.tv_user_nickname));
        // Both the shown name and the stored name keep their old value.
        assertEquals(name, AppAplication.preferenceProvider.getRegistName());

        camera(profile, Activity.RESULT_OK);
        awaitToast("头像修改失败");
        assertEquals("", AppAplication.preferenceProvider.getHeadImgPath());
    }

    /** Taps the avatar and "camera"; the camera app shoots a blue picture (RESULT_OK) or is left (cancelled). */
    private static void camera(UserInfoActivity profile, int result) throws Exception {
        hostMediaStore();
        click(profile, R.id.iv_headimg);
        click(popup(), R.id.item_popupwindows_camera);
        Intent camera = Host.awaitStarted(1000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Only a RESULT_OK shot has a picture written. In both cases the result carries no data
        // intent.
        if (result == Activity.RESULT_OK) {
            takePicture(camera, 60, 40, Color.BLUE);
        }
        shadowOf(profile).receiveResult(camera, result, null);
    }

    /** Opens the profile as the home tab's avatar does. */
    private ActivityController<UserInfoActivity> profileFromHome(MainActivity main) {
        View avatar = main.findViewById(R.id.iv_headimage);
        // When the picture avatar is hidden, the default avatar is the one tapped.
        if (avatar.getVisibility() != View.VISIBLE) {
            avatar = main.findViewById(R.id.iv_defaultimg);
        }
        avatar.performClick();
        Intent intent = Host.awaitStarted(1000);
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the profile through its start-up, and the controller is returned so callers
        // can send it a new intent.
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
    }

    private static View popup() {
        // The latest popup must be showing; its content view holds the album and camera items.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        Host.settle(50);
    }

    private static void awaitToast(String expected) {
        // Stops early once the latest toast matches, then asserts so a timeout fails showing the
        // expected text.
        for (int i = 0; i < 100 && !expected.equals(Host.toast()); i++) {
            Host.settle(100);
        }
        assertEquals(expected, Host.toast());
    }

    /** The 60x40 picture the view shows once it is loaded. */
    private static Bitmap awaitPicture(ImageView view) {
        // Waits until the view holds the loaded test picture, then returns its bitmap for pixel
        // checks.
        for (int i = 0; i < 100 && !isPicture(view); i++) {
            Host.settle(100);
        }
        assertTrue(isPicture(view));
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean isPicture(ImageView view) {
        // A width of 60 marks the test picture; any other drawable keeps awaitPicture waiting.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 60;
    }
}
