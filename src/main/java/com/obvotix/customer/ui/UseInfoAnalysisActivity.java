/*
 * Shows a usage-analysis page from a bundled HTML asset in a WebView and hands it the dosage rows
 * that requestDatas loads. initViews configures the WebView, exposes UseInfoJSService to page
 * scripts, and then calls requestDatas. requestDatas loads the rows on a worker thread and posts
 * them to handlerMsg. handlerMsg copies the rows into datas and only then loads the page, so
 * onPageFinished can pass the filled list and the WebView's size to UseInfoJSService.init. The
 * progress bar stays visible from initViews until the page finishes or fails.
 */
package com.obvotix.customer.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.service.UseInfoJSService;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;

import java.util.ArrayList;

/**
 * 用量分析
 */
public class UseInfoAnalysisActivity extends BaseFragmentChangeUserActivity {

    private WebView webView;
    private String url = "file:///android_asset/analysis.html";
    /**
     * Created in initViews and read in onPageFinished; page scripts reach this same object through
     * the name androidObject.
     */
    private UseInfoJSService useInfoJSService;
    private DosageDao dosageDao;
    private ProgressBar progressBar;

    /**
     * Shared by handlerMsg (writer) and onPageFinished (reader). It is refilled in place, never
     * replaced.
     */
    private ArrayList<DosageBean> datas = new ArrayList<DosageBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useinfoanalysis);

        // Must exist before initViews, because initViews starts requestDatas, whose worker thread
        // reads dosageDao.
        dosageDao = new DosageDao(context);
        initStatusBarTint();
        initViews();
        initTitle(null, "用量分析", null);
        initHeadBarView(false);   //隐藏转圈view
    }

    @Override
    protected void onResume() {

        super.onResume();
        initHeadDataInfo();
    }

    @Override
    protected void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.wb_details);
        // url is a fixed non-empty asset path, so this block runs every time initViews is called.
        if (!TextUtils.isEmpty(url)) {

            WebSettings webSetting = webView.getSettings();
            webSetting.setDefaultTextEncodingName("UTF-8");
            // JavaScript has to be on for the page's scripts to call the androidObject interface
            // added below.
            webSetting.setJavaScriptEnabled(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setSupportZoom(true);
            webSetting.setBuiltInZoomControls(true);
            webView.setBackgroundResource(R.color.transparent);

            useInfoJSService = new UseInfoJSService(context, handler, webView);
            webView.addJavascriptInterface(useInfoJSService, "androidObject");
            webView.setWebChromeClient(new MyWebChromeClient());
            webView.setWebViewClient(new MyWebViewClient());
        }
        // Runs from initViews, so the data load happens once at creation; onResume does not repeat
        // it.
        requestDatas();
    }

    public void requestDatas() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    //获取当前列表，如果不够刷新的话

                    ArrayList<DosageBean> rows = null;

                    // Tries the local table first for the current user code and meter ID, with a
                    // start of 0, a true flag and a count of 12.
                    rows = (ArrayList<DosageBean>) dosageDao.queryCurrentArrearageForLimit(AppAplication.userInfoProvider.getCurrentUserCode(), AppAplication.userInfoProvider.getCurrentMeterID(), 0, true, 12L);
                    if (rows == null || rows.size() == 0) {
                        String userCode = AppAplication.userInfoProvider.getCurrentUserCode();
                        // If the server returns rows, the local table is queried again and that
                        // result replaces the server list. If the server returns an empty list,
                        // rows stays that empty, non-null list and the page still loads with no
                        // data.
                        rows = AppAplication.xhrLogicProvider.getArrearageDetail(userCode, 0, 12);
                        if (rows != null && rows.size() > 0)
                            rows = (ArrayList<DosageBean>) dosageDao.queryCurrentArrearageForLimit(AppAplication.userInfoProvider.getCurrentUserCode(), AppAplication.userInfoProvider.getCurrentMeterID(), 0, true, 12L);
                    }

                    // rows may still be null here. handlerMsg turns a null list into the error
                    // toast instead of loading the page.
                    Message msg = handler.obtainMessage(123137);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("datas", rows);
                    msg.setData(bundle);
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(Common.ERROR, "请求数据出错").sendToTarget();
                } finally {

                    // In finally, so HIDEPROGRESS is posted after both the success and the error
                    // message.
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
            }
        }).start();
    }

    @Override
    protected void handlerMsg(Message msg) {

        switch (msg.what) {

            case 123137:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // Only a missing key or a null list leads to the toast; an empty list still
                    // loads the page.
                    if (bundle.containsKey("datas") && bundle.getSerializable("datas") != null) {

                        ArrayList<DosageBean> rows = (ArrayList<DosageBean>) bundle.getSerializable("datas");
                        // Clearing and refilling keeps the same list object that onPageFinished
                        // later hands to UseInfoJSService.
                        datas.clear();
                        datas.addAll(rows);
                        // This is the only call that loads the page, and it comes after the copy,
                        // so onPageFinished sees the filled list.
                        webView.loadUrl(url);
                    } else {

                        CustomToast.showToast(context, "请求数据出错");
                    }
                }
                break;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The value 100 is not written to the bar, because onPageFinished hides the bar at
            // that point.
            if (newProgress != 100) {

                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // By now the WebView has been laid out, so getWidth and getHeight give its real size.
            useInfoJSService.init(webView.getWidth(), webView.getHeight(), datas);
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Only the bar is hidden here; the WebView's visibility is left unchanged after a load
            // error.
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void changeUserCallback() {

    }
}
