/*
 * Follows a first launch with no server: the launcher intent starts the splash, and permissions
 * are granted once the prompt's intent appears. The splash then moves to the three-page intro, and
 * a click on the last page opens the area tree.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;

import org.junit.Test;

public class StartPathTest extends AppTest {

    @Test
    public void splashLeadsThroughTheIntroPagesToTheAreaList() throws Exception {
        server.stop(); // no server: the version check fails and the app goes on
        Activity splash = start(getLauncher());
        // The first intent awaited is the permission prompt. The second wait, up to 10 seconds, is
        // for the intro screen started after the failed version check.
        Intent next = Host.awaitStarted(3000);
        assertTrue(Host.allowPermissions(splash));
        next = Host.awaitStarted(10000);
        assertEquals(WelcomePagerActivity.class.getName(), next.getComponent().getClassName());

        Activity pager = start(next);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the last of the three pages, and its view takes the click that leads on.
        pages.setCurrentItem(2);
        Host.settle(200);
        pages.getChildAt(2).performClick();
        next = Host.awaitStarted(2000);
        assertEquals(CascadeTreeActivity.class.getName(), next.getComponent().getClassName());

        Activity area = start(next);
        Host.settle(500);
        String shown = Host.text(area.findViewById(R.id.cascade_tree));
        // The tree's text must hold two province names and one city name; on failure the message
        // shows the whole text.
        assertTrue(shown, shown.contains("广东省") && shown.contains("江苏省") && shown.contains("深圳市"));
    }

    private Intent getLauncher() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The package manager's launch intent starts the app the way the home screen would.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }
}
