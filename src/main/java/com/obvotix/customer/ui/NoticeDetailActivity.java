/*
 * Shows a single notice passed in the "noticeBean" serializable extra, filling its title, content,
 * author and formatted date into text views. If the extra is missing, it shows a toast and
 * finishes before any view is filled.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.bean.NoticeBean;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;

public class NoticeDetailActivity extends BaseFragmentActivity {

    private static final String TAG = "NoticeDetailActivity";
    private TextView tv_content,tv_name,tv_scope,tv_source,tv_time;
    private NoticeBean bean;
    private ImageView iv_head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
          // The key matches the extra put by NoticeActivity when a row is tapped.
          bean=((NoticeBean)getIntent().getSerializableExtra("noticeBean"));

        // The early return is required: initViews reads bean, and without this check a missing
        // extra would make it fail.
        if(bean==null){
            CustomToast.showToast(context,"信息不存在");
            finish();
            return;
        }
        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");

        //使用title
        initTitle(null, "通知公告", null);
        Logger.d(TAG, "initTitle() called");

        initViews();
        Logger.d(TAG,"initViews() called");
    }

    @Override
    protected void initViews() {
     tv_content=(TextView)findViewById(R.id.tv_content);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_scope=(TextView)findViewById(R.id.tv_scope);
        tv_source=(TextView)findViewById(R.id.tv_source);
        tv_time=(TextView)findViewById(R.id.tv_time);
//数据初始化
        tv_name.setText(bean.getNoticeTitle());
        // Content is prefixed with two carriage returns; a null notice text would show as "null"
        // through string concatenation.
        tv_content.setText("\r\r"+bean.getNoticeInfo());
        // The scope line is fixed text and does not depend on the bean.
        tv_scope.setText("发送范围：所有用户");
        tv_source.setText(bean.getAuthor());
        // DateUtil turns the notice date into the Chinese month-day-hour-minute form.
        tv_time.setText(DateUtil.getChineseMMDDHHMMTime(bean.getNoticeDate()));
    }

    @Override
    protected void onResume() {
       super.onResume();
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
    }

    @Override
    protected void handlerMsg(Message msg) {

    }
}
