/*
 * Exercises MainActivity from a cold start. On entry the home tab syncs the signed-in user's
 * accounts; if the stored password is wrong, the sync fails and leaves DataLoadFirst set. Each
 * menu item opens the screen named in its JSON entry, or is rerouted by pay type, missing data or
 * a missing account. A connectivity broadcast shows or hides the offline banner, and the after-pay
 * fragment copes with unusual stored values. A left-title tap followed by back finishes the
 * activity. The main field holds the current test's screen: coldStart or home set it, and tap
 * clicks on it.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.bean.ItemMenuMain;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.fragment.MainAfterPayPersonalFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen: session sync (J2), home menu (J11), network banner (J32), exit (J33). */
public class MainActivityTest extends AppTest {

    /**
     * Set by coldStart or home in each test before tap uses it, since tap reads it with no null
     * check.
     */
    private MainActivity main;

    /** Opens the main screen as a cold start does: DataLoadFirst set, so the home tab syncs. */
    private void coldStart() throws Exception {
        // The flag must be set before mainScreen() creates the activity, so the home tab sees it
        // on its first pass.
        AppAplication.preferenceProvider.setDataLoadFirst(true);
        main = mainScreen();
    }

    /**
     * Returns the intent the click started within 300 ms, or null when the item only shows a toast
     * or does nothing; the header and no-account checks rely on that null.
     */
    private Intent tap(int position) {
        menuItem(main, position).performClick();
        return Host.awaitStarted(300);
    }

