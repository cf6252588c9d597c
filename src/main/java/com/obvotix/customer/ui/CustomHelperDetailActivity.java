/*
 * Shows a help article in a WebView, using the URL and title passed as the "news_url" and
 * "news_title" extras. The title is set in initViews, and initWebView then configures and loads
 * the page. The progress bar is shown at start, follows load progress through the chrome client,
 * and is hidden by the view client when the page finishes or fails. With an empty URL nothing
 * loads and the bar stays visible.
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

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;

public class CustomHelperDetailActivity extends BaseFragmentActivity {
    private String helper_url;
    private String helper_title;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_detail);
        initStatusBarTint();
        helper_url = this.getIntent().getStringExtra("news_url");
        helper_title = this.getIntent().getStringExtra("news_title");

        initViews();
        initWebView();
    }


    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);
        progressBar.setVisibility(View.VISIBLE);

        initTitle(null, helper_title, null);
    }


    private void initWebView() {
        webView = (WebView) findViewById(R.id.wb_details);
        // A null or empty URL skips all setup, so the WebView never loads anything.
        if (!TextUtils.isEmpty(helper_url)) {
            WebSettings settings = webView.getSettings();

            settings.setJavaScriptEnabled(true);

            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // Together with overview mode below, a wide viewport lets pages made for wide screens
            // be scaled to fit the screen width.
            settings.setUseWideViewPort(true);

            // 缩放至屏幕的大小
            settings.setLoadWithOverviewMode(true);

            // 是否支持手势缩放
            settings.setSupportZoom(true);

            // 是否使用webview提供的缩放机制
            settings.setBuiltInZoomControls(false);

            webView.setBackgroundResource(R.color.transparent);

            webView.setWebChromeClient(new HelperWebChromeClient());
            webView.setWebViewClient(new MyWebViewClient());


            webView.loadUrl(helper_url);
        }
    }

    @Override
    protected void handlerMsg(Message msg) {

    }

    private class HelperWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The value 100 is never written here; once loading is done, onPageFinished hides the
            // bar.
            if (newProgress != 100) {
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果不需要其他对点击链接事件的处理返回false,点击链接由系统WebView显示;
            // 否则，return true
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true); //支持JS
            super.onPageFinished(view, url);
            // The bar is hidden and the WebView shown only once a page has finished loading.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true); //支持JS
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On an error the bar is hidden, but the WebView's visibility is not changed here.
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
