/*
 * Tests the after-pay arrears screen. The first test checks the two unpaid months, their total,
 * the detail screen, and the pay and prepay intents; it then marks the bill paid on the server and
 * pulls the list down until nothing is owed. The second test loads the header offline for a bill
 * without usage, and the third checks that the DAO's arrears queries filter by meter. pull(),
 * rows() and month() are package helpers that BillServiceActivityTest also uses for month().
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** J12: the after-pay arrears screen, reached from home menu position 1. */
@Config(qualifiers = "w400dp-h1600dp")
public class ConsumeActivityTest extends AppTest {

    @Test
    public void arrearsListTheUnpaidMonthsWithTheirTotalAndEmptyAfterPaying() throws Exception {
        signIn();
        Intent next = tapMenu(mainScreen(), 1);
        assertEquals(ConsumeActivity.class.getName(), next.getComponent().getClassName());
        Activity consume = start(next);
        Host.settle(1500);
        ListView list = (ListView) consume.findViewById(R.id.lsv_microbill);
        // rows() leaves out the pull header, so the first bill sits at list position 1, not 0.
        assertEquals(2, rows(list));
        assertEquals(month(1), ((DosageBean) list.getItemAtPosition(1)).getOperMonth());
        assertEquals(month(2), ((DosageBean) list.getItemAtPosition(2)).getOperMonth());
        String shown = Host.screen(consume);
        // The two unpaid fares, 87.00 and 123.00, add up to the 210.00 shown as both owed and
        // total.
        assertTrue(shown, shown.contains("应缴:210.00") && shown.contains("总费用:210.00") && shown.contains("余额:0.00")
                && shown.contains("87.00元") && shown.contains("123.00元") && shown.contains(month(1) + "月"));

        // Position 2 is the second bill, the one whose fare is 123.0.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = Host.awaitStarted(1000);
        assertEquals(MicrobillActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(123.0, ((DosageBean) detail.getSerializableExtra("dosageBean")).getFareMoney(), 0.001);

        click(consume, R.id.tv_fukuan);
        Intent pay = Host.awaitStarted(1000);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen receives the whole amount owed, 210.0.
        assertEquals(210.0, pay.getDoubleExtra("payMoney", -1), 0.001);
        click(consume, R.id.tv_paymore);
        Intent more = Host.awaitStarted(1000);
        assertEquals(OrderPrePayActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(210.0, more.getDoubleExtra("PAY_Money", -1), 0.001);
        // The prepay screen gets the same amount but no PAY_TYPE extra.
        assertFalse(more.hasExtra("PAY_TYPE"));

        // the bill is paid elsewhere; pulling the list down shows nothing owed
        AppAplication.xhrLogicProvider.getOrderPayWeiCreate("100001", 1, "M100001", null, 210.0, 4);
        assertTrue(server.markPaid(server.lastOrderNo()));
        pull(list);
        Host.settle(1500);
        assertEquals(0, rows(list));
        shown = Host.screen(consume);
        assertTrue(shown, shown.contains("应缴:0.00") && shown.contains("总费用:0.00"));
        // With nothing owed, the pay button is disabled.
        assertFalse(consume.findViewById(R.id.tv_fukuan).isEnabled());
    }

    @Test
    public void headerLoadsForABillWithoutUsage() throws Exception {
        signIn();
        DosageDao dao = new DosageDao(RuntimeEnvironment.getApplication());
        DosageBean bill = dao.queryByFirst(PHONE, "100001");
        bill.setOperMonth(month(0)); // this month's bill, read without a usage value
        bill.setUseNumber(null);
        dao.createOrUpdate(bill);
        // With the server stopped, the header can only be built from the locally saved bill just
        // edited.
        server.stop();
        Activity consume = start(ConsumeActivity.class);
        Host.settle(1000);
        assertEquals(month(0) + "月", text(consume, R.id.tv_jiaofei));
        // Loading the screen leaves the data-load flag set to false.
        assertFalse(AppAplication.preferenceProvider.getDataLoadFirst());
    }

    @Test
    public void arrearsOfOneMeterLeaveOutTheUsersOtherMeters() throws Exception {
        signIn();
        DosageDao dao = new DosageDao(RuntimeEnvironment.getApplication());
        // Moves one of 100001's arrears bills to meter M100009. Queries for M100001 must leave it
        // out, and both the plain query and the query limited to 12 return 2 bills.
        DosageBean other = dao.queryCurrentArrearageForFirst("100001", "M100001", 0);
        other.setMeterID("M100009");
        dao.createOrUpdate(other);
        assertEquals(2, dao.queryCurrentArrearage("100001", "M100001", 0, false).size());
        assertEquals(2, dao.queryCurrentArrearageForLimit("100001", "M100001", 0, true, 12L).size());
    }

    static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Presses at y 20, moves down in 60 px steps to y 420 with event times t+60 to t+420, and
        // releases at t+500. This drag of about 400 px is meant to pull the list's header far
        // enough to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
    }

    /** List rows without the pull header and the footers. */
    static int rows(ListView list) {
        // E.g. an adapter count of 4 with one header and one footer gives 2 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Formats the month ago months before now as "yyyy-MM"; Calendar.add rolls the year back, so
     * month(1) in January gives December of the year before.
     */
    static String month(int ago) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -ago);
        return new SimpleDateFormat("yyyy-MM").format(cal.getTime());
    }
}
