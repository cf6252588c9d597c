/*
 * Tests the area picker: pick() taps a province and then a city in the two lists of the cascade
 * tree, and pickCompany() chooses the first gas company in the dialog that follows. Started from
 * the intro pages, a pick stores the company's server address and name and opens MainActivity.
 * Started from login, a city without a company only shows a toast; choosing a company signs the
 * user out, clears their saved accounts and returns to LoginActivity.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.db.UsersInfoDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CascadeTreeActivityTest extends AppTest {

    /** Taps the province, then the city, in the two lists of the tree. */
    private static void pick(CascadeTreeActivity area, int province, int city) {
        // Child 0 of the tree lists provinces and child 1 the cities of the chosen province; the
        // wait afterwards gives the company lookup time to finish.
        ViewGroup tree = (ViewGroup) area.findViewById(R.id.cascade_tree);
        ((ListView) tree.getChildAt(0)).performItemClick(null, province, province);
        ((ListView) tree.getChildAt(1)).performItemClick(null, city, city);
        Host.settle(1500);
    }

    private static void pickCompany() {
        // The company choice appears as the newest dialog, and its first entry is checked before
        // it is tapped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView companies = (ListView) dialog.findViewById(R.id.lv_account);
        assertEquals("深圳示例燃气公司", companies.getAdapter().getItem(0));
        companies.performItemClick(null, 0, 0);
    }

    @Test
    public void firstRunPicksTheCompanyStoresItsServerAndOpensTheMainScreen() throws Exception {
        AppAplication.preferenceProvider.setFirstTime(false);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CascadeTreeActivity.class);
        it.putExtra("welcomePager", true); // as the intro pages start it
        CascadeTreeActivity area = start(it);
        Host.settle(1000);
        pick(area, 0, 1); // 广东省 深圳市
        pickCompany();
        assertEquals(MainActivity.class.getName(), Host.awaitStarted(2000).getComponent().getClassName());
        // The stored address is the server's base URL plus the service path, and the name joins
        // province, city and company with hyphens.
        assertEquals(server.baseUrl() + "/UserClientService.asmx", AppAplication.preferenceProvider.getServerAddress());
        assertEquals("广东省-深圳市-深圳示例燃气公司", AppAplication.preferenceProvider.getServerName());
    }

    @Test
    public void areaChangeFromLoginWipesTheSessionAndACityWithoutCompanySaysSo() throws Exception {
        signIn();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_changearea);
        CascadeTreeActivity area = start(Host.awaitStarted(2000));
        Host.settle(1000);
        // The city at (1, 0) has no company, so only a toast appears; (0, 1) is then picked to go
        // on.
        pick(area, 1, 0); // 江苏省 南京市
        assertEquals("未获取到相关区域信息,请确认网络连接", Host.toast());
        pick(area, 0, 1);
        pickCompany();
        assertEquals(LoginActivity.class.getName(), Host.awaitStarted(2000).getComponent().getClassName());
        // Changing area resets the data-load flag, empties the password and current user code, and
        // removes the phone's saved accounts.
        assertTrue(AppAplication.preferenceProvider.getDataLoadFirst());
        assertEquals("", AppAplication.preferenceProvider.getPassWord());
        assertEquals("", AppAplication.userInfoProvider.getCurrentUserCode());
        assertTrue(new UsersInfoDao(RuntimeEnvironment.getApplication()).queryByRegistPhone(PHONE).isEmpty());
    }
}
