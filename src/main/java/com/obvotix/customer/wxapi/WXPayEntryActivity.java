/*
 * Shows the amount to pay and the user's account details, lets the user pick a payment channel,
 * and runs a WeChat or Alipay payment through to a check on the order's state. Background threads
 * call the server and post message codes to the base class's handler, and handlerMsg then acts on
 * the UI thread: it sends the WeChat request, decodes the Alipay result, re-enables the pay button
 * or moves to a record or bill page. WeChat reports back through onResp, reached by
 * api.handleIntent from initPay or onNewIntent, while Alipay's result returns from PayTask inside
 * the worker thread. Both success paths end in queryOrderState. payWay, payMoney, payType and api
 * are shared by the listeners, worker threads and callbacks.
 */
package com.obvotix.customer.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.CallReqBean;
import com.obvotix.customer.bean.PayResult;
import com.obvotix.customer.ui.BillServiceActivity;
import com.obvotix.customer.ui.PayRecordActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.AmountUtils;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.NetWorkUtils;
import com.obvotix.customer.utils.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so the WeChat SDK can pass this instance as the receiver when
 * handleIntent dispatches a request or response.
 */
public class WXPayEntryActivity extends BaseFragmentChangeUserActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    private LinearLayout ll_weipay;
    private LinearLayout ll_yinlian;
    private LinearLayout ll_zhifubao;

    private CheckBox weipay_payment_select;
    private CheckBox yinlian_payment_select;
    private CheckBox zhifubao_payment_select;
    private Button bt_pay_now;

    /**
     * Selected channel: 0 means nothing is selected and the pay button refuses to proceed. The
     * checkbox listeners set it to Common.PAYWAY_WEIXIN, Common.PAYWAY_ZHIFUBAO or 3, and the
     * server calls receive it as their last argument.
     */
    private int payWay = 0;

    private TextView tv_company;
    private TextView tv_phone;
    private TextView tv_paytype;
    private TextView tv_usercode;

    private TextView tv_pay_price;
    private TextView tv_pay_notice;


    private RelativeLayout rl_show_more;
    private RelativeLayout rl_paytype;
    private RelativeLayout rl_company;

    private ImageView iv_spread;
    private ImageView iv_shrink_up;

    /**
     * Amount from the "payMoney" extra, defaulting to 0. It is shown in the price view, sent with
     * order creation and sent again when closing a cancelled WeChat order.
     */
    private Double payMoney = 0D;


    /**
     * Message codes that only this class's handlerMsg acts on. They differ from one another so its
     * switch can tell the worker-thread results apart.
     */
    private static final int ORDER_FINISH_SUCCESS = 0x315;

    private static final int CLOSE_ORDER_SUCCESS = 0x88A9;

    private static final int START_WEIXIN_ZHIFU = 0x885C;//微信支付

    private static final int FINISH_ZHIFUBAO_ZHIFU = 0xAF6C;//支付宝支付回调.

    private static final int SET_PAYBTN_ENABLE = 0x8875;//设置按钮可用状态。

    private static final String TAG = "WXPayEntryActivity";

    public static final String TARGET_ID = "";

    /**
     * Taken from the "PAY_TYPE" extra. When it is 0, both order-creation calls fall back to the
     * logged-in user's pay type.
     */
    int payType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The amount is checked before initPay, so a negative amount finishes the screen without
        // registering the WeChat API or binding any views. An amount of exactly 0 passes the
        // check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_payment);
        payMoney = getIntent().getDoubleExtra("payMoney", 0);
        payType = getIntent().getIntExtra("PAY_TYPE", 0);
        //订单金额小于0，则不允许
        if (payMoney < 0) {
            CustomToast.showToast(context, "未获取到缴费信息");
            finish();
            return;
        }
        // Must precede initViews, because the pay button's listener reads api on every click.
        initPay();
        initStatusBarTint();
        initHeadBarView(false);
        initViews();
        initTitle(null, "缴费详情", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after onCreate, so header data from the
        // base class is refreshed each time.
        initHeadDataInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so later getIntent calls see it. handleIntent then routes
        // a result delivered to the running instance into onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void initPay() {
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");
        // Handling the launch intent here means that if this activity was started to deliver a
        // WeChat result, onResp runs during onCreate.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void initViews() {
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        tv_usercode = (TextView) findViewById(R.id.tv_usercode);

        tv_pay_price = (TextView) findViewById(R.id.pay_price);
        tv_pay_notice = (TextView) findViewById(R.id.pay_notice);
        rl_show_more = (RelativeLayout) findViewById(R.id.show_more);

        iv_shrink_up = (ImageView) findViewById(R.id.iv_shrink_up);

        iv_spread = (ImageView) findViewById(R.id.iv_spread);

        rl_company = (RelativeLayout) findViewById(R.id.rl_company);

        btn_changeaccount.setVisibility(View.GONE);

        //设置显示更多功能
        rl_show_more.setOnClickListener(new View.OnClickListener() {
            // State kept per listener instance. It starts true because the notice begins
            // collapsed.
            boolean flag = true; //为true时说明文字处于收起状态，点击后展开
            @Override
            public void onClick(View v) {
                if(flag){
                    flag = false;
                    // Clearing the ellipsis and the single-line mode lets the notice show all of
                    // its text. The else branch restores two lines ending in an ellipsis.
                    tv_pay_notice.setEllipsize(null);
                    tv_pay_notice.setSingleLine(false);
                    iv_shrink_up.setVisibility(View.VISIBLE);
                    iv_spread.setVisibility(View.GONE);
                }else {
                    flag = true;
                    tv_pay_notice.setEllipsize(TextUtils.TruncateAt.END);
                    tv_pay_notice.setMaxLines(2);
                    iv_shrink_up.setVisibility(View.GONE);
                    iv_spread.setVisibility(View.VISIBLE);
                }
            }
        });


        //设置注册手机号
        tv_phone.setText(AppAplication.preferenceProvider.getRegistPhone());
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //设置用户号
        tv_usercode.setText(AppAplication.userInfoProvider.getCurrentUserCode());

        //设置应交费用。
        tv_pay_price.setText(AmountUtils.formatMoneyTo2Dot(payMoney) + "元");

        //设置缴费类型
        if (AppAplication.userInfoProvider.getPayType() == Common.PAYTYPE_PREPAY) {
            // If the user's pay type matches none of the three constants, the label keeps whatever
            // text the layout gives it.
            tv_paytype.setText(getResources().getString(R.string.paytype2));
        } else if (AppAplication.userInfoProvider.getPayType() == Common.PAYTYPE_REMOTEPREPAY) {
            tv_paytype.setText(getResources().getString(R.string.paytype3));
        } else if (AppAplication.userInfoProvider.getPayType() == Common.PAYTYPE_AFTERPAY) {
            tv_paytype.setText(getResources().getString(R.string.paytype1));
        }
        tv_company.setText(AppAplication.preferenceProvider.getCompany());

        bt_pay_now = (Button) findViewById(R.id.pay_now);

        bt_pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查一下微信是否安装完成、存在。
                boolean wxIsEnable = api.isWXAppInstalled() && api.isWXAppSupportAPI();

                if (payWay == 0) {
                    CustomToast.showToast(context, "请选择支付方式");
                    return;
                }

                try {

                    // A result of -1 from checkNetType is taken as no connection. Returning here
                    // happens before the button is disabled, so it stays tappable.
                    if (NetWorkUtils.checkNetType(context) == -1) {
                        CustomToast.showToast(context, "网络未连接");
                        return;
                    }
                    //设置不可点击状态
                    bt_pay_now.setEnabled(false);
                    switch (payWay) {
                        case Common.PAYWAY_WEIXIN:
                            if (!wxIsEnable) {
                                CustomToast.showToast(context, "您的手机未安装微信或当前微信版本不支持手机支付");
                                bt_pay_now.setEnabled(true);
                                break;
                            }
                            startWeiPayService();
                            break;
                        case Common.PAYWAY_ZHIFUBAO:
                            startAliPayService();
                            break;

                    }
                } catch (Exception e) {
                    Logger.e("PAY_GET", "异常：" + e.getMessage());
                    CustomToast.showToast(context, "异常：" + e.getMessage());
                }
            }
        });

        ll_weipay = (LinearLayout) findViewById(R.id.ll_weipay);
        ll_yinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
        ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);

        zhifubao_payment_select = (CheckBox) findViewById(R.id.zhifubao_payment_select);
        yinlian_payment_select = (CheckBox) findViewById(R.id.yinlian_payment_select);
        weipay_payment_select = (CheckBox) findViewById(R.id.weipay_payment_select);

        // Row taps reach this class's onClick, which forwards the row id to payTypeChoice.
        ll_weipay.setOnClickListener(this);
        ll_yinlian.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);

        // The Alipay and union checkboxes cannot be toggled directly, so those choices go through
        // the row handlers. The WeChat checkbox stays clickable.
        yinlian_payment_select.setClickable(false);
        zhifubao_payment_select.setClickable(false);

        yinlian_payment_select.setChecked(false);
        zhifubao_payment_select.setChecked(false);

        weipay_payment_select.setChecked(true);
        // Set by hand because setChecked(true) above runs before the WeChat listener is attached,
        // so no callback updates payWay.
        payWay = Common.PAYWAY_WEIXIN;

        //设置支付宝处理法则
        zhifubao_payment_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                payWay = 0;
                if (isChecked) {
                    weipay_payment_select.setChecked(false);
                    yinlian_payment_select.setChecked(false);
                    payWay = Common.PAYWAY_ZHIFUBAO;
                    Logger.d(TAG, payWay + "");
                } else {
                    payWay = 0;
                }
                Logger.d(TAG, payWay + "");
            }
        });

        //设置银联处理法则.
        yinlian_payment_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                payWay = 0;
                if (isChecked) {
                    weipay_payment_select.setChecked(false);
                    zhifubao_payment_select.setChecked(false);
                    payWay = 3;
                    Logger.d(TAG, payWay + "");
                } else {
                    payWay = 0;
                }
                Logger.d(TAG, payWay + "");
            }
        });

        //设置微信处理法则.
        weipay_payment_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                payWay = 0;
                if (isChecked) {
                    yinlian_payment_select.setChecked(false);
                    zhifubao_payment_select.setChecked(false);
                    payWay = Common.PAYWAY_WEIXIN;
                    Logger.d(TAG, payWay + "");
                } else {
                    payWay = 0;
                }
                Logger.d(TAG, payWay + "");
            }
        });
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back, for example from the WeChat or Alipay app, and lets
        // another payment be tried.
        super.onRestart();
        bt_pay_now.setEnabled(true);
    }

    @Override
    public void changeUserCallback() {

    }

    /**
     * Unchecks before checking. Example: with WeChat selected, tapping the Alipay row unchecks
     * WeChat (payWay becomes 0) and then checks Alipay (payWay becomes PAYWAY_ZHIFUBAO). The union
     * row only shows a notice and leaves the selection as it was.
     */
    public void payTypeChoice(int id) {
        switch (id) {
            case R.id.ll_weipay:
                weipay_payment_select.setChecked(true);
                yinlian_payment_select.setChecked(false);
                zhifubao_payment_select.setChecked(false);
                break;
            case R.id.ll_yinlian:
                CustomToast.showToast(context, "该功能正在开发中，敬请期待...");
                break;
            case R.id.ll_zhifubao:
                weipay_payment_select.setChecked(false);
                yinlian_payment_select.setChecked(false);
                zhifubao_payment_select.setChecked(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Progress is shown first. On the success path queryOrderState hides it, for -1 it is
        // hidden right away, and for -2 the finally block of closeOrder hides it.
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        //5为微信支付结果类型
        if (resp.getType() == 5) {
            Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
            PayResp payResp = (PayResp) resp;
            // extData holds the out_trade_no that startWeiPayService placed in the request, so the
            // order queried or closed here is the one just paid.
            String out_trade_no = payResp.extData;
            if (payResp.errCode == 0 && !StringUtil.isNullOrEmpty(out_trade_no)) {
                CustomToast.showToast(context, "支付完成");
                queryOrderState(out_trade_no, Common.PAYWAY_WEIXIN);
            } else if (payResp.errCode == -1) {
                CustomToast.showToast(context, "暂时无法支付，请联系管理人员");
                handler.sendEmptyMessage(Common.HIDEPROGRESS);
            } else if (payResp.errCode == -2) {
                CustomToast.showToast(context, "支付已取消");
                handler.sendEmptyMessage(Common.SHOWPROGRESS);
                closeOrder(out_trade_no);
            }
        } else {
            CustomToast.showToast(context, "支付失败，请联系管理人员");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, and this switch only handles the three
        // payment rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_weipay:
            case R.id.ll_yinlian:
            case R.id.ll_zhifubao:
                payTypeChoice(v.getId());
                break;
        }
    }

    /**
     * Sets payWay itself, then creates the order on a worker thread. A result of 1 turns the
     * returned CallReqBean into a PayReq, which is posted so that sendReq runs on the UI thread.
     * The finally block hides progress and re-enables the button in every case, because the
     * payment outcome arrives later through onResp.
     */
    public void startWeiPayService() {
        handler.obtainMessage(Common.SHOWPROGRESS, "正在为你发起微信支付，请稍后...").sendToTarget();
        payWay = Common.PAYWAY_WEIXIN;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CallReqBean callReqBean;
                    // Argument order here is userCode, payType, meterID, null, payMoney, payWay.
                    // The Alipay call uses a different order.
                    Map<String, Object> orderResult = AppAplication.xhrLogicProvider.getOrderPayWeiCreate(AppAplication.userInfoProvider.getCurrentUserCode(), payType != 0 ? payType : AppAplication.userInfoProvider.getPayType(), AppAplication.userInfoProvider.getCurrentMeterID(), null, payMoney, payWay);
                    if (orderResult != null) {
                        // Casting the Object to int unboxes it. A missing or non-Integer "result"
                        // throws, and the catch below reports it.
                        int result = (int) orderResult.get("result");
                        if (result == 1) {
                            callReqBean = (CallReqBean) orderResult.get("callReqBean");
                            PayReq req = new PayReq();
                            req.appId = callReqBean.getAppid();
                            req.partnerId = callReqBean.getPartnerid();
                            req.prepayId = callReqBean.getPrepayid();
                            req.nonceStr = callReqBean.getNoncestr();
                            req.timeStamp = callReqBean.getTimestamp();
                            req.packageValue = callReqBean.getPackageValue();
                            req.sign = callReqBean.getSign();
                            req.extData = callReqBean.getOut_trade_no();
                            handler.obtainMessage(START_WEIXIN_ZHIFU, req).sendToTarget();
                        } else {
                            handler.obtainMessage(Common.ERROR, orderResult.get("msg") + "").sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(Common.ERROR, "支付失败，请检查支付信息是否正确").sendToTarget();
                } finally {
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                    handler.sendEmptyMessage(SET_PAYBTN_ENABLE);
                }
            }
        }).start();
    }


    /**
     * Creates an Alipay order string on a worker thread and passes it to PayTask.payV2, which
     * blocks until Alipay returns, so it must stay off the UI thread. On success, progress stays
     * visible until alipayOrderLogic hides it directly or through queryOrderState.
     */
    public void startAliPayService() {
        handler.obtainMessage(Common.SHOWPROGRESS, "正在为你发起支付宝支付，请稍后...").sendToTarget();
        payWay = Common.PAYWAY_ZHIFUBAO;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Argument order here is userCode, null, payMoney, payType, meterID, payWay,
                    // which differs from getOrderPayWeiCreate.
                    String result = AppAplication.xhrLogicProvider.getOrderPayAliPayCreate(AppAplication.userInfoProvider.getCurrentUserCode(), null, payMoney, payType != 0 ? payType : AppAplication.userInfoProvider.getPayType(), AppAplication.userInfoProvider.getCurrentMeterID(), payWay);
                    if (!StringUtil.isNullOrEmpty(result)) {
                        // 必须异步调用
                        Map<String, String> payResult = new PayTask(WXPayEntryActivity.this).payV2(result, true);
                        Log.i("msp", payResult.toString());
                        handler.obtainMessage(FINISH_ZHIFUBAO_ZHIFU, payResult).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(Common.HIDEPROGRESS);
                        handler.obtainMessage(Common.ERROR, "支付信息有误，暂时不能支付").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                    handler.sendEmptyMessage(SET_PAYBTN_ENABLE);
                    handler.obtainMessage(Common.ERROR, "支付失败，请检查支付信息是否正确").sendToTarget();
                } finally {
                    handler.sendEmptyMessage(SET_PAYBTN_ENABLE);
                }
            }
        }).start();
    }


    /**
     * Runs on the UI thread from handlerMsg. Example: with status "9000" and a result of
     * {"alipay_trade_app_pay_response":{"out_trade_no":"T1"}}, it calls queryOrderState("T1",
     * PAYWAY_ZHIFUBAO). Any other status hides progress and shows an error.
     */
    public void alipayOrderLogic(PayResult payResult) {
        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
        String result = payResult.getResult();
        String resultStatus = payResult.getResultStatus();

        try {
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                JSONObject jsonObject = new JSONObject(result);
                String out_trade_no = jsonObject.getJSONObject("alipay_trade_app_pay_response").getString("out_trade_no");
                queryOrderState(out_trade_no, Common.PAYWAY_ZHIFUBAO);
            } else {
                handler.sendEmptyMessage(Common.HIDEPROGRESS);
                CustomToast.showToast(context, "支付异常");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case FINISH_ZHIFUBAO_ZHIFU:
                if (msg.obj != null) {
                    // msg.obj is the Map<String, String> returned by payV2 and posted in
                    // startAliPayService, so this unchecked cast matches its source.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    alipayOrderLogic(payResult);
                } else {
                    CustomToast.showToast(context, "支付异常");
                }
                break;
            case START_WEIXIN_ZHIFU:
                CustomToast.showToast(context, "开始支付...");
                PayReq req = (PayReq) msg.obj;
                // sendReq hands the signed request to the WeChat app. Its boolean return is only
                // logged, and the payment result comes back through onResp.
                Logger.d(TAG, "调用微信支付：" + api.sendReq(req));
                break;
            case ORDER_FINISH_SUCCESS:
                handler.sendEmptyMessage(Common.HIDEPROGRESS);
                startBillServiceActivity();
                break;
            case CLOSE_ORDER_SUCCESS:
                Logger.d(TAG, "关单成功");
                break;
            case SET_PAYBTN_ENABLE:
                bt_pay_now.setEnabled(true);
                break;
        }
    }

    /**
     * Chooses where to go from the logged-in user's pay type, not from the payType extra. Prepay
     * opens record tab 2 and remote prepay opens tab 3. After-pay returns to the existing bill
     * page with CLEAR_TOP, then finishes the stored pre-pay screen and clears the static reference
     * to it. This screen finishes in every case.
     */
    public void startBillServiceActivity() {

        if (AppAplication.userInfoProvider.getPayType() == Common.PAYTYPE_PREPAY) {
            Intent intent = new Intent(context, PayRecordActivity.class);
            intent.putExtra("whichFragment", 2);
            startActivity(intent);
        } else if (AppAplication.userInfoProvider.getPayType() == Common.PAYTYPE_REMOTEPREPAY) {
            CustomToast.showToast(context, "支付完成");
            Intent intent = new Intent(context, PayRecordActivity.class);
            intent.putExtra("whichFragment", 3);
            startActivity(intent);
        } else if (AppAplication.userInfoProvider.getPayType() == Common.PAYTYPE_AFTERPAY) {
            // 回到已存在的账单页，并关闭其上方的页面
            Intent intent = new Intent(context, BillServiceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            if (AppAplication.orderPrePayActivity != null) {
                AppAplication.orderPrePayActivity.finish();
                AppAplication.orderPrePayActivity = null;
            }

        }
        finish();
    }

    /**
     * Polls the server up to three times, sleeping 1 s before each retry but not before the first
     * try. Example: unpaid on tries 1 and 2 and paid on try 3 gives true after two sleeps. An
     * exception ends polling with result false, and the outcome is posted as msg.obj of
     * ORDER_FINISH_SUCCESS.
     */
    public void queryOrderState(final String out_trade_no, final Integer payWay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    for (int i = 0; i < 3; i++) {
                        if (i != 0) {
                            Thread.sleep(1000);
                        }
                        boolean paid = AppAplication.xhrLogicProvider.getOrderPayState(out_trade_no, payWay);
                        if (paid) {
                            result = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
                handler.obtainMessage(ORDER_FINISH_SUCCESS, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Uses the same three-try, 1 s retry loop as queryOrderState and stops at the first true. The
     * finally block hides progress and posts CLOSE_ORDER_SUCCESS, whether or not a try reported
     * the order closed.
     */
    public void closeOrder(final String out_trade_no) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 3; i++) {
                        if (i != 0) {
                            Thread.sleep(1000);
                        }
                        boolean closed = AppAplication.xhrLogicProvider.getCloseOrder(AppAplication.userInfoProvider.getCurrentUserCode(), null, payMoney, out_trade_no);
                        if (closed) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                    handler.sendEmptyMessage(CLOSE_ORDER_SUCCESS);
                }
            }
        }).start();
    }
}
