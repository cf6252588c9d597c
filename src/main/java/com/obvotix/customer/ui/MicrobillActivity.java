/*
 * Shows the usage detail of one billing record, passed in as the dosageBean extra: readings,
 * dates, charge, deductible amount, payment state and a breakdown by ladder. onCreate closes the
 * screen when the extra is missing. Otherwise onResume runs initDatas, which builds ladder rows
 * from the record's map form on a worker thread and hands the record back through the base class
 * handler. handlerMsg then fills the text views and refills datas, the list that LaddersAdapter
 * draws from.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.bean.LadderBean;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.ListViewWithoutScroll;
import com.obvotix.customer.utils.AmountUtils;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//用量详情
public class MicrobillActivity extends BaseFragmentChangeUserActivity {
    private TextView tv_current_read;
    private TextView tv_lastpaydate;
    private TextView tv_nextread_date;
    private TextView tv_old_read;
    private TextView tv_total_consume;
    private TextView tv_pay_btn;
    private TextView tv_currentread_date;
    private TextView tv_detail_month;
    private TextView tv_detail_money;
    private TextView tv_deductible_money;
    private LinearLayout ll_consume;
    private ListViewWithoutScroll lv_ladder;
    private Button bt_analysis;
    /**
     * The record on display; LOAD_DATA_COMPLETE carries this same instance back, with its ladder
     * list set.
     */
    private DosageBean dosageBean;


    private LaddersAdapter ladderAdapter;

    /**
     * Backing list for LaddersAdapter; handlerMsg clears and refills it in place, so the adapter
     * keeps holding the same list object.
     */
    private List<LadderBean> datas = null;


    /**
     * Both arrays are indexed by ladder number; ladders above five use the last background. Entry
     * 0 is the fallback used when a ladder number is null.
     */
    private String[] ladderName = {"暂无数据","第一阶梯","第二阶梯","第三阶梯","第四阶梯","第五阶梯","第六阶梯","第七阶梯","第八阶梯","第九阶梯"};

    private int[] ladderLevel = {R.drawable.bg_rank_invalid,R.drawable.bg_rank_first,R.drawable.bg_rank_second,R.drawable.bg_rank_third,R.drawable.bg_rank_fourth,R.drawable.bg_rank_fifth};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        datas = new ArrayList<>();
        initStatusBarTint();
        dosageBean = (DosageBean) getIntent().getSerializableExtra("dosageBean");
        // Calling finish() inside onCreate makes Android skip onStart and onResume, so initDatas
        // never runs with a null record.
        if(dosageBean == null){
            CustomToast.showToast( context,"暂无此条信息记录");
            finish();
            return;
        }
        initViews();
        initTitle(null,"用量详情", null);
        initHeadBarView(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHeadDataInfo();
        initDatas();
    }

    @Override
    public void initViews() {
        tv_current_read = (TextView) findViewById(R.id.tv_current_read);
        tv_lastpaydate = (TextView) findViewById(R.id.tv_lastpaydate);
        tv_nextread_date = (TextView) findViewById(R.id.tv_nextread_date);
        tv_old_read = (TextView) findViewById(R.id.tv_old_read);
        tv_total_consume = (TextView) findViewById(R.id.tv_total_consume);
        tv_pay_btn = (TextView) findViewById(R.id.tv_pay_btn);
        tv_currentread_date = (TextView) findViewById(R.id.tv_currentread_date);
        tv_detail_month = (TextView) findViewById(R.id.tv_detail_month);
        tv_detail_money = (TextView) findViewById(R.id.tv_detail_money);
        tv_deductible_money = (TextView) findViewById(R.id.tv_deductible_money);
        ll_consume = (LinearLayout) findViewById(R.id.ll_consume);
        bt_analysis = (Button) findViewById(R.id.bt_analysis);
        lv_ladder = (ListViewWithoutScroll) findViewById(R.id.lv_ladder);
        ladderAdapter = new LaddersAdapter();
        lv_ladder.setAdapter(ladderAdapter);
        bt_analysis.setVisibility(View.GONE);
        tv_pay_btn.setOnClickListener(this);
    }

    /**
     * Ladder rows are built off the UI thread and delivered as message LOAD_DATA_COMPLETE. SHOWPROGRESS and HIDEPROGRESS
     * are sent around the work and are not handled in handlerMsg here. HIDEPROGRESS is queued before
     * LOAD_DATA_COMPLETE.
     */
    public void initDatas() {

        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    ArrayList<LadderBean> ladderBeans = new ArrayList<>();
                    // Ladders are looked for only when the record has a ladder value; without one,
                    // the ladder list keeps whatever it held before.
                    if (dosageBean.getLadder() != null) {
                        Map<String,Object> dosageMap = dosageBean.toMap();
                        // i runs up to the number of map entries, which bounds the ladder numbers
                        // probed. A row is added only when both keys exist for that index, e.g.
                        // UseNumber1 and FareMoney1 give ladder 1. Both values are cast to Double,
                        // so any other type throws, is caught below, and then neither message is
                        // sent.
                        for (int i = 0; i < dosageMap.size(); i++) {
                            if(dosageMap.containsKey("UseNumber"+i) && dosageMap.containsKey("FareMoney"+i)){
                                LadderBean ladderBean = new LadderBean(Integer.valueOf(i),(Double)dosageMap.get("UseNumber"+i),(Double) dosageMap.get("FareMoney"+i));
                                ladderBeans.add(ladderBean);
                            }
                        }
                        dosageBean.setLadderList(ladderBeans);
                    }
                    Message msg = handler.obtainMessage(Common.LOAD_DATA_COMPLETE,dosageBean);
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                    msg.sendToTarget();
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case Common.LOAD_DATA_COMPLETE:
                // A null payload falls back to an empty record, so every field below shows its
                // zero placeholder.
                if(msg.obj != null){
                    dosageBean = (DosageBean)msg.obj;
                }else{
                    dosageBean = new DosageBean();
                }
                tv_old_read.setText(dosageBean.getBeginNumber() == null?"0":(dosageBean.getBeginNumber()+""));
                tv_current_read.setText(dosageBean.getEndNumber() == null?"0":(dosageBean.getEndNumber()+""));
                tv_lastpaydate.setText(StringUtil.isNullOrEmpty(dosageBean.getPayDate())?"0000年00月00日":reFormatDateTime(dosageBean.getPayDate()));
                tv_detail_money.setText(dosageBean.getFareMoney() == null?"0.0元":  AmountUtils.formatMoneyTo2Dot(dosageBean.getFareMoney() )+ "元");
                double fareMoney = dosageBean.getFareMoney() == null?0:dosageBean.getFareMoney().doubleValue();
                double fareMoneyReal = dosageBean.getFareMoneyReal() == null?0:dosageBean.getFareMoneyReal().doubleValue();
                // The billed amount minus the amount actually charged, with missing values taken
                // as 0: a fare of 120.5 and a real fare of 100 give 20.5 before formatting.
                double deductible = fareMoney - fareMoneyReal;
                tv_deductible_money.setText(AmountUtils.formatMoneyTo2Dot(deductible)+ "元");
                // Mark 1 greys and disables the button as paid, 0 leaves it enabled as unpaid, and
                // any other value greys and disables it as unknown. A null mark leaves the button
                // as the layout set it.
                if (dosageBean.getPayMark() != null) {
                    if(dosageBean.getPayMark() == 1){
                        tv_pay_btn.setText("已缴费");
                        tv_pay_btn.setBackgroundResource(R.drawable.btn_hui_bg);
                        tv_pay_btn.setEnabled(false);
                    }else if(dosageBean.getPayMark() == 0){
                        tv_pay_btn.setText("未缴费");
                        tv_pay_btn.setEnabled(true);
                    }else{
                        tv_pay_btn.setText("未知状态");
                        tv_pay_btn.setBackgroundResource(R.drawable.btn_hui_bg);
                        tv_pay_btn.setEnabled(false);
                    }
                }
                if(!StringUtil.isNullOrEmpty(dosageBean.getOperMonth())){
                    // Only the second dash-separated part is parsed, which drops a leading zero: a
                    // value of the form year-07 shows 7.
                    String[] operMonthStrs = dosageBean.getOperMonth().split("-");
                    tv_detail_month.setText("" + Integer.parseInt(operMonthStrs[1]));
                }else{
                    tv_detail_month.setText("0");
                }
                tv_currentread_date.setText(StringUtil.isNullOrEmpty(dosageBean.getReadDate())?"0000年00月00日":reFormatDateTime(dosageBean.getReadDate()));
                ArrayList<LadderBean> values = dosageBean.getLadderList();
                // A null ladder list leaves the previous rows and the consume section untouched.
                if(values != null){
                    datas.clear();
                    datas.addAll(values);
                    ll_consume.setVisibility(View.VISIBLE);
                    ladderAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Parses the leading yyyy-MM-dd part and rewrites it with Chinese year, month and day markers.
     * DateFormat.parse(String) may stop before the end of the text, so trailing time text is
     * ignored. Unparseable text gives the zero placeholder.
     */
    public String reFormatDateTime(String time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date date = simpleDateFormat.parse(time);
            return new SimpleDateFormat("yyyy年MM月dd日").format(date);
        }catch (ParseException parseException){
            parseException.printStackTrace();
        }
        return "0000年00月00日";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){

            case R.id.bt_analysis:
                startActivity(new Intent(context,UseInfoAnalysisActivity.class));
                break;
        }
    }

    @Override
    public void changeUserCallback() {
        initDatas();
    }

    /**
     * Draws one row per entry in datas, reusing row views through ViewHolder tags, so findViewById
     * runs only when a row is first inflated.
     */
    class LaddersAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final LadderBean ladderBean = datas.get(i);
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_bill_ladder, null);
                holder.tv_ladder = (TextView) view.findViewById(R.id.tv_ladder);
                holder.tv_ladder_consume = (TextView) view.findViewById(R.id.tv_ladder_consume);
                holder.tv_ladder_money = (TextView) view.findViewById(R.id.tv_ladder_money);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A null ladder number shows entry 0 of both arrays.
            if(ladderBean.getLadder() != null){
                // The ladder number is used directly as the index into the name array; ladders
                // past the last background share the last one.
                holder.tv_ladder.setText(ladderName[ladderBean.getLadder()]);
                holder.tv_ladder.setBackgroundResource(ladderLevel[Math.min(ladderBean.getLadder(), ladderLevel.length - 1)]);
            }else{
                holder.tv_ladder.setText(ladderName[0]);
                holder.tv_ladder.setBackgroundResource(ladderLevel[0]);
            }

            // Missing amounts or usage get fixed zero texts rather than being skipped, because a
            // recycled row would otherwise keep an earlier row's text.
            if(ladderBean.getOperMoney() != null){
                holder.tv_ladder_money.setText("金额" + AmountUtils.formatMoneyTo2Dot(ladderBean.getOperMoney() )+ "元");
            }else{
                holder.tv_ladder_money.setText("金额0.00元");
            }

            if(ladderBean.getOperNumber() != null){
                holder.tv_ladder_consume.setText("用量" + ladderBean.getOperNumber() + "m³");
            }else{
                holder.tv_ladder_consume.setText("用量0.0m³");
            }
            return view;
        }
        
        class ViewHolder{
            TextView tv_ladder;
            TextView tv_ladder_consume;
            TextView tv_ladder_money;
        }
    }
}
