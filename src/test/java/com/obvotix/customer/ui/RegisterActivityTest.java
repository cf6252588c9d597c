/*
 * Covers registration against the test server. openRegister reaches RegisterActivity through the
 * login screen's link, and fill types the five fields, taps register and settles so the result
 * toast can be read. The first test follows the new user through the main screen's automatic
 * login, logout from the profile, a fresh login and a password reset through the security
 * question. The second test checks each refusal message in turn, stopping the server and later
 * restarting it.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.db.MultiTypeDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppTest {

    /**
     * A number the server does not know yet. PHONE, used further down, is one it does know, as the
     * "already registered" toast shows.
     */
    private static final String NEW_PHONE = "13912345678";

    /** Opens the register screen from the login screen and waits for the question list. */
    private RegisterActivity openRegister() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_nouser);
        // awaitStarted hands back the intent the login screen fired, and starting it gives the
        // register screen.
        RegisterActivity reg = start(Host.awaitStarted(2000));
        Host.settle(1500);
        return reg;
    }

    /**
     * Fills the form in its own order and taps register once per call, so the refusal test can
     * call it again and again on the same screen.
     */
    private void fill(RegisterActivity reg, String phone, String pw, String pw2, String code, String answer) {
        type(reg, R.id.et_registphone, phone);
        type(reg, R.id.et_password, pw);
        type(reg, R.id.et_password_confirm, pw2);
        type(reg, R.id.et_usercode, code);
        type(reg, R.id.et_answer, answer);
        click(reg, R.id.regist);
        Host.settle(1500);
    }

    @Test
    public void newUserRegistersLogsOutLogsInAndResetsTheForgottenPassword() throws Exception {
        chooseArea();
        RegisterActivity reg = openRegister();
        // Opening the spinner and clicking item 1 picks the security question. The reset later
        // selects the same index 1, and the answer given there must match.
        reg.findViewById(R.id.sp_question).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        fill(reg, NEW_PHONE, "pass99", "pass99", "100003", "张女士");
        assertEquals("注册成功，正在登录...", Host.toast());
        Intent main = Host.awaitStarted(2000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = start(main);
        Host.settle(3000); // the main screen logs the new user in
        // The data-load-first flag turning false and current user code 100003 show the main
        // screen's login has finished.
        assertFalse(AppAplication.preferenceProvider.getDataLoadFirst());
        assertEquals("100003", AppAplication.userInfoProvider.getCurrentUserCode());
        home.findViewById(R.id.iv_defaultimg).performClick();
        UserInfoActivity info = start(Host.awaitStarted(2000));
        click(info, R.id.rl_layout_exit_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confir).performClick();
        assertEquals(LoginActivity.class.getName(), Host.awaitStarted(3000).getComponent().getClassName());
        // After logout, the current user code is the empty string.
        assertEquals("", AppAplication.userInfoProvider.getCurrentUserCode());

        // login returns the intent it started, or null when refused, as the old-password check
        // below relies on.
        assertEquals(MainActivity.class.getName(), login(NEW_PHONE, "pass99").getComponent().getClassName());
        assertEquals("100003", AppAplication.userInfoProvider.getCurrentUserCode());

        // forgotten: the login screen's link, the question picked at registration, a new password
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        FindPassWordActivity find = start(Host.awaitStarted(2000));
        assertTrue(Host.screen(find).contains("找回密码"));
        ((Spinner) find.findViewById(R.id.sp_question)).setSelection(1);
        type(find, R.id.et_answer, "张女士");
        click(find, R.id.tv_submit);
        Host.settle(1500);
        type(find, R.id.et_password, "word77");
        type(find, R.id.et_password_confirm, "word77");
        click(find, R.id.bt_submit);
        assertEquals(LoginActivity.class.getName(), Host.awaitStarted(3000).getComponent().getClassName());
        // The old password is now refused (null), and only the new one reaches MainActivity.
        assertNull(login(NEW_PHONE, "pass99"));
        assertEquals(MainActivity.class.getName(), login(NEW_PHONE, "word77").getComponent().getClassName());
    }

    @Test
    public void refusedRegistrationsShowTheirMessage() throws Exception {
        chooseArea();
        new MultiTypeDao(RuntimeEnvironment.getApplication()).deleteAll(); // none stored yet
        server.stop(); // and none can be loaded
        RegisterActivity reg = openRegister();
        // With no question types stored and none loadable, the attempt stops on the question-type
        // message before any other check.
        fill(reg, NEW_PHONE, "pass99", "pass99", "100003", "北京");
        assertEquals("密保类型未设置，请重新获取设置", Host.toast());

        // The server is back and the area is chosen again before reopening, so the question list
        // can load.
        startServer();
        chooseArea();
        reg = openRegister();
        // The refusals go in turn: passwords that differ, an empty user code, an already
        // registered phone, then the unknown code 999999.
        fill(reg, NEW_PHONE, "pass99", "pass98", "100003", "北京");
        assertEquals("两次输入密码不一致", Host.toast());
        fill(reg, NEW_PHONE, "pass99", "pass99", "", "北京");
        assertEquals("请输入用户编号", Host.toast());
        fill(reg, PHONE, "pass99", "pass99", "100003", "北京");
        assertEquals("该用户已经注册", Host.toast());
        fill(reg, NEW_PHONE, "pass99", "pass99", "999999", "北京");
        assertEquals("用户编号不存在", Host.toast());
        // After every refusal the register button stays usable and next() is null, so no screen
        // was started.
        assertTrue(reg.findViewById(R.id.regist).isEnabled());
        assertNull(next());
    }
}
