package com.obvotix.customer.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.ui.OrderPrePayActivity;
import com.obvotix.customer.ui.PayRecordActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WXPayEntryActivityTest extends AppTest {

    @After
    public void unpay() {
        WXAPIFactory.paid = false;
    }

    /** J15 paid: a deposit top-up of 50 paid with WeChat; the provider's notice reaches the server, the poll sees it. */
    @Test
    public void paidTopUpRaisesTheBalanceAndOpensThePaymentRecords() throws Exception {
        WXPayEntryActivity wx = start(topUpDeposit("50"));

        WXAPIFactory.paid = true;
        click(wx, R.id.pay_now);
        assertTrue(server.markPaid(awaitOrder()));
        Intent records = Host.awaitStarted(8000);
        assertEquals(PayRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(2, records.getIntExtra("whichFragment", 0));
        assertTrue(wx.isFinishing());

        OrderPrePayActivity pay = start(OrderPrePayActivity.class);
        Host.settle(1500);
        assertEquals("75.5元", text(pay, R.id.tv_current));
        assertEquals("50.0元", text(pay, R.id.tv_yucun));
    }

    /** J15 checks before any order: no method chosen, UnionPay not offered, no network, a negative amount. */
    @Test
    public void checkoutRefusesWithoutMethodOrNetworkOrAmount() throws Exception {
        signIn();
        useAccount("100002");
        Context app = RuntimeEnvironment.getApplication();
        WXPayEntryActivity wx = start(new Intent(app, WXPayEntryActivity.class).putExtra("payMoney", 50.0));
        click(wx, R.id.weipay_payment_select); // unchecks the default WeChat
        click(wx, R.id.pay_now);
        assertEquals("请选择支付方式", Host.toast());
        click(wx, R.id.ll_yinlian);
        assertEquals("该功能正在开发中，敬请期待...", Host.toast());

        click(wx, R.id.ll_weipay);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(wx, R.id.pay_now);
        assertEquals("网络未连接", Host.toast());
        assertEquals(null, server.lastOrderNo());

        // finish() in onCreate: the system runs no onResume after it
        wx = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class).putExtra("payMoney", -1.0)).create().get();
        assertEquals("未获取到缴费信息", Host.toast());
        assertTrue(wx.isFinishing());
    }

    /** A state query the server refuses (here its sign-in) does not count the order as paid. */
    @Test
    public void refusedStateQueryIsNotPaid() throws Exception {
        signIn();
        AppAplication.preferenceProvider.setPassWord("wrong1");
        assertFalse(AppAplication.xhrLogicProvider.getOrderPayState("1", 1));
    }

    /** The order the app created, waited for without running the app's main thread. */
    private String awaitOrder() throws InterruptedException {
        for (int i = 0; i < 100 && server.lastOrderNo() == null; i++) {
            Thread.sleep(50);
        }
        return server.lastOrderNo();
    }
}
