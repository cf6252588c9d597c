/*
 * Shows one feedback entry's question and reply, read from the serialized "feedBackBean" intent
 * extra. If that extra is absent, a toast appears and the activity finishes before any view is
 * bound. Tapping the question switches it between full text and a three-line ellipsized view.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.bean.FeedBackBean;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

public class FeedBackDetailActivity extends BaseFragmentActivity {

    private static final String TAG = "FeedBackDetailActivity";
    private TextView tv_question;
    private TextView tv_anwser;
    private FeedBackBean feedBackBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        //改变状态栏背景
        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");

        feedBackBean = (FeedBackBean) getIntent().getSerializableExtra("feedBackBean");
        // initViews dereferences feedBackBean, so the early return after finish keeps it from
        // running without one.
        if (feedBackBean == null) {
            CustomToast.showToast(context, "信息不存在");
            finish();
            return;
        }
        initViews();
        Logger.d(TAG, "initViews() called");
        initTitle(null, "意见反馈详情", null);
        Logger.d(TAG, "initTitle() called");

    }

    @Override
    protected void handlerMsg(Message msg) {
    }

    @Override
    public void initViews() {
        tv_anwser = (TextView) findViewById(R.id.tv_anwser);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_question.setText(feedBackBean.getContent());
        // A null or empty reply is replaced with a notice that the feedback was received and is
        // awaiting a reply.
        tv_anwser.setText(StringUtil.isNullOrEmpty(feedBackBean.getReplyContent()) ? "您的信息反馈已收到，请耐心等待回复..." : feedBackBean.getReplyContent());
        tv_question.setOnClickListener(new View.OnClickListener() {
            // Starts true, so the first tap expands the text; each tap flips it, and the next tap
            // collapses it again.
            boolean flag = true;
            @Override
            public void onClick(View v) {
                if(flag){
                    flag = false;
                    tv_question.setEllipsize(null);
                    // Lifting the single-line limit together with clearing ellipsize lets the full
                    // question wrap.
                    tv_question.setSingleLine(false);
                }else{
                    flag = true;
                    tv_question.setEllipsize(TextUtils.TruncateAt.END);//在尾部添加省略号
                    // Collapsing restores the end ellipsis and caps the text at three lines.
                    tv_question.setMaxLines(3);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }

    }
}
