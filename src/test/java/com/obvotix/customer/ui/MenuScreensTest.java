/*
 * Opens screens from the home menu by name and checks their content against the test server's
 * seeded data. The covered screens are notices with their unread and read tabs, the feedback form
 * and its list with replies, a help page loaded from assets, and the usage setting. menu taps an
 * item and starts the screen it opens, tapRow finds a laid-out list row by its text and clicks it,
 * and page finds a tab's view by fragment class. main must be set by home() before menu is called.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.ui.fragment.NoticeReadFragment;
import com.obvotix.customer.ui.fragment.NoticeUnReadFragment;
import com.obvotix.customer.ui.fragment.ReadFeedBackFragment;

import org.junit.Test;

import java.io.InputStream;
import java.util.Scanner;

/** Notices (J22), feedback (J23, J24), help (J34) and the usage setting (J36), opened from the home menu. */
public class MenuScreensTest extends AppTest {

    /**
     * A feedback entry the server already holds; both feedback-list tests look for it next to the
     * one they send.
     */
    private static final String SEEDED = "上月账单读数偏高，请核实。";

    private Activity main;

    /** Taps the home menu item with this name and starts the screen it opens. */
    private <T extends Activity> T menu(String name) throws Exception {
        // tapMenu returns the intent the tap started and start launches it; the settle gives the
        // screen's first load time to finish.
        T screen = start(tapMenu(main, name));
        Host.settle(1500);
        return screen;
    }

