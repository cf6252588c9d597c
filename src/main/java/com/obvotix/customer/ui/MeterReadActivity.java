/*
 * Drives the meter-reading screen: on each resume it takes the stored last refresh time and the
 * user's reading schedule from userInfoProvider and decides whether to show a prompt with the
 * reading window's dates, or the reading fields and the recognition button. initDatas first calls
 * transferNextReadDate to get the begin, end and reading dates plus an isArive flag. It then calls
 * judgeMeterFlagDate to place that day inside or outside the window. Readings come back as intent
 * extras, and the upload runs on a worker thread that posts its result to the base class handler.
 */
package com.obvotix.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentChangeUserActivity;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.ui.recognize.CaptureActivity;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MeterReadActivity extends BaseFragmentChangeUserActivity {
    private static final String TAG = "MeterReadActivity";

    private TextView tv_usr_addr;
    private TextView tv_usr_label;
    private TextView tv_usr_name;
    private TextView tv_prompt;

    /**
     * Reading fields, filled from the read_one to read_five intent extras; they are shown only
     * when the day falls inside the reading window.
     */
    private TextView read_one, read_two, read_three, read_four, read_five;

    /**
     * ll_prompt holds the schedule prompt and ll_readnum the reading fields; initDatas switches
     * them against each other for each page state.
     */
    private LinearLayout ll_prompt, ll_readnum;

    private TextView tv_promptsomething;

    private Button btn_recognition, btn_uploaddata;

    /**
     * Local store of past reading records, queried by registered phone, user code and month to
     * tell whether this month's reading is already done.
     */
    private DosageDao dosageDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meterread);
        // Built before anything else runs, using the base class context, because initDatas, first
        // called from onResume, queries it.
        dosageDao = new DosageDao(context);
        initStatusBarTint();
        Logger.d(TAG, "initStatusBarTint() called");
        initViews();
        Logger.d(TAG, "initView() called");
        initTitle(null, "抄表服务", null);
        Logger.d(TAG, "initTitle() called");
        initHeadBarView(true);
    }

    @Override
    protected void initViews() {
        tv_usr_addr = (TextView) findViewById(R.id.tv_usr_addr);
        tv_usr_label = (TextView) findViewById(R.id.tv_usr_label);
        tv_usr_name = (TextView) findViewById(R.id.tv_usr_name);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        //读数
        read_one = (TextView) findViewById(R.id.read_one);
        read_two = (TextView) findViewById(R.id.read_two);
        read_three = (TextView) findViewById(R.id.read_three);
        read_four = (TextView) findViewById(R.id.read_four);
        read_five = (TextView) findViewById(R.id.read_five);

        ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
        ll_readnum = (LinearLayout) findViewById(R.id.ll_readnum);

        tv_promptsomething = (TextView)findViewById(R.id.tv_promptsomething);

        btn_recognition = (Button) findViewById(R.id.btn_recognition);
        btn_uploaddata = (Button)findViewById(R.id.btn_uploaddata);


        btn_uploaddata.setOnClickListener(this);
        btn_recognition.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the capture screen or another page re-evaluates
        // the window against the current stored times.
        initHeadDataInfo();
        initDatas();
    }


    /**
     * Chooses the page state. A read day of 0 hides everything. If a record exists for this month,
     * the completion text is shown and last is shifted past the read day, so that the dates shown
     * belong to the next cycle. Otherwise the default prompt text is used. The window map then
     * chooses between the dated prompt and the reading fields.
     */
    public void initDatas(){
        String last = AppAplication.userInfoProvider.getLastRefreshTime();

        // A read day of 0 is taken as having no reading schedule: prompt, reading fields and
        // button are all hidden and nothing else is computed.
        if(AppAplication.userInfoProvider.getReadDay() == 0){
            ll_prompt.setVisibility(View.GONE);
            ll_readnum.setVisibility(View.GONE);
            btn_recognition.setVisibility(View.GONE);
            return;
        }
        // Month key for the record lookup, derived from the last refresh time by
        // DateUtil.getYYYYMM.
        String currentReportMonth = DateUtil.getYYYYMM(last);
        DosageBean dosageBean = dosageDao.queryByMonth(AppAplication.preferenceProvider.getRegistPhone(),AppAplication.userInfoProvider.getCurrentUserCode(),currentReportMonth);
        ll_prompt.setVisibility(View.VISIBLE);
        if (dosageBean != null) {
            tv_promptsomething.setText("尊敬的客户：\n\r\r\r\r\r\r\r\r您" + dosageBean.getOperMonth() + "月抄表已经完成。抄表读数为：" + dosageBean.getEndNumber() + "m³，用量为：" + dosageBean.getUseNumber() + "m³");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.getDateFromFriendManageTimeString(last));
            // Moving to the day after the read day makes transferNextReadDate take its else branch
            // and return the next cycle's dates; judgeMeterFlagDate then gives 0 unless that day
            // still lies between begin and end. Calendar is lenient by default, so read day 30 in
            // a 30-day month gives day 31, which rolls to the first of the next month.
            calendar.set(Calendar.DAY_OF_MONTH,AppAplication.userInfoProvider.getReadDay()+1);
            last = DateUtil.getFormatTimeStringForFriendManager(calendar.getTime());
        }else{
            tv_promptsomething.setText(getResources().getString(R.string.meterread_prompt));
        }
        // Without a base date no window can be worked out, so the prompt, reading fields and
        // button are all hidden.
        if (!StringUtil.isNullOrEmpty(last)) {
            Map<String, Object> timeMap = transferNextReadDate(last);
            // isArive is false when the month of last is not a reading month for the read type;
            // then only the prompt with the next window's dates is shown.
            if ((Boolean)timeMap.get("isArive")) {
                // 1 shows the reading fields, 0 and -1 show the dated prompt, and -2 (a parse
                // failure) leaves everything as it was, except ll_prompt, which was made visible
                // above.
                int flag = judgeMeterFlagDate(last);
                switch (flag) {
                    //在开始抄表时间以前
                    case 0:
                        ll_prompt.setVisibility(View.VISIBLE);
                        ll_readnum.setVisibility(View.GONE);
                        btn_recognition.setVisibility(View.GONE);
                        tv_prompt.setText(String.format(getString(R.string.meterread_prompt_sweet), (String)timeMap.get("reader"), (String)timeMap.get("begin"), (String)timeMap.get("end")));
                        break;
                    //在已经无用时间之后
                    case -1:
                        ll_prompt.setVisibility(View.VISIBLE);
                        ll_readnum.setVisibility(View.GONE);
                        btn_recognition.setVisibility(View.GONE);
                        tv_prompt.setText(String.format(getString(R.string.meterread_prompt_sweet), (String)timeMap.get("reader"), (String)timeMap.get("begin"), (String)timeMap.get("end")));
                        break;
                    //在可以抄表的时间范围内
                    case 1:
                        ll_prompt.setVisibility(View.GONE);
                        ll_readnum.setVisibility(View.VISIBLE);
                        btn_recognition.setVisibility(View.VISIBLE);

                        //已经识别完成回跳到这里,保留识别结果
                        if (getIntent().hasExtra("read_one")){
                            read_one.setText(getIntent().getStringExtra("read_one"));
                            read_two.setText(getIntent().getStringExtra("read_two"));
                            read_three.setText(getIntent().getStringExtra("read_three"));
                            read_four.setText(getIntent().getStringExtra("read_four"));
                            read_five.setText(getIntent().getStringExtra("read_five"));

                            btn_recognition.setVisibility(View.GONE);
                            btn_uploaddata.setVisibility(View.VISIBLE);
                        }
                        break;
                    //默认状态  未识别,按现有逻辑不会走到这里。走到这里必然是BUG
                    case -2:
                        break;
                    default:
                        break;
                    
                }
            } else {
                //不管何种情况不需要抄表，控制页面状态
                ll_prompt.setVisibility(View.VISIBLE);
                ll_readnum.setVisibility(View.GONE);
                btn_recognition.setVisibility(View.GONE);
                tv_prompt.setText(String.format(getString(R.string.meterread_prompt_sweet), (String)timeMap.get("reader"), (String)timeMap.get("begin"), (String)timeMap.get("end")));
            }
        }else{
            ll_prompt.setVisibility(View.GONE);
            ll_readnum.setVisibility(View.GONE);
            btn_recognition.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handlerMsg(Message msg) {
    }

    /**
     * Classifies the day of month of last against the schedule. A day from begin to end inclusive
     * gives 1, a day after end up to and including the read day gives -1, any other day gives 0,
     * and -2 comes only from an exception. With begin 20, end 25 and read day 28: day 22 gives 1,
     * day 26 or 28 gives -1, day 10 or 29 gives 0.
     */
    public  int judgeMeterFlagDate(String last){
        int begindate = AppAplication.userInfoProvider.getAutoReadBeginDate();
        int enddate = AppAplication.userInfoProvider.getAutoReadEndDate();
        int readDate = AppAplication.userInfoProvider.getReadDay();

        try{
            Date d = DateUtil.getDateFromFriendManageTimeString(last);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The inner checks together cover every day in this range, so the branch always
            // returns 1, even when the read day itself lies inside begin..end.
            if(day >= begindate && day <=enddate){
                if(begindate < day && enddate > day){
                    //已经过了开始时候，且没到结束时间点，正常抄表
                    return 1;
                }else if(begindate == day || enddate == day){
                    //正常的开始时间点已开放抄表/结束时间点之前：能抄表返回1
                    return 1;
                }
            }else if(day > enddate && day < readDate){
                //已经过了可抄表时间，还没到最后一天
                return -1;
            }else if(day == readDate){
                //等于最后一天计算是-1
                return -1;
            }else{
                //默认，在初始时间点
                return 0;
            }
        }catch (Exception ee){
            ee.printStackTrace();
        }
        return -2;
    }

    /**
     * Decides whether the month of last is a reading month for the read type, and returns a map
     * with begin, end and reader as formatted dates, plus isArive. In a reading month where the
     * day is not past the read day, the dates fall in the month of last; otherwise they fall in
     * the month compareC was moved to. Returns null if parsing throws.
     */
    public Map<String,Object> transferNextReadDate(String last){
        int readType = AppAplication.userInfoProvider.getReadType();
        int begindate = AppAplication.userInfoProvider.getAutoReadBeginDate();
        int enddate = AppAplication.userInfoProvider.getAutoReadEndDate();
        int readDate = AppAplication.userInfoProvider.getReadDay();
        Map<String,Object> paramsMap = new HashMap<>();
        try{
            Date d = DateUtil.getDateFromFriendManageTimeString(last);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            Calendar compareC = Calendar.getInstance();
            compareC.setTime(d);
            // Calendar months are 0-based; month is shifted to 1..12 so the odd/even and modulo-3
            // tests below use calendar numbering.
            int month = compareC.get(Calendar.MONTH); //0-11 月份
            month = month + 1; //1-12月份
            boolean isArive = true;
            switch(readType){
                //月抄
                case 0:
                    // Every month is a reading month; compareC moves one month ahead for when the
                    // day is already past the read day.
                    compareC.add(Calendar.MONTH, 1);  //补上读表时间
                    break;
                //双月抄
                case 1:
                    // Odd months are the reading months here. An odd month moves two months ahead
                    // to the next odd month. An even month moves one month ahead to the coming odd
                    // month and clears isArive.
                    if(month % 2 == 1){
                        compareC.add(Calendar.MONTH, 2);
                    }else{
                        compareC.add(Calendar.MONTH, 1);
                        isArive = false;
                    }
                    break;
                //单月抄
                case 2:
                    // The mirror of type 1: even months are the reading months, and an odd month
                    // moves one month ahead to the next even month and clears isArive.
                    if(month % 2 == 1){
                        compareC.add(Calendar.MONTH, 1);
                        isArive = false;
                    }else{
                        compareC.add(Calendar.MONTH, 2);
                    }
                    break;
                //季度抄
                case 3:
                    // Moves to the next multiple of three: month 5 adds 1 to reach 6 and is not a
                    // reading month; month 6 adds 3 to reach 9 and is.
                    compareC.add(Calendar.MONTH, 3 - (month % 3));  //补上读表时间
                    if(month % 3 != 0){
                        isArive = false;
                    }
                    break;
                default:
                    // Unknown types never count as reading months and leave compareC on the month
                    // of last.
                    isArive = false;
                    break;
            }
            // Example, type 0 with begin 20, end 25 and read day 28: last on the 10th gives the
            // 20th, 25th and 28th of the same month. Last on the 29th falls through to the else
            // branch and gives those days in the following month.
            if(isArive && c.get(Calendar.DAY_OF_MONTH) <= readDate){
                c.set(Calendar.DAY_OF_MONTH,begindate);
                paramsMap.put("begin",DateUtil.getChineseYYMMDDTimeByDate(c.getTime()));
                c.set(Calendar.DAY_OF_MONTH,enddate);
                paramsMap.put("end",DateUtil.getChineseYYMMDDTimeByDate(c.getTime()));
                c.set(Calendar.DAY_OF_MONTH,readDate);
                paramsMap.put("reader",DateUtil.getChineseYYMMDDTimeByDate(c.getTime()));
            }else if (isArive && readDate == 0) {
                c.set(Calendar.DAY_OF_MONTH,begindate);
                paramsMap.put("begin",DateUtil.getChineseYYMMDDTimeByDate(c.getTime()));
                c.set(Calendar.DAY_OF_MONTH,enddate);
                paramsMap.put("end",DateUtil.getChineseYYMMDDTimeByDate(c.getTime()));
                paramsMap.put("reader", DateUtil.getChineseYYMMDDTimeByDate(c.getTime()));
            }else{
                // Also taken whenever isArive is false, so a month that is not a reading month
                // reports the window in the month compareC now points to.
                compareC.set(Calendar.DAY_OF_MONTH,begindate);
                paramsMap.put("begin",DateUtil.getChineseYYMMDDTimeByDate(compareC.getTime()));
                compareC.set(Calendar.DAY_OF_MONTH,enddate);
                paramsMap.put("end",DateUtil.getChineseYYMMDDTimeByDate(compareC.getTime()));
                compareC.set(Calendar.DAY_OF_MONTH,readDate);
                paramsMap.put("reader",DateUtil.getChineseYYMMDDTimeByDate(compareC.getTime()));
            }
            paramsMap.put("isArive",isArive);
            return paramsMap;
        }catch (Exception ee){
            ee.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_recognition:
                startActivity(new Intent(context, CaptureActivity.class));
                break;
            case R.id.btn_uploaddata:
                excuteUploadData();
                break;
        }
    }

    /**
     * Sends the current user code, the current time formatted by DateUtil and the total extra
     * parsed as a Double on a new thread. It then posts Common.SUCCESS or Common.ERROR with a
     * status text to the base class handler; the handlerMsg override in this class has no case for
     * either.
     */
    public void excuteUploadData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = AppAplication.xhrLogicProvider.uploadReadData(AppAplication.userInfoProvider.getCurrentUserCode(), DateUtil.getFormatTimeStringForFriendManager(new Date()), Double.valueOf(getIntent().getStringExtra("total")), null, null);
                handler.obtainMessage(ok ? Common.SUCCESS : Common.ERROR, ok ? "上传成功" : "上传失败").sendToTarget();
            }
        }).start();
    }

    @Override
    public void changeUserCallback() {
        initDatas();
    }
}
