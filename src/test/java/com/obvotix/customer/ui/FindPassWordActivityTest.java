/*
 * Drives the security-question screen through Robolectric. One test destroys the screen while an
 * answer check is still running. The other reaches the screen from the profile's change-password
 * row and walks through wrong, empty and right answers, then mismatched and matching new
 * passwords. It ends by showing that only the new password logs in. Both helpers fill the form,
 * click submit and wait, so the toast check that follows sees the result of that submit.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Spinner;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FindPassWordActivityTest extends AppTest {

    /**
     * The spinner index picks which question the answer is checked against, as the case with index
     * 1 shows, so the selection must come before the submit.
     */
    private static void answer(FindPassWordActivity find, int question, String answer) {
        ((Spinner) find.findViewById(R.id.sp_question)).setSelection(question);
        type(find, R.id.et_answer, answer);
        // The 1500 ms settle lets the asynchronous answer check finish before the caller reads the
        // toast.
        click(find, R.id.tv_submit);
        Host.settle(1500);
    }

    private static void reset(FindPassWordActivity find, String pw, String pw2) {
        type(find, R.id.et_password, pw);
        type(find, R.id.et_password_confirm, pw2);
        click(find, R.id.bt_submit);
        Host.settle(1500);
    }

    @Test
    public void leavingBeforeTheAnswerIsCheckedIsQuiet() throws Exception {
        signIn();
        // setup() takes the activity through create, start and resume, so its views exist before
        // typing.
        ActivityController<FindPassWordActivity> c = Robolectric.buildActivity(FindPassWordActivity.class).setup();
        type(c.get(), R.id.et_answer, "北京");
        c.get().findViewById(R.id.tv_submit).performClick();
        // The controller tears the screen down right after submit and before the settle, so the
        // pending check must complete against a destroyed activity without throwing.
        c.pause().stop().destroy();
        Host.settle(1500);
        assertTrue(c.get().isDestroyed());
    }

    @Test
    public void passwordChangeFromTheProfileChecksTheAnswerAndTheNewPassword() throws Exception {
        signIn();
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info, R.id.rl_changepassword);
        Intent it = Host.awaitStarted(2000);
        // The profile row must start the screen with findType 1, and the title check then expects
        // the change-password heading and the signed-in phone.
        assertEquals(1, it.getIntExtra("findType", -1));
        FindPassWordActivity find = start(it);
        String shown = Host.screen(find);
        assertTrue(shown, shown.contains("修改密码") && shown.contains(PHONE));
        answer(find, 1, "北京"); // the right answer to another question
        assertEquals("密保答案错误,请重新填写", Host.toast());
        answer(find, 0, "");
        assertEquals("请输入密保答案", Host.toast());
        answer(find, 0, "上海");
        assertEquals("密保答案错误,请重新填写", Host.toast());
        answer(find, 0, "北京");
        reset(find, "new456", "new457");
        assertEquals("两次输入密码不一致", Host.toast());
        reset(find, "new456", "new456");
        assertEquals("设置密码成功，请重新登录", Host.toast());
        assertEquals(LoginActivity.class.getName(), Host.awaitStarted(2000).getComponent().getClassName());

        // The old PASSWORD must now be refused with the wrong-credentials toast, while new456
        // reaches MainActivity, so the reset really took effect.
        assertNull(login(PHONE, PASSWORD));
        assertEquals("用户名或密码错误", Host.toast());
        assertEquals(MainActivity.class.getName(), login(PHONE, "new456").getComponent().getClassName());
    }
}
