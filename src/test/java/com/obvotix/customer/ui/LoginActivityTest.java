/*
 * Checks the login screen against a test server seeded with PHONE and PASSWORD. Switching to
 * another phone wipes the previous user's stored identity, and a failing account-list call does
 * not block entry. A good login stores two accounts, the current user code and the unpaid bills,
 * and clears DataLoadFirst. Each bad input or refusal shows its own toast and leaves the button
 * enabled. Every test calls chooseArea first, and the last one stops the server to reach the
 * network-failure message.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.provider.XHRLogicProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class LoginActivityTest extends AppTest {

    @Test
    public void anotherPhoneClearsThePreviousUsersData() throws Exception {
        chooseArea();
        // A different registered phone plus an identity card make the login for PHONE a user
        // switch, so an emptied identity card proves the old user's data was dropped.
        AppAplication.preferenceProvider.setRegistPhone("13911112222");
        AppAplication.preferenceProvider.setIdentityCard("110101199001011234");
        login(PHONE, PASSWORD);
        assertEquals("", AppAplication.preferenceProvider.getIdentityCard());
    }

    @Test
    public void loginGoesOnWhenTheAccountListFails() throws Exception {
        chooseArea();
        // The anonymous subclass replaces the app-wide provider and overrides only getAccountList
        // to return null, so every other call still runs the inherited code.
        AppAplication.xhrLogicProvider = new XHRLogicProvider(RuntimeEnvironment.getApplication()) {
            @Override public ArrayList<UsersInfoBean> getAccountList() { return null; }
        };
        assertEquals(MainActivity.class.getName(), login(PHONE, PASSWORD).getComponent().getClassName());
    }

    @Test
    public void seededUserLogsInAndItsAccountsAndBillsAreStored() throws Exception {
        chooseArea();
        Intent main = login(PHONE, PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The sync must have stored both seeded accounts under PHONE in the local table.
        assertEquals(2, new UsersInfoDao(RuntimeEnvironment.getApplication()).queryByRegistPhone(PHONE).size());
        assertEquals("100001", AppAplication.userInfoProvider.getCurrentUserCode());
        // Two unpaid bills for account 100001 on meter M100001 must be in the local database after
        // login.
        assertEquals(2, new DosageDao(RuntimeEnvironment.getApplication()).queryCurrentArrearage("100001", "M100001", 0, false).size());
        assertFalse(AppAplication.preferenceProvider.getDataLoadFirst());
    }

    @Test
    public void badInputAndRefusedLoginsShowTheirMessageAndStayOnTheScreen() throws Exception {
        chooseArea();
        LoginActivity login = start(LoginActivity.class);
        // Each row is phone, password and expected toast. The rows cover an empty and a ten-digit
        // phone, then empty, non-alphanumeric, wrong and five-character passwords, then an
        // unregistered phone.
        String[][] cases = {
                {"", PASSWORD, "请输入手机号"},
                {"1380013800", PASSWORD, "请输入正确的手机号"},
                {PHONE, "", "请输入密码"},
                {PHONE, "abc-123", "密码由字母和数字组成"},
                {PHONE, "abc124", "用户名或密码错误"},
                {PHONE, "abc12", "请输入6-12位新密码"},
                {"13911112222", PASSWORD, "用户名或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.et_registphone, c[0]);
            type(login, R.id.et_password, c[1]);
            click(login, R.id.login_inter);
            Host.settle(1500);
            assertEquals(c[2], Host.toast());
            // The login button must be enabled again after every failure, or the next case could
            // not be submitted.
            assertTrue(login.findViewById(R.id.login_inter).isEnabled());
        }
        // None of the attempts succeeded, so no activity may have started and DataLoadFirst must
        // still be set.
        assertNull(next());
        assertTrue(AppAplication.preferenceProvider.getDataLoadFirst());

        // With the server stopped, valid credentials must give the network-failure toast rather
        // than the wrong-credentials one.
        server.stop();
        type(login, R.id.et_registphone, PHONE);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.login_inter);
        Host.settle(1500);
        assertEquals("登录失败，请检查网络连接", Host.toast());
        assertNull(next());
    }
}
