/*
 * Checks the usage chart reached from home menu position 4. Its WebView loads the analysis page
 * from assets with a UseInfoJSService bridge named androidObject. Once the page reports finished,
 * the screen pushes the months in a javascript: call. With no stored data and no server, an error
 * toast shows and nothing is loaded.
 */
package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.service.UseInfoJSService;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** J21: the usage chart, home menu position 4 ("用量分析"). */
public class UseInfoAnalysisActivityTest extends AppTest {

    @Test
    public void chartPageReceivesTheMonthsThroughTheBridge() throws Exception {
        signIn();
        Activity chart = start(menu());
        Host.settle(1500);
        WebView web = (WebView) chart.findViewById(R.id.wb_details);
        ShadowWebView page = shadowOf(web);
        assertEquals("file:///android_asset/analysis.html", page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("androidObject") instanceof UseInfoJSService);
        // The shadow does not run the page, so onPageFinished is called by hand; the month data is
        // only sent after it.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl()); // the page has loaded
        Host.settle(300);
        String js = page.getLastLoadedUrl();
        int older = js.indexOf(ConsumeActivityTest.month(2)), newer = js.indexOf(ConsumeActivityTest.month(1));
        // Both months must be found, with the older one (index above 0, so not -1) before the
        // newer. One entry must carry a UseNumber of 26.0.
        assertTrue(js, js.startsWith("javascript:showData(") && older > 0 && newer > older && js.contains("\"UseNumber\":26.0"));
    }

    @Test
    public void nothingStoredAndNoServerShowsTheRequestError() throws Exception {
        signIn();
        // the deposit account has no unpaid month stored, so the screen asks the server, which is gone
        useAccount("100002");
        Intent next = menu();
        // The menu intent is taken while the server still runs, so only the chart screen's own
        // request meets the stopped server.
        server.stop();
        Activity chart = start(next);
        Host.settle(2500);
        assertEquals("请求数据出错", Host.toast());
        // A null last URL means neither the page nor any data call was loaded.
        assertEquals(null, shadowOf((WebView) chart.findViewById(R.id.wb_details)).getLastLoadedUrl());
    }

    private Intent menu() {
        Intent next = tapMenu(mainScreen(), 4);
        assertEquals(UseInfoAnalysisActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