    @Test
    public void coldStartSyncsAccountsAndShowsUserAndArrearsBadge() throws Exception {
        signIn();
        // Emptying the local account table means the two accounts counted later can only come from
        // the cold-start sync.
        new UsersInfoDao(RuntimeEnvironment.getApplication()).deleteAll();
        coldStart();
        TextView login = (TextView) main.findViewById(R.id.tv_login);
        assertEquals("张三", login.getText().toString());
        assertFalse(login.isEnabled());
        assertEquals(2, new UsersInfoDao(RuntimeEnvironment.getApplication()).queryByRegistPhone(PHONE).size());
        // Menu cell 1 carries the arrears badge, which must read 2, matching the two unpaid bills
        // stored for account 100001.
        TextView badge = (TextView) menuItem(main, 1).findViewById(R.id.tv_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertFalse(AppAplication.preferenceProvider.getDataLoadFirst());
    }

    @Test
    public void syncFailsOnWrongPasswordAndSendsAUserWithoutAccountsToAccountManagement() throws Exception {
        signIn();
        // With a wrong stored password the background login fails. The login text then stays
        // enabled so the user can sign in again, and DataLoadFirst stays set.
        AppAplication.preferenceProvider.setPassWord("wrong1");
        coldStart();
        assertEquals("登录失败，请重新登录", Host.toast());
        assertTrue(main.findViewById(R.id.tv_login).isEnabled());
        assertTrue(AppAplication.preferenceProvider.getDataLoadFirst());

        AppAplication.preferenceProvider.setPassWord(PASSWORD);
        // Both seeded accounts are passed to uploadAccount with 2, each reporting result 1, and
        // the current user is cleared. The next cold start must then open AccountManageActivity
        // within three seconds.
        assertEquals(1, (int) AppAplication.xhrLogicProvider.uploadAccount("100001", 2).getResult());
        assertEquals(1, (int) AppAplication.xhrLogicProvider.uploadAccount("100002", 2).getResult());
        AppAplication.userInfoProvider.clearCurrentUser();
        coldStart();
        Intent next = Host.awaitStarted(3000);
        assertEquals(AccountManageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeMenuShowsEveryItemWithItsIconAndOpensItsScreen() throws Exception {
        signIn();
        coldStart();
        String[] menu = main.getResources().getStringArray(R.array.menu_names);
        // The adapter must hold one cell per entry of menu_names, and each entry is a JSON object
        // parsed into ItemMenuMain.
        assertEquals(menu.length, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        for (int i = 0; i < menu.length; i++) {
            ItemMenuMain entry = new Gson().fromJson(menu[i], ItemMenuMain.class);
            View cell = menuItem(main, i);
            // startsWith is used because a cell's text may carry more after the name, such as the
            // badge view's count.
            assertTrue(Host.text(cell), Host.text(cell).startsWith(entry.getMenuName()));
            Intent opened = tap(i);
            // Header entries must start nothing, and the icon and target checks are skipped for
            // them.
            if (entry.type == ItemMenuMain.HEADER) {
                assertNull(opened);
                continue;
            }
            assertNotNull(entry.getMenuName(), ((ImageView) cell.findViewById(R.id.iv_icon_gv_nine)).getDrawable());
            // Seeded account 100001 pays afterwards (type 1): items 1 and 2 open their own entries.
            assertEquals(entry.getMenuName(), "com.obvotix.customer.ui." + entry.getActivity(),
                    opened.getComponent().getClassName());
        }
    }

    @Test
    public void menuRoutesByPayTypeAndSendsUsersWithoutAccountOrDataAway() throws Exception {
        signIn();
        coldStart();
        // The pay type is read when an item is tapped, so changing it on the user provider
        // reroutes the same items without restarting the screen.
        AppAplication.userInfoProvider.setPayType(5);
        assertEquals(OrderPrePayActivity.class.getName(), tap(1).getComponent().getClassName());
        assertEquals(2, tap(2).getIntExtra("whichFragment", 0));
        AppAplication.userInfoProvider.setPayType(3);
        assertEquals(RemotePayActivity.class.getName(), tap(1).getComponent().getClassName());
        Intent record = tap(2);
        assertEquals(PayRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(3, record.getIntExtra("whichFragment", 0));

        // Setting DataLoadFirst again marks the data as not loaded, so item 3 sends the user back
        // to login with the toast below.
        AppAplication.preferenceProvider.setDataLoadFirst(true);
        assertEquals(LoginActivity.class.getName(), tap(3).getComponent().getClassName());
        assertEquals("数据信息未获取，请确保联网并重新登录", Host.toast());

        // With no current user, item 4 starts nothing; it shows the choose-account toast and
        // switches the tab host to tab 1.
        AppAplication.userInfoProvider.clearCurrentUser();
        assertNull(tap(4));
        assertEquals("请选择缴费账户", Host.toast());
        assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void networkBannerShowsWhileOfflineAndOpensSystemSettings() throws Exception {
        signIn();
        coldStart();
        View banner = main.findViewById(R.id.layout_net_error);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(ConnectivityManager.class);
        // The active network is saved for the second half. A null active network plus the
        // connectivity broadcast then simulates going offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(200);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(Settings.ACTION_SETTINGS, Host.awaitStarted(300).getAction());

        // Restoring the saved network and broadcasting again must hide the banner, so the receiver
        // handles both directions.
        shadowOf(cm).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(200);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void afterPayCentreLoadsWithAnUnreadableReadTimeAndABillWithoutUsage() throws Exception {
        main = home();
        // An unparsable last refresh time must not break the fragment, which then shows the
        // not-yet-reading-day label.
        AppAplication.userInfoProvider.setLastRefreshTime("abc");
        MainAfterPayPersonalFragment centre = new MainAfterPayPersonalFragment();
        // commitNow adds the fragment synchronously with no container. Its view still exists,
        // because onCreateView runs either way.
        main.getSupportFragmentManager().beginTransaction().add(centre, "centre").commitNow();
        Host.settle(500);
        assertEquals("未到抄表日期", ((TextView) centre.getView().findViewById(R.id.tv_readmeter_flag)).getText().toString());

        DosageDao dao = new DosageDao(main);
        // The first stored bill for 100001 is moved to a future month with no usage and saved.
        // Then onResume is called by hand so the fragment reloads from the database.
        DosageBean bill = dao.queryByFirst(PHONE, "100001");
        bill.setOperMonth("2099-01");
        bill.setUseNumber(null);
        dao.createOrUpdate(bill);
        centre.onResume();
        Host.settle(500);
        assertFalse(AppAplication.preferenceProvider.getDataLoadFirst());
        // The status title is built from the bill's month exactly as stored, with the month suffix
        // appended.
        assertEquals("2099-01月缴费状态", ((TextView) centre.getView().findViewById(R.id.tv_jiaofei)).getText().toString());
    }

    @Test
    public void leftTitleThenBackWithinTwoSecondsExits() throws Exception {
        signIn();
        coldStart();
        // The left title acts as a first back press that only warns; a real back key within two
        // seconds then finishes the screen.
        main.findViewById(R.id.common_title_left).performClick();
        assertEquals("再按一次退出程序", Host.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