    /** Taps the row of a list that shows this text; returns the intent of the screen it starts. */
    private static Intent tapRow(ListView list, String text) {
        // Only rows the list has laid out are searched, so a row scrolled out of view counts as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Host.text(row).contains(text)) {
                // performItemClick goes through the list's item click listener with the row's
                // adapter position, as a real tap would, and passes 0 as the id.
                list.performItemClick(row, list.getPositionForView(row), 0);
                return Host.awaitStarted(1000);
            }
        }
        // The whole list text goes into the message, so a failing run shows which rows were there.
        throw new AssertionError("no row " + text + " in\n" + Host.text(list));
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> cls) {
        // The first attached fragment that is an instance of cls wins. Throwing instead of
        // returning null makes a missing tab fail with its class name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + cls);
    }

    @Test
    public void noticesShowAndAReadOneMovesToTheReadTab() throws Exception {
        main = home();
        Activity notices = menu("通知公告");
        String shown = Host.screen(notices);
        assertTrue(shown, shown.contains("停气通知") && shown.contains("阶梯气价说明"));

        FragmentActivity tabs = menu("公告分类");
        ListView unread = (ListView) page(tabs, NoticeUnReadFragment.class).findViewById(R.id.xListView);
        // Opening a notice from the unread tab is what marks it read, so the read tab below must
        // list it but not the notice left unopened.
        shown = Host.screen(start(tapRow(unread, "停气通知")));
        assertTrue(shown, shown.contains("暂停供气") && shown.contains("发送范围：所有用户") && shown.contains("客服中心"));

        // month_attend brings up the read tab here and the my-feedback tab in the feedback tests;
        // the settle lets that list load.
        click(tabs, R.id.month_attend);
        Host.settle(1000);
        shown = Host.text(page(tabs, NoticeReadFragment.class));
        assertTrue(shown, shown.contains("停气通知") && shown.contains("已读"));
        assertFalse(shown, shown.contains("阶梯气价说明"));
    }

    @Test
    public void moreUnderTheNoticeListsAddsNoSecondCopy() throws Exception {
        main = home();
        FragmentActivity tabs = menu("公告分类");
        start(tapRow((ListView) page(tabs, NoticeUnReadFragment.class).findViewById(R.id.xListView), "停气通知"));
        click(tabs, R.id.month_attend);
        Host.settle(1000);
        // For each tab the adapter's last item is treated as the load-more footer, and its first
        // child is clicked. The row count must stay the same, so the extra load adds no
        // duplicates.
        for (Class<? extends Fragment> tab : java.util.Arrays.asList(NoticeUnReadFragment.class, NoticeReadFragment.class)) {
            ListView list = (ListView) page(tabs, tab).findViewById(R.id.xListView);
            // rows is the row counter shared from ConsumeActivityTest.
            int rows = ConsumeActivityTest.rows(list);
            ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
            Host.settle(1000);
            assertEquals(rows, ConsumeActivityTest.rows(list));
        }
    }

    @Test
    public void sentFeedbackIsListedInMyFeedback() throws Exception {
        main = home();
        FragmentActivity feedback = menu("意见反馈");
        ((Spinner) feedback.findViewById(R.id.sp_feedbacktype)).setSelection(2);
        type(feedback, R.id.et_contact, "李四");
        type(feedback, R.id.et_phone, "13900139000");
        type(feedback, R.id.et_content, "希望增加电子发票。");
        click(feedback, R.id.bt_submit);
        Host.settle(1500);
        assertEquals("反馈提交成功", Host.toast());

        click(feedback, R.id.month_attend);
        Host.settle(1500);
        String shown = Host.text(page(feedback, ReadFeedBackFragment.class));
        assertTrue(shown, shown.contains("希望增加电子发票。") && shown.contains("反馈类型：咨询")
                && shown.contains(SEEDED) && shown.contains("反馈类型：投诉"));
    }

    @Test
    public void myFeedbackShowsTheReplyOrThatItWaits() throws Exception {
        main = home();
        FragmentActivity feedback = menu("意见反馈");
        // Only the content is filled in; the form must accept empty contact and phone fields.
        type(feedback, R.id.et_content, "燃气表声音大。");
        click(feedback, R.id.bt_submit);
        Host.settle(1500);
        click(feedback, R.id.month_attend);
        Host.settle(1500);
        ListView list = (ListView) page(feedback, ReadFeedBackFragment.class).findViewById(R.id.xListView);

        // The seeded entry has a reply, which its detail screen shows. The new one has none, so
        // the waiting text must show instead.
        String shown = Host.screen(start(tapRow(list, SEEDED)));
        assertTrue(shown, shown.contains(SEEDED) && shown.contains("已核实，读数无误，系冬季用气量增加所致。"));
        shown = Host.screen(start(tapRow(list, "燃气表声音大。")));
        assertTrue(shown, shown.contains("您的信息反馈已收到，请耐心等待回复..."));
    }

    @Test
    public void feedbackFormRejectsBadInputAndReportsAFailedSend() throws Exception {
        main = home();
        FragmentActivity feedback = menu("意见反馈");
        // An empty form fails on the content first. With content present, a five-digit phone then
        // fails the phone check.
        click(feedback, R.id.bt_submit);
        assertEquals("请输入反馈内容", Host.toast());
        type(feedback, R.id.et_phone, "12345");
        type(feedback, R.id.et_content, "内容");
        click(feedback, R.id.bt_submit);
        assertEquals("请输入正确的手机号", Host.toast());

        // Clearing the phone makes the form valid, so with the server stopped only the send itself
        // fails, and the submit button must be enabled again afterwards.
        type(feedback, R.id.et_phone, "");
        server.stop();
        click(feedback, R.id.bt_submit);
        Host.settle(3000);
        assertEquals("反馈提交失败", Host.toast());
        assertTrue(feedback.findViewById(R.id.bt_submit).isEnabled());
    }

    @Test
    public void helpTopicOpensItsPage() throws Exception {
        main = home();
        Activity help = menu("帮助文档");
        Activity page = start(tapRow((ListView) help.findViewById(R.id.lv_helper), "缴费服务"));
        assertTrue(Host.screen(page).contains("缴费服务"));
        // The page must load the matching file from the app assets; that asset is then read
        // directly to show it exists and holds matching text.
        String url = shadowOf((WebView) page.findViewById(R.id.wb_details)).getLastLoadedUrl();
        assertEquals("file:///android_asset/payService.html", url);
        InputStream in = page.getAssets().open("payService.html");
        // The \A delimiter matches only at the start of input, so next() returns the whole file.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("缴费"));
    }

    @Test
    public void usageSettingRejectsEmptyAndNonNumbersAndSavesANumber() throws Exception {
        main = home();
        Activity dosage = menu("用量设置");
        // The field starts at 5, the same default the saved-value check below passes to getString.
        assertEquals("5", Host.text(dosage.findViewById(R.id.et_setting)).trim());
        type(dosage, R.id.et_setting, "");
        click(dosage, R.id.btn_setting);
        assertEquals("请输入设置值", Host.toast());
        // 12a must fail as not a number and keep the screen open, while a valid 30 is saved under
        // the key dosage and closes the screen.
        type(dosage, R.id.et_setting, "12a");
        click(dosage, R.id.btn_setting);
        assertEquals("输入有误！", Host.toast());
        assertFalse(dosage.isFinishing());

        type(dosage, R.id.et_setting, "30");
        click(dosage, R.id.btn_setting);
        assertEquals("设置成功！", Host.toast());
        assertTrue(dosage.isFinishing());
        assertEquals("30", AppAplication.preferenceProvider.getString("dosage", "5"));
    }
}
