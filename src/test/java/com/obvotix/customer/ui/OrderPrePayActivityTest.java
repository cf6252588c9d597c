/*
 * Tests the top-up screen for a deposit account. It covers the balance display, preset amounts,
 * the hand-off to checkout and two cancelled payment methods. It also covers the amount and
 * minimum checks, the records popup, a failed account-list fetch and a decimal-comma locale.
 * Checkout creates an order on the test server, which awaitOrder polls for while idling the main
 * looper.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Locale;

public class OrderPrePayActivityTest extends AppTest {

    /** J13 + J15 unpaid: deposit account 100002 from the home menu tops up 50; each method answers cancelled. */
    @Test
    public void depositAccountTopsUpFiftyAndBothCheckoutsAreCancelled() throws Exception {
        signIn();
        // Account 100002 is made current before the screen opens, so its balance and deposit are
        // what the screen shows.
        useAccount("100002");
        OrderPrePayActivity pay = start(tapMenu(mainScreen(), 1));
        Host.settle(1500);
        assertEquals("25.5元", text(pay, R.id.tv_current));
        assertEquals("100.0元", text(pay, R.id.tv_yucun));

        GridView presets = (GridView) pay.findViewById(R.id.flotGridView);
        // Clicking the first preset fills the amount field with 50.0 before go_pay reads it.
        presets.performItemClick(presets.getChildAt(0), 0, 0);
        assertEquals("50.0", text(pay, R.id.et_inputConsume));
        click(pay, R.id.go_pay);
        Intent checkout = Host.awaitStarted(1000);
        // The amount travels as a double extra, and the checkout screen then shows it with two
        // decimals.
        assertEquals(50.0, checkout.getDoubleExtra("payMoney", 0), 0);

        WXPayEntryActivity wx = start(checkout);
        assertTrue(Host.screen(wx), Host.screen(wx).contains("50.00元"));
        click(wx, R.id.pay_now); // WeChat is the default
        // awaitOrder(null) accepts any order, which is the one then cancelled; its number is kept
        // to tell the next order apart.
        String order = awaitOrder(null);
        Host.settle(500);
        assertEquals("支付已取消", Host.toast());
        Host.settle(1500);
        assertFalse("the cancelled order is closed", server.markPaid(order));

        click(wx, R.id.ll_zhifubao);
        // Switching method and paying again must create a new order, different from the first,
        // which ends in the payment-error toast.
        click(wx, R.id.pay_now);
        awaitOrder(order);
        Host.settle(1000);
        assertEquals("支付异常", Host.toast());
    }

    /** J13 input checks, the pay-more minimum from the arrears screen, and the popup to the records. */
    @Test
    public void amountChecksMinimumAndRecordMenu() throws Exception {
        signIn();
        useAccount("100002");
        OrderPrePayActivity pay = start(OrderPrePayActivity.class);
        Host.settle(1000);
        click(pay, R.id.go_pay);
        assertEquals("请输入支付金额", Host.toast());
        // 0 passes the empty check but fails the amount check, and neither case may start a
        // screen.
        type(pay, R.id.et_inputConsume, "0");
        click(pay, R.id.go_pay);
        assertEquals("金额输入错误", Host.toast());
        assertEquals(null, next());

        click(pay, R.id.common_title_right);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with each item: use records open fragment 1 and
        // pay records open fragment 2.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_userecord));
        assertEquals(1, Host.awaitStarted(500).getIntExtra("whichFragment", 0));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_payrecord));
        assertEquals(2, Host.awaitStarted(500).getIntExtra("whichFragment", 0));

        // These extras put the screen in pay-more mode with a minimum of 80.0, so 50 is refused
        // and nothing starts.
        Intent more = new Intent(RuntimeEnvironment.getApplication(), OrderPrePayActivity.class)
                .putExtra("Lmoney", "Lmoney").putExtra("PAY_Money", 80.0).putExtra("PAY_TYPE", 1);
        pay = start(more);
        Host.settle(1000);
        type(pay, R.id.et_inputConsume, "50");
        click(pay, R.id.go_pay);
        assertEquals("最小金额为80.00元", Host.toast());
        assertEquals(null, next());
    }

    /** The balance still shows when the account list cannot be fetched. */
    @Test
    public void balanceShowsWithoutTheAccountList() throws Exception {
        signIn();
        useAccount("100002");
        // Stopping the server before the screen starts makes its account-list fetch fail, yet the
        // balance must still show 25.5.
        server.stop();
        OrderPrePayActivity pay = start(OrderPrePayActivity.class);
        Host.settle(1500);
        assertEquals("25.5元", text(pay, R.id.tv_current));
    }

    /** A device whose locale writes a decimal comma tops up as any other. */
    @Test
    public void topUpUnderADecimalCommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The finally block restores the JVM default, so later tests keep their locale even if the
        // top-up fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(50.0, topUpDeposit("50").getDoubleExtra("payMoney", 0), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Waits (without running the app's main thread) until the server holds an order newer than {@code before}. */
    private String awaitOrder(String before) throws InterruptedException {
        // Each pass sleeps 50 ms and then idles the main looper so tasks posted to it run; 100
        // passes give about five seconds before the assertion.
        for (int i = 0; i < 100; i++) {
            String no = server.lastOrderNo();
            // A null number means there is no order yet, and one equal to before is the earlier
            // order, so only a different number counts.
            if (no != null && !no.equals(before)) {
                return no;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no order created");
    }
}
