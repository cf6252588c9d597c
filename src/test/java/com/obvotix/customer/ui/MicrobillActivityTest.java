/*
 * Opens MicrobillActivity with a bill passed as the dosageBean extra, then checks the tier list
 * and the summary text. When opened with no extra, it must toast and finish at once. The class
 * uses a tall w400dp-h1600dp screen.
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
import com.obvotix.customer.bean.LadderBean;
import com.obvotix.customer.db.DosageDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J16: one bill with its price tiers, opened with the bill a list row passes. */
@Config(qualifiers = "w400dp-h1600dp")
public class MicrobillActivityTest extends AppTest {

    @Test
    public void unpaidBillShowsTiersThatAddUpToItsFare() throws Exception {
        signIn();
        // the bill an arrears row hands on: the older unpaid month, 33 m³ over three tiers
        DosageBean bill = new DosageDao(RuntimeEnvironment.getApplication())
                .queryCurrentArrearage("100001", "M100001", 0, false).get(1);
        Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), MicrobillActivity.class)
                .putExtra("dosageBean", bill));
        Host.settle(1000);
        ListView tiers = (ListView) detail.findViewById(R.id.lv_ladder);
        // Three tier rows must sum to the bill: 33 m³ of usage and 123.00 of money, with a small
        // delta to absorb floating-point sums.
        assertEquals(3, tiers.getAdapter().getCount());
        double use = 0, money = 0;
        for (int i = 0; i < 3; i++) {
            LadderBean tier = (LadderBean) tiers.getAdapter().getItem(i);
            use += tier.getOperNumber();
            money += tier.getOperMoney();
        }
        assertEquals(33.0, use, 0.001);
        assertEquals(123.0, money, 0.001);
        String shown = Host.screen(detail);
        // 1193.0 and 1226.0 are the start and end readings, 33 apart. The first tier charges 60.00
        // and the third 18.00, which leaves 45.00 for the second.
        assertTrue(shown, shown.contains("123.00元") && shown.contains("1193.0") && shown.contains("1226.0")
                && shown.contains("第一阶梯") && shown.contains("金额60.00元") && shown.contains("第三阶梯")
                && shown.contains("金额18.00元") && shown.contains("未缴费"));
    }

    @Test
    public void noBillShowsItsMessageAndCloses() {
        // Only create() runs and the intent has no dosageBean, so the activity reports and
        // finishes during onCreate.
        Activity none = Robolectric.buildActivity(MicrobillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MicrobillActivity.class)).create().get();
        assertEquals("暂无此条信息记录", Host.toast());
        assertTrue(none.isFinishing());
    }
}
