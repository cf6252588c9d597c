/*
 * Drives PayRecordActivity's history lists with the shared AppTest helpers. Each test signs in,
 * sometimes switches account, and starts the screen with a whichFragment extra: 1 for the deposit
 * deductions, 2 from home menu position 2 for top-ups, and 3 for remote payments. The test then
 * waits with Host.settle and reads list rows and screen text. depositDeductions holds the sign-in,
 * account switch and start order that both deduction tests share.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.DeductFeeBean;
import com.obvotix.customer.bean.PrePayRecordBean;
import com.obvotix.customer.bean.RemotePayRecordBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J18-J20: the history tabs of PayRecordActivity. */
@Config(qualifiers = "w400dp-h1600dp")
public class PayRecordActivityTest extends AppTest {

    @Test
    public void deductionsOfTheDepositAccountNewestFirst() throws Exception { // J18, from the top-up popup
        Activity record = depositDeductions();
        ListView list = (ListView) record.findViewById(R.id.lsv_deduct);
        // Rows are counted with ConsumeActivityTest's rows helper, the same one the later checks
        // use.
        assertEquals(6, ConsumeActivityTest.rows(list));
        // Records are read from position 1 on, and position 1 is taken as the newest.
        DeductFeeBean newest = (DeductFeeBean) list.getItemAtPosition(1);
        assertEquals(42.0, newest.getFareMoney(), 0.001);
        assertEquals(25.5, newest.getSurplusMoney(), 0.001);
        // The older record's balance minus the newest fare gives the newest balance: 67.5 − 42.0 =
        // 25.5. This confirms the list runs newest first.
        assertEquals(67.5, ((DeductFeeBean) list.getItemAtPosition(2)).getSurplusMoney(), 0.001);
        assertTrue(Host.screen(record).contains("64.50元"));
    }

    @Test
    public void pullingDeductionsEndsTheRefreshWhenNoneCome() throws Exception { // J18
        Activity record = depositDeductions();
        ListView list = (ListView) record.findViewById(R.id.lsv_deduct);
        // The server is stopped before the pull, so the refresh brings nothing new. The checks
        // then show the refreshing label is gone and the six rows already loaded stay.
        server.stop();
        ConsumeActivityTest.pull(list);
        Host.settle(1500);
        assertFalse(Host.text(list).contains("正在刷新"));
        assertEquals(6, ConsumeActivityTest.rows(list));
    }

    @Test
    public void topUpsFromTheMenuAndTheTitleSwitch() throws Exception { // J19
        signIn();
        useAccount("100002");
        Intent next = tapMenu(mainScreen(), 2);
        // Starting from the menu's own intent, not a hand-built one, checks that position 2
        // carries whichFragment 2.
        assertEquals(2, next.getIntExtra("whichFragment", 0));
        Activity record = start(next);
        Host.settle(1500);
        ListView list = (ListView) record.findViewById(R.id.xListView);
        assertEquals(2, ConsumeActivityTest.rows(list));
        PrePayRecordBean newest = (PrePayRecordBean) list.getItemAtPosition(1);
        assertEquals(100.0, newest.getFactMoney(), 0.001);
        assertEquals(186.0, newest.getThisBalance(), 0.001);
        String shown = Host.screen(record);
        assertTrue(shown, shown.contains("充值记录") && shown.contains("用量记录"));

        // Each tap on the title's right view swaps the shown list: first to the deduction list
        // (six rows), then back to the top-up list (two rows).
        click(record, R.id.common_title_right);
        Host.settle(1500);
        assertEquals(6, ConsumeActivityTest.rows(((ListView) record.findViewById(R.id.lsv_deduct))));
        click(record, R.id.common_title_right);
        Host.settle(1500);
        assertEquals(2, ConsumeActivityTest.rows(((ListView) record.findViewById(R.id.xListView))));
    }

    @Test
    public void remotePaymentsHaveNoTitleSwitch() throws Exception { // J20, as the remote-pay popup opens it
        signIn();
        Activity record = start(new Intent(RuntimeEnvironment.getApplication(), PayRecordActivity.class)
                .putExtra("whichFragment", 3));
        Host.settle(1500);
        ListView list = (ListView) record.findViewById(R.id.xListView);
        assertEquals(10, ConsumeActivityTest.rows(list));
        assertEquals(96.0, ((RemotePayRecordBean) list.getItemAtPosition(1)).getFactMoney(), 0.001);
        assertTrue(Host.screen(record).contains("远程缴费记录"));
        // With whichFragment 3 the title's right view is not visible, so this tab offers no
        // switch.
        assertTrue(record.findViewById(R.id.common_title_right).getVisibility() != View.VISIBLE);
    }

    /** The deposit account's use record (deductions), as the top-up popup opens it. */
    private Activity depositDeductions() throws Exception {
        signIn();
        useAccount("100002");
        Activity record = start(new Intent(RuntimeEnvironment.getApplication(), PayRecordActivity.class)
                .putExtra("whichFragment", 1));
        // The settle gives the list time to fill before callers count rows.
        Host.settle(1500);
        return record;
    }
}
