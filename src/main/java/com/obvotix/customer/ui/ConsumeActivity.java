/*
 * A bill payment screen with two data paths that each load on a worker thread and finish in
 * handlerMsg. initDatas fetches the arrearage detail rows for the current user, saves them through
 * DosageDao, reads them back for the current user and meter, and posts them as
 * LISTVIEW_DATA_COMPLETE. initMessage loads the newest usage record and the total usage, then
 * posts LOAD_DATA_COMPLETE to fill the header. The shared arrearageBean is passed to the fetch
 * call and later read by the handler and the pay buttons for the amounts due. onResume and the
 * title's refresh button run both paths, while a pull-to-refresh reloads only the list.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.ArrearageBean;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.ui.adapter.ConsumeAdapter;
import com.obvotix.customer.ui.view.XListView;
import com.obvotix.customer.utils.AmountUtils;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 缴费服务页面
 */
public class ConsumeActivity extends BaseFragmentChangeUserActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private final String TAG = "ConsumeActivity";
    private TextView tv_totalunpay, tv_arrearage, tv_current_month_use, tv_current_fee, tv_total_use, tv_fukuan, tv_remain, tv_paymore, tv_jiaofei, tv_jiaofei_state;
    private XListView lsv_microbill;
    private LinearLayout footerView;
    private ArrayList<UsersInfoBean> usersInfoBeans;
    /**
     * Backs the adapter and is changed only in initDatas before its thread starts and in
     * handlerMsg, so the adapter always sees changes made on the handler's thread.
     */
    private List<DosageBean> datas = new ArrayList<>();
    private ConsumeAdapter adapter;
    private ProgressBar pb_jiaofei_state;
    private DosageDao dosageDao;
    private static final int REINITSERVER_DATAS = 578843;
    private String unPayMonth = "";//待缴费月份
    /**
     * The same object is handed to getArrearageDetail and then read for ShouldPay, Reserve and
     * TotalFareMoney when the list message arrives and when a pay button is tapped.
     */
    ArrearageBean arrearageBean = new ArrearageBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);

        initStatusBarTint();
        initViews();
        initTitle(null, "缴费服务", "刷新");
        initHeadBarView(true);
    }

    @Override
    public void initViews() {
        dosageDao = new DosageDao(context);
        footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_footer_consume, null);
        lsv_microbill = (XListView) findViewById(R.id.lsv_microbill);
        tv_totalunpay = (TextView) footerView.findViewById(R.id.tv_totalunpay);
        tv_remain = (TextView) footerView.findViewById(R.id.tv_remain);
        tv_arrearage = (TextView) footerView.findViewById(R.id.tv_arrearage);
        tv_fukuan = (TextView) footerView.findViewById(R.id.tv_fukuan);
        tv_paymore = (TextView) footerView.findViewById(R.id.tv_paymore);

        tv_current_month_use = (TextView) findViewById(R.id.tv_current_month_use);
        tv_current_fee = (TextView) findViewById(R.id.tv_current_fee);
        tv_total_use = (TextView) findViewById(R.id.tv_total_use);
        tv_jiaofei_state = (TextView) findViewById(R.id.tv_jiaofei_state);
        tv_jiaofei = (TextView) findViewById(R.id.tv_jiaofei);
        pb_jiaofei_state = (ProgressBar) findViewById(R.id.pb_jiaofei_state);
        adapter = new ConsumeAdapter(context, datas);

        tv_fukuan.setOnClickListener(this);
        tv_paymore.setOnClickListener(this);
        // Loading more is turned off, which is why onLoadMore is empty.
        lsv_microbill.setPullLoadEnable(false);
        // The footer holds the totals and the pay buttons and scrolls with the bill rows.
        lsv_microbill.addFooterView(footerView);
        lsv_microbill.setOnItemClickListener(this);
        lsv_microbill.setXListViewListener(this);
        lsv_microbill.setAdapter(adapter);
        tv_totalunpay.setText("0.00元");
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        initHeadDataInfo();
        initDatas();
        // The header is loaded only while the data-load-first flag is false; a failed header load
        // sets that flag.
        if (!AppAplication.preferenceProvider.getDataLoadFirst()) initMessage();
    }

    public void initDatas() {
        datas.clear();
        // Clearing before the worker thread starts leaves the list blank while the new rows load.
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.d(TAG, "initDatas");
                    String currentUserCode = AppAplication.userInfoProvider.getCurrentUserCode();
                    // The arguments 0 and 24 are passed as they stand. The handler reads its
                    // totals from arrearageBean, the object passed in here.
                    ArrayList<DosageBean> dosageBeans = AppAplication.xhrLogicProvider.getArrearageDetail(currentUserCode, 0, 24, arrearageBean);
                    if (dosageBeans != null && dosageBeans.size() > 0) {
                        // Only a non-empty result replaces the stored rows and is read back from
                        // the database. A null or empty result is posted unchanged, so the stored
                        // rows are not touched.
                        dosageDao.deleteAndInsert(dosageBeans); // 入库
                        dosageBeans = (ArrayList<DosageBean>) dosageDao.queryCurrentArrearage(AppAplication.userInfoProvider.getCurrentUserCode(), AppAplication.userInfoProvider.getCurrentMeterID(), 0, false);
                    }
                    Message message = handler.obtainMessage(Common.LISTVIEW_DATA_COMPLETE);
                    Bundle bundle = new Bundle();
                    bundle.putDouble("totalUnPay", 0);
                    bundle.putSerializable("datas", dosageBeans);
                    message.setData(bundle);
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Without data the handler still stops the refresh.
                    handler.sendEmptyMessage(Common.LISTVIEW_DATA_COMPLETE);
                } finally {
                    // Sent after the data message on both success and failure, so the progress
                    // dialog always closes.
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
            }
        }).start();
    }

    // 初始化参数信息
    public void initMessage() {
        // Resetting first means that if no record is found and nothing is posted, the header shows
        // zero usage, zero fee and unpaid.
        resetData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DosageBean dosageBean = dosageDao.queryByFirst(AppAplication.preferenceProvider.getRegistPhone(), AppAplication.userInfoProvider.getCurrentUserCode());
                    double useNumber = 0;
                    // Stair flag 1 uses the newest record's own usage. Flag 2 sums usage from the
                    // first open month onward for the current meter. Any other flag leaves 0.
                    switch (AppAplication.userInfoProvider.getStairFlag()) {
                        case 1:
                            if (dosageBean != null && dosageBean.getUseNumber() != null) {
                                useNumber = dosageBean.getUseNumber();
                            }
                            break;
                        case 2:
                            String operMonth = AppAplication.userInfoProvider.getFirstOpenMonth();
                            useNumber = dosageDao.sumUserNumberByOperMonth(AppAplication.preferenceProvider.getRegistPhone(), AppAplication.userInfoProvider.getCurrentUserCode(), AppAplication.userInfoProvider.getCurrentMeterID(), operMonth);
                            break;
                        default:
                            break;
                    }
                    if (dosageBean == null) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putDouble("useNumber", useNumber);
                    bundle.putSerializable("dosageBean", dosageBean);
                    Message message = handler.obtainMessage(Common.LOAD_DATA_COMPLETE, dosageBean);
                    message.setData(bundle);
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "初始化登陆信息失败");
                    // After a failure the flag is set, so later onResume calls and refresh taps
                    // skip initMessage.
                    AppAplication.preferenceProvider.setDataLoadFirst(true);
                }
            }
        }).start();

    }

    private void resetData() {
        tv_current_month_use.setText("0.0m³");
        tv_total_use.setText("0.0m³");
        tv_jiaofei_state.setText("未缴费");
        tv_current_fee.setText("0.00元");
        pb_jiaofei_state.setProgress(0);
    }

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case Common.LISTVIEW_DATA_COMPLETE:
                Bundle data = msg.getData();
                // A null list skips the totals and rows but still stops the refresh below. An
                // empty list clears the rows and updates the totals.
                if (data != null && data.containsKey("datas") && data.getSerializable("datas") != null) {
                    ArrayList<DosageBean> dosageBeans = (ArrayList<DosageBean>) data.getSerializable("datas");
                    datas.clear();
                    datas.addAll(dosageBeans);
                    // Amounts show two decimals, so a ShouldPay of 12.5 shows as "应缴:12.50".
                    tv_totalunpay.setText("应缴:" + String.format("%.2f", arrearageBean.ShouldPay));//应缴金额
                    // The pay button works only when the total fee is above zero.
                    tv_fukuan.setEnabled(arrearageBean.TotalFareMoney > 0);
                    tv_remain.setText("余额:" + String.format("%.2f", arrearageBean.Reserve));
                    tv_arrearage.setText("总费用:" + String.format("%.2f", arrearageBean.TotalFareMoney));

                    if (dosageBeans.size() != 0) {
                        //获取欠费月份
                        unPayMonth = dosageBeans.get(0).getOperMonth();
                    }
                }
                adapter.notifyDataSetChanged();
                onLoad();
                break;
            case Common.LOAD_DATA_COMPLETE:
                // Pay type 5 clears the header before the new values are written.
                if (AppAplication.userInfoProvider.getPayType() == 5) {
                    resetData();
                }
                Bundle headerData = msg.getData();
                double useNumber = headerData.getDouble("useNumber", -1);
                // A missing "useNumber" key reads as -1 and shows as 0, so the header then reads
                // "0.0m³".
                double  totalUse = headerData.getDouble("useNumber", -1) == -1 ? 0 : useNumber;
                tv_total_use.setText(totalUse + "m³");
                DosageBean dosageBean = (DosageBean) headerData.getSerializable("dosageBean");
                if (dosageBean != null) {
                    tv_jiaofei.setText(dosageBean.getOperMonth() + "月");
                    tv_current_fee.setText((dosageBean.getFareMoney() == null ? "0.00" : AmountUtils.formatMoneyTo2Dot(dosageBean.getFareMoney())) + "元");
                    tv_current_month_use.setText((dosageBean.getUseNumber() == null ? "0.0" : dosageBean.getUseNumber()) + "m³");
                    // A pay mark of 1 fills the bar to 100 and 0 empties it. Any other value reads
                    // as unknown. A null mark shows unpaid but leaves the bar where it was.
                    if (dosageBean.getPayMark() != null) {
                        if (dosageBean.getPayMark() == 1) {
                            tv_jiaofei_state.setText("已缴费");
                            pb_jiaofei_state.setProgress(100);
                        } else if (dosageBean.getPayMark() == 0) {
                            tv_jiaofei_state.setText("未缴费");
                            pb_jiaofei_state.setProgress(0);
                        } else {
                            tv_jiaofei_state.setText("缴费状态未知");
                            pb_jiaofei_state.setProgress(0);
                        }
                    } else {
                        tv_jiaofei_state.setText("未缴费");
                    }
                } else {
                    resetData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends the pull-refresh animation and stamps the refresh time with the current time.
     */
    private void onLoad() {
        lsv_microbill.stopRefresh();
        lsv_microbill.stopLoadMore();
        lsv_microbill.setRefreshTime(DateUtil.getFormatTimeStringNOSS(new Date()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code treats position 1 as the first data row, so it opens datas.get(position - 1).
        // With 3 rows, position 4 is the footer totals view and is ignored.
        if (this.datas.size() == 0 || this.datas == null || position == datas.size() + 1) return;// 没有数据
        DosageBean dosageBean = this.datas.get(position - 1);
        Intent intent = new Intent(context, MicrobillActivity.class);
        intent.putExtra("dosageBean", dosageBean);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The "刷新" title button reloads the bill list and, unless the flag blocks it, the
            // header too.
            case R.id.common_title_right:
                handler.sendEmptyMessage(Common.SHOWPROGRESS);
                initDatas();
                if (!AppAplication.preferenceProvider.getDataLoadFirst()) initMessage();
                break;
            case R.id.tv_fukuan:
                Intent intent = new Intent(context, WXPayEntryActivity.class);
                intent.putExtra("payMonth", unPayMonth);
                intent.putExtra("payMoney", arrearageBean.ShouldPay);
                intent.putExtra("payMode", 2);
                // CLEAR_TOP reuses an existing WXPayEntryActivity in the task instead of stacking
                // a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tv_paymore:
                intent = new Intent(context, OrderPrePayActivity.class);
                intent.putExtra("Lmoney", "Lmoney");
                intent.putExtra("PAY_Money", arrearageBean.ShouldPay);
                // PAY_TYPE 5 is added only when there is no total fee; otherwise
                // OrderPrePayActivity gets no pay type.
                if(arrearageBean.TotalFareMoney<=0){
                    intent.putExtra("PAY_TYPE", 5);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        datas.clear();
        // Releases the DAO used by both worker threads when the screen goes away.
        dosageDao.release();
        super.onDestroy();
    }

    @Override
    public void changeUserCallback() {
        // Starts a reload for the new user and then closes this screen.
        initDatas();
        finish();
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        initDatas();
    }

    @Override
    public void onLoadMore() {
    }
}
