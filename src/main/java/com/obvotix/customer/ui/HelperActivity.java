/*
 * Lists help topics and opens the chosen one as a local HTML page. initViews binds the menus
 * titles to the ListView through an ArrayAdapter, and onItemClick uses the clicked position to
 * take the matching title and asset URL. It then passes them as the "news_url" and "news_title"
 * extras to CustomHelperDetailActivity.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.utils.Logger;

public class HelperActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "HelperActivity";
    private ListView lv_helper;

    /**
     * Parallel to urls: entry i of each array is the same topic, and both hold eight entries, so a
     * topic added or removed must change both at the same index.
     */
    private String[] menus = {"登录注册", "个人中心", "设置管理", "缴费服务", "账单查询", "公告信息", "异常上报", "意见反馈"};
    private String[] urls = {"file:///android_asset/register.html", "file:///android_asset/personal.html", "file:///android_asset/setting.html", "file:///android_asset/payService.html", "file:///android_asset/check.html", "file:///android_asset/notice.html", "file:///android_asset/abnormal.html", "file:///android_asset/advice.html"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        //改变状态栏背景
        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");
        initViews();
        Logger.d(TAG, "initView() called");

        initTitle(null, "帮助文档", null);
        Logger.d(TAG, "initTitle() called");
    }

    @Override
    protected void handlerMsg(Message msg) {
    }

    @Override
    protected void initViews() {
        lv_helper = (ListView) findViewById(R.id.lv_helper);
        // Each row uses item_helper_lst, with the title shown in its tv_helper_menu text view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_helper_lst, R.id.tv_helper_menu, menus);
        lv_helper.setAdapter(adapter);
        lv_helper.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes both arrays, so tapping the third row (position 2) sends
        // setting.html with the third title.
        Intent intent = new Intent(context, CustomHelperDetailActivity.class);
        intent.putExtra("news_url",urls[position]);
        intent.putExtra("news_title",menus[position]);
        startActivity(intent);
    }
}
