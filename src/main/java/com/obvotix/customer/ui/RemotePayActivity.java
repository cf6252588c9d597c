/*
 * Takes a remote-payment amount, either from a grid of preset amounts or typed by hand, and opens
 * WXPayEntryActivity with that amount. A grid tap fills the amount field, and an input filter
 * limits typed values to two decimal places. A popup menu on the right of the header opens
 * PayRecordActivity on the remote-pay history. onResume shows progress and starts initDatas, whose
 * worker only logs and then hides the progress in finally.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.PayItemBean;
import com.obvotix.customer.ui.adapter.PayItemViewAdapter;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.FlotGridView;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;
import com.obvotix.customer.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

/**
 * 远程业务
 */

public class RemotePayActivity extends BaseFragmentChangeUserActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "RemotePayActivity";

    private Button go_pay;

    /**
     * The popup is anchored to common_title_right from the base class and shown when that view is
     * clicked.
     */
    private PopupMenu mPopmenu;
    private EditText et_inputConsume;

    private FlotGridView flotGridView;
    private ArrayList<PayItemBean> payItemBeans;
    private PayItemViewAdapter payItemViewAdapter;

    /**
     * When this code arrives, the handler shows progress and reruns initDatas, so the finally
     * block hides it again.
     */
    private final static int REINITSERVER_DATAS = 578843;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remotepay);

        initStatusBarTint();
        initTitle(null, "远程业务", null);
        initViews();
        initHeadBarView(true);
    }

    @Override
    public void initViews() {
        mPopmenu = new PopupMenu(context, common_title_right);
        mPopmenu.getMenuInflater().inflate(R.menu.remotepay_menu, mPopmenu.getMenu());
        mPopmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_payrecord) { // 支付记录
                    Intent intent = new Intent(context, PayRecordActivity.class);
                    // In PayRecordActivity, 3 selects the remote-pay history fragment and sets no
                    // right header text.
                    intent.putExtra("whichFragment", 3); // 3代表远程支付历史
                    startActivity(intent);
                }
                return true;
            }
        });

        et_inputConsume = (EditText) findViewById(R.id.et_inputConsume);
        go_pay = (Button) findViewById(R.id.go_pay);
        flotGridView = (FlotGridView) findViewById(R.id.flotGridView);
        setOnClickListener(new View[]{go_pay});

        et_inputConsume.setTextSize(15);
        // 2 allows at most two characters after the dot.
        InputFilter[] filters = {new EditTextInputFilter(2)};
        et_inputConsume.setFilters(filters);

        // Each preset's amount is price times volume, so the first one fills the field with 5.0 ×
        // 10.0 = 50.0. The bean built with no arguments is placed last. onItemClick treats any
        // bean whose isLast is true as the custom-amount slot.
        payItemBeans = new ArrayList<>();
        payItemBeans.add(new PayItemBean(5d, 10d));
        payItemBeans.add(new PayItemBean(10d, 10d));
        payItemBeans.add(new PayItemBean(20d, 10d));
        payItemBeans.add(new PayItemBean(30d, 10d));
        payItemBeans.add(new PayItemBean(50d, 10d));
        payItemBeans.add(new PayItemBean());

        payItemViewAdapter = new PayItemViewAdapter(this, payItemBeans);
        flotGridView.setAdapter(payItemViewAdapter);
        flotGridView.setOnItemClickListener(this);
        flotGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

    }

    private void setOnClickListener(View[] view) {
        for (View v : view) {

            v.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is shown before the worker starts, and the worker's finally always sends the
        // matching hide.
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        initHeadDataInfo();
        initDatas();
    }

    public void initDatas() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Logger.d(TAG, "initDatas");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // HIDEPROGRESS is sent in finally, so it follows the SHOWPROGRESS from onResume or
                    // REINITSERVER_DATAS even when the worker throws.
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
            }
        }).start();

    }

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case Common.LOAD_DATA_COMPLETE:
                break;
            case REINITSERVER_DATAS: // 远程发卡后刷新
                handler.sendEmptyMessage(Common.SHOWPROGRESS);
                initDatas();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_right: // 头部最右边的图
                mPopmenu.show();
                break;

            case R.id.go_pay: // 立即缴费

                if (StringUtil.isNullOrEmpty(et_inputConsume.getText().toString())) {

                    CustomToast.showToast(this, "请输入支付金额");
                    return;
                }
                Intent goPayIntent = new Intent(context, WXPayEntryActivity.class);
                Bundle bundle = new Bundle();
                double payMoney = 0;
                try {
                    // Example: "0." parses to 0 and is rejected with the field cleared. Text that
                    // cannot be parsed shows the exception text and also clears the field.
                    payMoney = Double.parseDouble(et_inputConsume.getText().toString());
                    if (payMoney <= 0) {
                        Log.d(TAG, "金额输入错误");
                        CustomToast.showToast(this, "金额输入错误");
                        et_inputConsume.setText("");
                        return;
                    }
                } catch (NumberFormatException e) {
                    Log.d(TAG, "出现异常：" + e.toString());
                    CustomToast.showToast(this, e.toString());
                    et_inputConsume.setText("");
                    return;
                }
                // The payment screen gets the amount, payMonth "1" and payMode 2 through the
                // bundle.
                bundle.putDouble("payMoney", payMoney);
                bundle.putString("payMonth", "1");
                bundle.putInt("payMode", 2); // 支付类型
                goPayIntent.putExtras(bundle);
                context.startActivity(goPayIntent);
                break;

            default:
                break;
        }
    }

    public void rechargeInfoReCal() {

    }

    class EditTextInputFilter implements InputFilter {

        private int DECIMAL_DIGITS;

        public EditTextInputFilter(int decimalDigits) {
            super();
            DECIMAL_DIGITS = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {
            // A dot typed into an empty field becomes "0.", so the amount never starts with a bare
            // dot.
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            // An edit that would leave more than DECIMAL_DIGITS characters after the dot is
            // dropped. With 2, "12.34" accepts no third decimal but its whole part can still be
            // changed. Returning null keeps the input as typed.
            String[] splitArray = (dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length())).split("\\.");
            // The whole text after the edit is split on the dot. "12." splits into only ["12"] and
            // passes. Pasting "1.234" into an empty field gives a fraction of 3 characters, so ""
            // is returned and nothing is inserted.
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                if (dotValue.length() > DECIMAL_DIGITS) {
                    return "";
                }
            }
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void changeUserCallback() {
        // Switching user closes this screen instead of refreshing it.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid position i indexes payItemBeans directly, because the adapter was built from the
        // same list.
        PayItemBean payItemBean = payItemBeans.get(i);
        if (payItemBean.isLast()) { // 如果是自定义金额
            et_inputConsume.setText("");
            et_inputConsume.requestFocus();
        } else {
            // The product is turned into text by adding "", so 10 × 10 becomes "100.0". That has
            // one decimal place, so the input filter accepts it.
            et_inputConsume.setText((payItemBean.getPrice() * payItemBean.getVolume()) + "");
        }
    }
}
