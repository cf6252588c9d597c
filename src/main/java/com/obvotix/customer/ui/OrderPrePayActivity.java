/*
 * Runs the top-up screen: the user types an amount or picks a preset tile, then go_pay checks the
 * amount and starts WXPayEntryActivity with it. When the intent's "Lmoney" extra equals "Lmoney",
 * the screen switches to postpaid mode: it retitles itself, hides the record menu, takes PAY_TYPE
 * from the intent and rejects amounts below PAY_Money. On create, initDatas runs on a worker
 * thread: it stores the server's account list through UsersInfoDao, reloads the current user from
 * it and fetches the latest prepay record. It then posts LOAD_DATA_COMPLETE, and handlerMsg shows
 * the current reserve and that record's amount.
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.PayItemBean;
import com.obvotix.customer.bean.PrePayRecordBean;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.adapter.PayItemViewAdapter;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.FlotGridView;
import com.obvotix.customer.utils.AmountUtils;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;
import com.obvotix.customer.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

public class OrderPrePayActivity extends BaseFragmentChangeUserActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = "OrderPrePayActivity";
    private TextView tv_yucun, tv_current;
    private Button go_pay;
    private EditText et_inputConsume;
    private RadioGroup rg_caltype;
    private TextView tv_wxPayOtherConsume;
    private FlotGridView flotGridView;

    private ArrayList<PayItemBean> payItemBeans;

    /**
     * Set only in postpaid mode, rounded to two decimals; go_pay rejects any amount below it.
     */
    private double minPayMoney;

    private PayItemViewAdapter payItemViewAdapter;
    private LinearLayout ll_wxpay_container;

    /**
     * Becomes true only when the "Lmoney" extra equals "Lmoney"; it gates the minimum-amount check
     * in onClick.
     */
    boolean isPostpaid = false;
    /**
     * Stays 0 unless the postpaid intent supplies PAY_TYPE, and is forwarded to WXPayEntryActivity
     * as PAY_TYPE.
     */
    int payType;

    /**
     * Message code that handlerMsg answers by showing progress and running initDatas again.
     */
    private static final int REINITSERVER_DATAS = 578843;
    private UsersInfoDao usersInfoDao;
    private PrePayRecordBean prePayRecordBean;
    private PopupMenu mPopmenu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preoderpay);
        // Created before initDatas so the worker thread can write to it, and released in
        // onDestroy.
        usersInfoDao=new UsersInfoDao(context);
        initStatusBarTint();
        initTitle(null,"账户预存",null);
        initViews();
        initHeadBarView(true);
        // Runs after initViews because the LOAD_DATA_COMPLETE handler writes to tv_current and
        // tv_yucun.
        initDatas();
    }

    @Override
    public void initViews() {

        Intent intent = getIntent();
        String lmoney = intent.getStringExtra("Lmoney");
        // Anchored to the inherited title-right view; the menu is inflated only outside postpaid
        // mode, where that view stays visible.
        mPopmenu=new PopupMenu(context,common_title_right);
            if ("Lmoney".equals(lmoney)) {
                minPayMoney = intent.getDoubleExtra("PAY_Money", 0.00);
                minPayMoney = AmountUtils.formatTo2Dot(minPayMoney);
                isPostpaid = true;

                // Replaces the "账户预存" title set in onCreate, which ran before initViews.
                initTitle(null,getResources().getString(R.string.postpaied),null);
                payType = intent.getIntExtra("PAY_TYPE", 0);
                common_title_right.setVisibility(View.GONE);
            }else{
               mPopmenu.getMenuInflater().inflate(R.menu.orderprepay_menu,mPopmenu.getMenu());
            }

        mPopmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_userecord:
                        Intent useRecordIntent=new Intent(context,PayRecordActivity.class);
                        // PayRecordActivity receives whichFragment 1 for the usage record menu
                        // item and 2 for the payment record item.
                        useRecordIntent.putExtra("whichFragment",1);
                        startActivity(useRecordIntent);
                        break;
                    case R.id.action_payrecord:
                        Intent payRecordIntent=new Intent(context,PayRecordActivity.class);
                        payRecordIntent.putExtra("whichFragment",2);
                        startActivity(payRecordIntent);
                        break;
                }
                return true;
            }
        });


        rg_caltype = (RadioGroup) findViewById(R.id.rg_caltype);
        // The callback uses et_inputConsume, tv_wxPayOtherConsume and ll_wxpay_container, which
        // are assigned further down, so no check change may fire before this method finishes.
        rg_caltype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_money:
                        et_inputConsume.setHint("请输入充值的金额(元)");
                        tv_wxPayOtherConsume.setText("请输入充值金额（单位：元）");
                       // Money mode shows the WeChat Pay container; volume mode below hides it.
                       ll_wxpay_container.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_liang:
                        et_inputConsume.setHint("请输入购买量(m³)");
                        tv_wxPayOtherConsume.setText("请输入充值量（单位：m³）");
                        ll_wxpay_container.setVisibility(View.GONE);

                        break;
                    default:
                        break;
                }
            }
        });

        ll_wxpay_container = (LinearLayout) findViewById(R.id.ll_wxpay_container);
        tv_yucun = (TextView) findViewById(R.id.tv_yucun);
        tv_current = (TextView) findViewById(R.id.tv_current);

        tv_wxPayOtherConsume = (TextView) findViewById(R.id.tv_wxPayOtherConsume);
        et_inputConsume = (EditText) findViewById(R.id.et_inputConsume);
        go_pay = (Button) findViewById(R.id.go_pay);
        flotGridView = (FlotGridView) findViewById(R.id.flotGridView);
        // Single choice lets only one preset tile be selected at a time.
        flotGridView.setChoiceMode(FlotGridView.CHOICE_MODE_SINGLE);
        setOnClickListener(new View[]{go_pay});
        et_inputConsume.setTextSize(15.0f);
        et_inputConsume.setFilters(new InputFilter[]{
                new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // A dot typed into an empty field becomes "0.", so the text never starts
                        // with a bare dot.
                        if (dest.length() == 0 && source.equals(".")) {
                            return "0.";
                        } else {
                            // the text as it would be after this edit
                            String dValue = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                            // Splitting on a literal dot: "12.345" gives a three-digit fraction
                            // and the insertion is dropped by returning "", while "12.34" passes.
                            String[] splitArray = dValue.split("\\.");
                            if (splitArray.length > 1) {
                                String dotValue = splitArray[1];
                                // at most two decimal places
                                if (dotValue.length() > 2) {
                                    return "";
                                }
                            }
                        }
                        // Null accepts the edit as typed.
                        return null;
                    }
                }
        });

        payItemBeans = new ArrayList<>();

        // onItemClick fills the field with getPrice() * getVolume() as a double string, so a
        // product of 50 appears as "50.0".
        payItemBeans.add(new PayItemBean(5.00, 10.00));
        payItemBeans.add(new PayItemBean(10.00, 10.00));
        payItemBeans.add(new PayItemBean(20.00, 10.00));
        payItemBeans.add(new PayItemBean(30.00, 10.00));
        payItemBeans.add(new PayItemBean(50.00, 10.00));
        // The sixth tile; onItemClick treats a bean whose isLast() is true as a request for custom
        // entry.
        payItemBeans.add(new PayItemBean());

        payItemViewAdapter = new PayItemViewAdapter(this, payItemBeans);
        flotGridView.setAdapter(payItemViewAdapter);
        flotGridView.setOnItemClickListener(this);
    }

    private void setOnClickListener(View[] views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Header data is refreshed on every resume, including returns from the payment screen.
        initHeadDataInfo();
    }

    public void initDatas() {
        // Hidden again in the finally block below, whether the worker succeeds or fails.
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d(TAG, "initDatas");
                    ArrayList<UsersInfoBean> usersInfoBeans = AppAplication.xhrLogicProvider.getAccountList();
                    Logger.d("usersInfoBeans", "" + (usersInfoBeans == null ? 0 : usersInfoBeans.size()));
                    if (usersInfoBeans != null && usersInfoBeans.size() > 0) {
                        // Saving the list first means the lookup below reads the fresh server
                        // values for the current user.
                        initUsersInfo(usersInfoBeans);
                    }

                    //更新当前账户信息
                    UsersInfoBean usersInfoBean = usersInfoDao.queryOneByUserCode(AppAplication.preferenceProvider.getRegistPhone(),
                            AppAplication.userInfoProvider.getCurrentUserCode());
                    if (usersInfoBean != null) {
                        AppAplication.userInfoProvider.initUserInfoBean(usersInfoBean);
                    }

                    //更新当前的Reserve 和当前预存项上次充值的数据信息
                    //获取一条记录
                    ArrayList<PrePayRecordBean> prePayRecordBeans = AppAplication.xhrLogicProvider
                            .getPaymentReservList(AppAplication.userInfoProvider
                                            .getCurrentMeterID(),
                                    AppAplication.userInfoProvider.getPayType().intValue(), 1);

                    // Stays null when no record comes back; the message is still posted, so the
                    // reserve label is refreshed anyway.
                    PrePayRecordBean lastPrePayRecord = null;
                    if (prePayRecordBeans != null && prePayRecordBeans.size() > 0) {
                        lastPrePayRecord = prePayRecordBeans.get(0);
                    }
                    handler.obtainMessage(Common.LOAD_DATA_COMPLETE, lastPrePayRecord).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
            }
        }).start();
    }

    /**
     * createOrUpdate writes each bean, so an account already stored is overwritten rather than
     * duplicated.
     */
    public void initUsersInfo(ArrayList<UsersInfoBean> usersInfoBeans) {
        if (usersInfoBeans != null && usersInfoBeans.size() > 0) {
            for (UsersInfoBean bean : usersInfoBeans) {
                usersInfoDao.createOrUpdate(bean);
            }
        }
    }


    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
          case REINITSERVER_DATAS:
                // initDatas sends SHOWPROGRESS too, so progress is requested twice on this path.
                handler.sendEmptyMessage(Common.SHOWPROGRESS);
               initDatas();
                break;
            case Common.LOAD_DATA_COMPLETE:
                // Reads the reserve that initDatas loaded into userInfoProvider before posting
                // this message.
                tv_current.setText(AppAplication.userInfoProvider.getReserve() + "元");
                if (msg.obj != null) {
                    prePayRecordBean = (PrePayRecordBean) msg.obj;
                    // Only replaced when a record arrived; otherwise the last shown value stays.
                    tv_yucun.setText(prePayRecordBean.getFactMoney() + "元");
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick( v);
        switch (v.getId()) {

            case R.id.common_title_right:
                       mPopmenu.show();
                break;
            case R.id.go_pay:
                String strMoney = et_inputConsume.getText().toString();
                // Rejects an empty field before parsing.
                if (StringUtil.isNullOrEmpty(strMoney)) {
                    CustomToast.showToast(this, "请输入支付金额");
                    return;
                }
                double money = 0;// 充值的金额
                try {
                    // The amount is rounded to two decimals; an input of "0.00" becomes 0 and is
                    // rejected below, and a parse failure just clears the field with no toast.
                    money = AmountUtils.formatTo2Dot(Double.parseDouble(et_inputConsume
                            .getText().toString()));
                    if (money <= 0) {
                        Log.d(TAG, "金额输入错误");
                        CustomToast.showToast(this, "金额输入错误");
                        et_inputConsume.setText("");
                        return;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "出现异常：" + e.toString());
                    et_inputConsume.setText("");
                    return;
                }

                //判断金钱是否足够
                if(isPostpaid&&this.minPayMoney>money){
                    CustomToast.showToast(this,"最小金额为"+String.format("%.2f",this.minPayMoney)+"元");
                    return;
                }
                //微信支付
                Intent intent = new Intent(this.context, WXPayEntryActivity.class);
                intent.putExtra("PAY_TYPE", payType);
                Bundle bundle = new Bundle();
                bundle.putDouble("payMoney", money);
                // The payment screen receives payMoney, payMonth "1" and payMode 2 in one bundle,
                // with PAY_TYPE as a separate extra.
                bundle.putString("payMonth", "1");
                bundle.putInt("payMode", 2);
                intent.putExtras(bundle);
                this.context.startActivity(intent);
                AppAplication.orderPrePayActivity = OrderPrePayActivity.this;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
      // Releases the DAO opened in onCreate.
      usersInfoDao.release();
    }

    @Override
    public void changeUserCallback() {
       // Closes the screen when the user is switched, so it never shows another account's data.
       finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index payItemBeans directly, the same list the adapter displays.
        PayItemBean bean = payItemBeans.get(position);
        if (bean.isLast()) {
            et_inputConsume.requestFocus();
            // The custom tile clears the field and focuses it so the user can type an amount.
            et_inputConsume.setText("");
        } else {
            et_inputConsume.setText(bean.getPrice() * bean.getVolume() + "");
        }
    }
}
