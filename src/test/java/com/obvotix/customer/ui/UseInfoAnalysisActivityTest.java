package com.obvotix.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppTest;
import com.obvotix.customer.Host;
import com.obvotix.customer.R;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.service.UseInfoJSService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** J21: the usage chart, home menu position 4 ("用量分析"). */
public class UseInfoAnalysisActivityTest extends AppTest {

    @Test
    public void chartPageReceivesTheMonthsThroughTheBridge() throws Exception {
        signIn();
        Activity chart = start(menu(4));
        Host.settle(1500);
        WebView web = (WebView) chart.findViewById(R.id.wb_details);
        ShadowWebView page = shadowOf(web);
        assertEquals("file:///android_asset/analysis.html", page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("androidObject") instanceof UseInfoJSService);
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl()); // the page has loaded
        Host.settle(300);
        String js = page.getLastLoadedUrl();
        int older = js.indexOf(ConsumeActivityTest.month(2)), newer = js.indexOf(ConsumeActivityTest.month(1));
        assertTrue(js, js.startsWith("javascript:showData(") && older > 0 && newer > older && js.contains("\"UseNumber\":26.0"));
    }

    @Test
    public void nothingStoredAndNoServerShowsTheRequestError() throws Exception {
        signIn();
        // the deposit account has no unpaid month stored, so the screen asks the server, which is gone
        AppAplication.userInfoProvider.initUserInfoBean(new UsersInfoDao(RuntimeEnvironment.getApplication())
                .queryOneByUserCode(PHONE, "100002"));
        Intent next = menu(4);
        server.stop();
        Activity chart = start(next);
        Host.settle(2500);
        assertEquals("请求数据出错", Host.toast());
        assertEquals(null, shadowOf((WebView) chart.findViewById(R.id.wb_details)).getLastLoadedUrl());
    }

    private Intent menu(int position) throws Exception {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.settle(1000);
        ((RecyclerView) main.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent next = Host.awaitStarted(3000);
        assertEquals(UseInfoAnalysisActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
