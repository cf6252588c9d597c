/*
 * Tests remote prepayment. bindAndUse links account 100003 through xhrLogicProvider, writes the
 * returned account list into UsersInfoDao, and makes it current before RemotePayActivity is
 * driven. The payment test goes from the amount field to the WXPayEntryActivity checkout and sets
 * PayTask.paid before paying with Alipay. It then waits for the test server to record an order,
 * marks it paid and opens the remote history. PayTask.paid is static, so unpay clears it after
 * every test.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupMenu;

import com.alipay.sdk.app.PayTask;
import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

public class RemotePayActivityTest extends AppTest {

    @After
    public void unpay() {
        PayTask.paid = false;
    }

    /** J14: remote-prepay account 100003 buys 30 from the home menu, pays with Alipay, lands on the remote history. */
    @Test
    public void remotePrepayBuysThirtyWithAlipay() throws Exception {
        signIn();
        bindAndUse("100003");
        RemotePayActivity remote = start(tapMenu(mainScreen(), 1));
        Host.settle(500);
        type(remote, R.id.et_inputConsume, "30");
        click(remote, R.id.go_pay);
        Intent checkout = Host.awaitStarted(1000);
        // The typed amount travels to the checkout as the double extra payMoney.
        assertEquals(30.0, checkout.getDoubleExtra("payMoney", 0), 0);

        WXPayEntryActivity wx = start(checkout);
        assertTrue(Host.screen(wx).contains(wx.getString(R.string.paytype3)));
        // paid is set before pay_now is tapped, so the Alipay step runs with it already true.
        PayTask.paid = true;
        click(wx, R.id.ll_zhifubao);
        click(wx, R.id.pay_now);
        // Polls up to 100 times at 50 ms, about 5 seconds, until the server holds an order number,
        // which markPaid must then find.
        for (int i = 0; i < 100 && server.lastOrderNo() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(server.markPaid(server.lastOrderNo()));
        Intent records = Host.awaitStarted(8000);
        assertEquals("支付完成", Host.toast());
        // whichFragment 3 is the remote-payment tab that PayRecordActivityTest opens the same way.
        assertEquals(3, records.getIntExtra("whichFragment", 0));
        PayRecordActivity history = start(records);
        Host.settle(1500);
        assertTrue(Host.screen(history), Host.screen(history).contains("实收金额：￥30.00"));
    }

    /** J14 input checks and the popup to the remote history. */
    @Test
    public void amountChecksAndHistoryMenu() throws Exception {
        signIn();
        bindAndUse("100003");
        RemotePayActivity remote = start(RemotePayActivity.class);
        click(remote, R.id.go_pay);
        assertEquals("请输入支付金额", Host.toast());
        type(remote, R.id.et_inputConsume, ".");
        // A lone "." becomes "0." in the field, so the second tap fails as a wrong amount, not as
        // an empty one.
        assertEquals("0.", ((android.widget.EditText) remote.findViewById(R.id.et_inputConsume)).getText().toString());
        click(remote, R.id.go_pay);
        assertEquals("金额输入错误", Host.toast());
        // Neither refusal starts a screen.
        assertEquals(null, next());

        click(remote, R.id.common_title_right);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is called directly with the history item, in the same way a tap on
        // that menu entry would reach it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_payrecord));
        assertEquals(3, Host.awaitStarted(500).getIntExtra("whichFragment", 0));
    }

    /** Binds 100003 as the add-account screen does, then makes it the current account. */
    private static void bindAndUse(String userCode) {
        UsersInfoDao dao = new UsersInfoDao(RuntimeEnvironment.getApplication());
        // A result of 1 is required from the bind. Every account the list call returns is then
        // stored, so the local table holds 100003 before useAccount.
        assertEquals(1, (int) AppAplication.xhrLogicProvider.uploadAccount(userCode, 1).getResult());
        for (UsersInfoBean bean : AppAplication.xhrLogicProvider.getAccountList()) {
            dao.createOrUpdate(bean);
        }
        useAccount(userCode);
    }
}
