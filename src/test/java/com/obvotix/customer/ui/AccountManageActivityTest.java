/*
 * Signs in, opens the account management screen from the second tab of the main screen, and drives
 * its list and add page through open(), bind() and unbind(). Outcomes are read from the list text,
 * toasts, UsersInfoDao rows for PHONE, the current user code and the server's account list. The
 * server comes from AppTest, and two tests stop it to check that failed calls leave the saved
 * accounts alone.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Bind (J9), list and unbind (J10) payment accounts, opened from the settings tab's 户号管理. */
public class AccountManageActivityTest extends AppTest {

    /**
     * Set by open(); every helper below needs open() to have run first.
     */
    private AccountManageActivity accounts;

    /**
     * setTabHost(1) selects the second tab, and awaitStarted hands over the intent that the click
     * started, which start() then launches.
     */
    private void open() throws Exception {
        signIn();
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.settle(2000);
        main.setTabHost(1);
        Host.settle(200);
        click(main, R.id.layout_meterreadaccount);
        accounts = start(Host.awaitStarted(300));
        Host.settle(500);
    }

    /**
     * Text of every visible row in the account list, so one contains() check covers all names.
     */
    private String list() {
        return Host.text(accounts.findViewById(R.id.lv_account));
    }

    /** On the add page: types the code and submits it. */
    private void bind(String code) {
        type(accounts, R.id.et_usercode, code);
        click(accounts, R.id.bt_submit);
        Host.settle(1500);
    }

    /** Edit mode, then the delete icon of the row and the dialog's confirm button. */
    private String unbind(int row) {
        // Switches the list to edit mode; the delete icon is clicked right after this, so it
        // relies on the mode switch having taken effect.
        click(accounts, R.id.common_title_right);
        ((ListView) accounts.findViewById(R.id.lv_account)).getChildAt(row).findViewById(R.id.iv_delete).performClick();
        // At this point the newest dialog is the unbind confirmation. Its text is returned so the
        // caller can check which account it named.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String asked = Host.text(dialog.getWindow().getDecorView());
        dialog.findViewById(R.id.btn_confir).performClick();
        Host.settle(1500);
        return asked;
    }

    @Test
    public void bindingAUserCodeAddsItToTheList() throws Exception {
        open();
        // The signed-in phone starts with 张三 and 李四 bound; 王五 belongs to code 100003, which is not
        // yet bound.
        assertTrue(list(), list().contains("张三") && list().contains("李四") && !list().contains("王五"));
        click(accounts, R.id.ll_addnew);
        bind("100003");
        assertEquals("绑定成功!", Host.toast());
        assertTrue(list(), list().contains("王五"));
        // A successful bind also stores the account locally under the signed-in phone.
        assertNotNull(new UsersInfoDao(accounts).queryOneByUserCode(PHONE, "100003"));
    }

    @Test
    public void bindRejectsEmptyAndUnknownCodesAndASixthAccount() throws Exception {
        open();
        click(accounts, R.id.ll_addnew);
        bind("");
        assertEquals("请输入用户编号", Host.toast());
        bind("999999");
        assertEquals("用户编号不存在", Host.toast());
        // After both refusals, the add page is still showing rather than returning to the list.
        assertTrue(accounts.findViewById(R.id.et_usercode).isShown());

        // The add page's back arrow returns to the list.
        accounts.getSupportFragmentManager().findFragmentByTag("aaFragment").getView()
                .findViewById(R.id.common_title_left).performClick();
        Host.settle(300);
        UsersInfoDao dao = new UsersInfoDao(accounts);
        // Copies account 100001 under three new codes. With the two existing accounts, the phone
        // then has five saved, which makes the add button refuse a sixth.
        for (String code : new String[]{"200001", "200002", "200003"}) {
            UsersInfoBean bean = dao.queryOneByUserCode(PHONE, "100001");
            bean.setUserCode(code);
            dao.createOrUpdate(bean);
        }
        click(accounts, R.id.ll_addnew);
        assertEquals("您已经达到最大绑定用户个数", Host.toast());
    }

    @Test
    public void unbindingTheCurrentAccountRemovesItAndClearsTheSelection() throws Exception {
        open();
        // 100001 (张三, row 0) is the current account, so unbinding it has to clear the current
        // selection as well.
        assertEquals("100001", AppAplication.userInfoProvider.getCurrentUserCode());
        assertTrue(unbind(0).contains("确认解除绑定:张三？"));
        assertEquals("解除绑定缴费账户成功", Host.toast());
        // After the confirmation, the newest dialog is the progress dialog, which is why it is
        // looked up only now.
        Dialog loading = ShadowDialog.getLatestDialog(); // shown while the server answers
        assertTrue(Host.text(loading.getWindow().getDecorView()).contains("正在解除绑定缴费账户"));
        assertFalse(list(), list().contains("张三"));
        assertEquals("", AppAplication.userInfoProvider.getCurrentUserCode());
        // Of the two bound accounts, one remains on the server.
        assertEquals(1, AppAplication.xhrLogicProvider.getAccountList().size()); // the server agrees
    }

    @Test
    public void bindWithoutServerKeepsTheSavedAccounts() throws Exception {
        open();
        // The server stops only after open() has loaded the list, so the failed bind must leave
        // the two saved accounts as they were.
        server.stop();
        click(accounts, R.id.ll_addnew);
        bind("100003");
        assertEquals(2, new UsersInfoDao(accounts).queryByRegistPhone(PHONE).size());
    }

    @Test
    public void failedUnbindKeepsTheAccount() throws Exception {
        open();
        server.stop();
        // Row 1 is 李四, user code 100002.
        unbind(1);
        assertEquals("解除绑定缴费账户失败", Host.toast());
        assertTrue(list(), list().contains("李四"));
        assertNotNull(new UsersInfoDao(accounts).queryOneByUserCode(PHONE, "100002"));
    }
}
