/*
 * Taps home menu position 2, which for an after-pay account opens BillServiceActivity. The test
 * checks that the bill list holds 12 months newest first and that the screen shows the fare total,
 * the last top-up and the balance. Tapping the third row opens MicrobillActivity with that month's
 * DosageBean. The tall screen set in Config lets every row be laid out, so getChildAt reaches
 * them.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.DosageBean;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J17: all bills with the balance, home menu position 2 for an after-pay account. */
@Config(qualifiers = "w400dp-h2400dp")
public class BillServiceActivityTest extends AppTest {

    @Test
    public void billsScreenListsEveryBillWithTotalAndLastTopUp() throws Exception {
        Intent next = tapMenu(home(), 2);
        assertEquals(BillServiceActivity.class.getName(), next.getComponent().getClassName());
        Activity bills = start(next);
        Host.settle(2000);
        // This list has no pull header: adapter item 0 is already the newest bill, month(1).
        ListView list = (ListView) bills.findViewById(R.id.lsv_microbill);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(ConsumeActivityTest.month(1), ((DosageBean) list.getAdapter().getItem(0)).getOperMonth());
        String shown = Host.screen(bills);
        // 12 monthly fares, the last top-up (96.00) and the balance
        assertTrue(shown, shown.contains("817.50元") && shown.contains("96.00元") && shown.contains("0.0元")
                && shown.contains("已缴费") && shown.contains("未缴费"));

        // Position 2 is the third bill, month(3), which goes to the detail screen as the
        // "dosageBean" extra.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = Host.awaitStarted(1000);
        assertEquals(MicrobillActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ConsumeActivityTest.month(3),
                ((DosageBean) detail.getSerializableExtra("dosageBean")).getOperMonth());
    }
}
