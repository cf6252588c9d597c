package com.obvotix.customer.service;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.utils.GsonUtil;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;

/**
 * 用量分析页面(analysis.html)的 JS 对象 "androidObject"：把用量数据推送给页面的 showData(w,h,rows)
 */
public class UseInfoJSService {
    private static final String TAG = "UseInfoJSService";
    private Context context;
    private Handler handler;
    private WebView webView;

    public UseInfoJSService(Context context, Handler handler, WebView webView) {
        this.context = context;
        this.handler = handler;
        this.webView = webView;
    }

    /**
     * Rows go to the page as a JSON array of the DosageBean fields (OperMonth, UseNumber,
     * TotalFareMoney, ...), on the UI thread.
     */
    public void init(final int width, final int height, ArrayList<DosageBean> datas) {
        final String jsonArray = GsonUtil.getJson(datas);
        Logger.d(TAG, "showData " + width + "x" + height + " rows=" + datas.size());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:showData(" + width + "," + height + "," + jsonArray + ")");
            }
        });
    }
}
