/*
 * Shows a post-paid personal-center screen: the latest usage record with its fee and payment
 * state, the cumulative usage, and when the next self-service meter reading window opens.
 * initDatas clears the views, then a worker thread reads the first usage record and a usage total
 * from DosageDao and posts them in a LOAD_DATA_COMPLETE message, which handlerMsg turns into view
 * updates on the handler's thread. The reading status comes from three helpers that read the same
 * user settings (read day, self-reading begin and end days, read type) and the last refresh time:
 * transferNextReadDate finds the window and whether the current cycle is a reading cycle,
 * judgeMeterFlagDate classifies the last reading day, and initMeterReadProgressBar turns it into a
 * percentage. Loading runs on resume unless the data-load-first flag is set, which a failed load
 * does here, and again on user change; initView must have bound the views first, since every path
 * writes to them.
 */
package com.obvotix.customer.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseChangeUserFragment;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.db.DosageDao;
import com.obvotix.customer.ui.MainActivity;
import com.obvotix.customer.utils.AmountUtils;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 后付费模式个人中心模块 (已废弃)
 */
@Deprecated
public class MainAfterPayPersonalFragment extends BaseChangeUserFragment {

    /**
     * Log tag shared by the Log.v call in onCreateView and the Logger.e call in the worker's
     * failure path.
     */
    private static final String TAG = "MainContactFragment";
    /**
     * Set by casting the host activity in onCreateView; onClick uses it to close that activity
     * from the title's left button.
     */
    private MainActivity mainActivity;
    /**
     * Kept across onCreateView calls so the layout is inflated and its views looked up only once
     * per fragment instance.
     */
    private View rootView;

    private TextView tv_current_meter;// 本月用量
    private TextView tv_jiaofei;//缴费状态
    private TextView tv_current_fee;
    private TextView tv_jiaofei_state;// 缴费状态
    /**
     * Shows the cumulative usage passed in the message bundle; resetData puts "0" here.
     */
    private TextView tv_leiji;
    private TextView tv_meterread_end;// 自助抄表显示内容
    private TextView tv_readmeter_flag;// 抄表标志
    /**
     * Set to 100 when the record's pay mark is 1 and 0 for other known marks.
     */
    private ProgressBar pb_jiaofei_state;// 缴费进度
    /**
     * Filled from initMeterReadProgressBar, which returns values from 0 to 100 in steps of ten for
     * the usual cases.
     */
    private ProgressBar pb_readmeter_date;// 抄表进度
    /**
     * This label and tv_currentfee get their text from changeUserCallback according to the pay
     * type.
     */
    private TextView current_month_cumption;
    private TextView tv_currentfee;

    /**
     * Created from the inherited context on every onCreateView and queried only from the worker
     * thread started in initDatas.
     */
    private DosageDao dosageDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.v(TAG, "onCreateView ");
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = (MainActivity) getActivity();
        dosageDao = new DosageDao(context);
        // On later calls the existing view is reused, so the title, head bar and field bindings
        // stay as first set.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_afterpay_personal,
                    null);
            initTitle(rootView, null, "个人中心", null);
            initView();
            initHeadBarView(rootView, true);
        }
        // A reused view may still be attached to the previous container; Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the worker's catch block has set the data-load-first flag to true, later resumes
        // skip both the head data and the usage reload.
        if (!AppAplication.preferenceProvider.getDataLoadFirst()) {
            initHeadDataInfo();
            initDatas();
        }
    }

    /**
     * Must run before resetData or handlerMsg, since both write to these fields without null
     * checks.
     */
    public void initView() {
        tv_current_meter = (TextView) rootView
                .findViewById(R.id.tv_current_meter);
        tv_jiaofei = (TextView) rootView.findViewById(R.id.tv_jiaofei);
        tv_current_fee = (TextView) rootView
                .findViewById(R.id.tv_current_fee);
        tv_jiaofei_state = (TextView) rootView
                .findViewById(R.id.tv_jiaofei_state);
        tv_leiji = (TextView) rootView.findViewById(R.id.tv_leiji);
        tv_meterread_end = (TextView) rootView
                .findViewById(R.id.tv_meterread_end);
        tv_readmeter_flag = (TextView) rootView
                .findViewById(R.id.tv_readmeter_flag);
        pb_jiaofei_state = (ProgressBar) rootView
                .findViewById(R.id.pb_jiaofei_state);
        pb_readmeter_date = (ProgressBar) rootView
                .findViewById(R.id.pb_readmeter_date);
        tv_currentfee = (TextView) rootView.findViewById(R.id.tv_currentfee);
        current_month_cumption = (TextView) rootView.findViewById(R.id.current_month_cumption);
    }

    public void initDatas() {
        // Runs on the calling thread before the worker starts, so the screen shows zeros and "未缴费"
        // until the message arrives or stays that way when no record exists.
        resetData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keyed by the registered phone and the current user code; the result may be
                    // null, which is handled after the switch.
                    DosageBean dosageBean = dosageDao.queryByFirst(
                            AppAplication.preferenceProvider.getRegistPhone(),
                            AppAplication.userInfoProvider.getCurrentUserCode());
                    // Starts at 0 so the flag cases that set nothing, and a record with no usage
                    // under flag 1, still post 0.
                    double useNumber = 0;

                    // Stair flag 1 uses the first record's own usage, or 0 when it has none. Flag
                    // 2 sums usage by operation month from the first opening month. Any other
                    // flag leaves the total at 0.
                    switch (AppAplication.userInfoProvider
                            .getStairFlag()) {
                        case 1:
                            if (dosageBean != null && dosageBean.getUseNumber() != null) {
                                useNumber = dosageBean.getUseNumber();
                            }
                            break;
                        case 2:

                            // Runs even when dosageBean is null, but the sum is discarded in that
                            // case because nothing is posted.
                            useNumber = dosageDao
                                    .sumUserNumberByOperMonth(
                                            AppAplication.preferenceProvider.getRegistPhone(),
                                            AppAplication.userInfoProvider.getCurrentUserCode(),
                                            AppAplication.userInfoProvider.getCurrentMeterID(),
                                            AppAplication.userInfoProvider.getFirstOpenMonth()
                                    );
                            break;
                        default:
                            break;
                    }

                    // Returning here sends no message, so handlerMsg never runs and the reset
                    // values from initDatas remain.
                    if (dosageBean == null) {
                        // 没有用量明细
                        return;
                    }

                    // The values cross to the handler's thread in a Bundle; useNumber is read back
                    // with a default of -1 there.
                    Bundle bundle = new Bundle();
                    bundle.putDouble("useNumber", useNumber);
                    bundle.putSerializable("dosageBean", dosageBean);
                    // The what code LOAD_DATA_COMPLETE must match the case in handlerMsg. The bean
                    // travels both as msg.obj and in the bundle, but only the bundle copy is read.
                    Message msg = handler.obtainMessage(
                            Common.LOAD_DATA_COMPLETE, dosageBean);
                    msg.setData(bundle);
                    msg.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "初始化登陆信息失败");
                    AppAplication.preferenceProvider.setDataLoadFirst(true);
                }
            }
        }).start();
    }

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case Common.LOAD_DATA_COMPLETE:// 初始化数据加载完毕
                // For prepaid users every field is cleared again before the record is applied,
                // including the reading fields that later steps may fill.
                if (AppAplication.userInfoProvider
                        .getPayType() == Common.PAYTYPE_PREPAY) {
                    resetData();
                }

                // The last refresh time serves as the last reading time for all three reading
                // helpers; when it is empty the status says not yet due and no later branch
                // overwrites that.
                String autoReadDate = AppAplication.userInfoProvider
                        .getLastRefreshTime();// 上次抄表时间
                if (StringUtil.isNullOrEmpty(autoReadDate)) {
                    tv_readmeter_flag.setText("未到抄表日期");
                    tv_meterread_end.setText("");
                }
                Bundle data = msg.getData();
                // A missing key yields -1, which is shown as 0; the worker always puts the key, so
                // normally the posted total shows, e.g. 12.5 appears as "12.5" while a posted 0
                // shows "0.0".
                double useNumberLj = data.getDouble("useNumber", -1);
                if (data.getDouble("useNumber", -1) == -1) {
                    useNumberLj = 0;
                }

                tv_leiji.setText("" + useNumberLj);
                DosageBean dosageBean = (DosageBean) data
                        .getSerializable("dosageBean");

                // The worker posts only non-null records, so the else branch matters only for a
                // message without one.
                if (dosageBean != null) {
                    // Builds a heading such as "5月缴费状态" from the record's operation month.
                    tv_jiaofei.setText(dosageBean.getOperMonth() + "月"
                            + "缴费状态");
                    // A null fee shows "0.00"; otherwise AmountUtils formats it to two decimals.
                    tv_current_fee
                            .setText(dosageBean.getFareMoney() == null ? "0.00"
                                    : AmountUtils.formatMoneyTo2Dot(dosageBean
                                    .getFareMoney()));
                    tv_current_meter
                            .setText(dosageBean.getUseNumber() == null ? "0.0"
                                    : "" + dosageBean.getUseNumber());
                    // Pay mark 1 means paid (100), 0 unpaid (0), any other value unknown (0); a
                    // null mark sets only the text and leaves the progress bar as it was.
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

                // A read day of 0 means no self-reading, so both reading texts and the progress
                // bar are cleared.
                if (AppAplication.userInfoProvider.getReadDay() == 0) {// 抄表日期0，不需要自动抄表
                    tv_readmeter_flag.setText("");
                    tv_meterread_end.setText("");
                    pb_readmeter_date.setProgress(0);
                } else {
                    // With an empty refresh time nothing below runs, keeping the texts set earlier
                    // in this case.
                    if (!StringUtil.isNullOrEmpty(autoReadDate)
                            && AppAplication.userInfoProvider.getReadDay() != 0) {
                        Map<String, Object> nextReadWindow = transferNextReadDate(autoReadDate);

                        // "isArive" tells whether the current cycle is a reading cycle.
                        // judgeMeterFlagDate is consulted only when it is true. An unreadable
                        // last reading time gives no map and counts as not due.
                        boolean isAtriveDate = nextReadWindow != null && (Boolean) nextReadWindow
                                .get("isArive");// 本次到抄表日期
                        if (isAtriveDate) {// 到抄表日期
                            // Returns 1 inside the self-reading window, 0 before it, -1 once past
                            // it, and -2 only on a parse failure; -2 falls to the default case and
                            // leaves the texts unchanged.
                            int judgeMeterFlagDate = judgeMeterFlagDate(autoReadDate);

                            switch (judgeMeterFlagDate) {
                                case 1:// 到抄表
                                    tv_readmeter_flag.setText("已到抄表日期");
                                    tv_meterread_end.setText("请于"
                                            + nextReadWindow.get("begin")
                                            + "至"
                                            + nextReadWindow.get("end")
                                            + "开始自助抄表");
                                    break;
                                case 0:// 未到抄表
                                    tv_readmeter_flag.setText("未到抄表日期");
                                    if (nextReadWindow != null) {
                                        tv_meterread_end.setText("请于"
                                                + nextReadWindow.get("begin")
                                                + "开始网上抄表");
                                    }
                                    break;
                                case -1:// 超过抄表
                                    tv_readmeter_flag.setText("自助抄表日期已过");
                                    tv_meterread_end.setText("请等待抄表员上门抄表");
                                    break;
                                default:
                                    break;
                            }

                            // Only the start of the cycle is taken from isAtriveDate here; the
                            // progress value itself depends on where the last reading day falls
                            // against the begin, end and read days.
                            pb_readmeter_date
                                    .setProgress(initMeterReadProgressBar(
                                            autoReadDate, isAtriveDate));
                        } else {// 抄表周期没到
                            // Not a reading cycle, so only the start date of the next window from
                            // transferNextReadDate is offered.
                            tv_readmeter_flag.setText("未到抄表日期");
                            if (nextReadWindow != null) {
                                tv_meterread_end.setText("请于"
                                        + nextReadWindow.get("begin")
                                        + "开始网上抄表");
                            }
                            pb_readmeter_date.setProgress(initMeterReadProgressBar(
                                    autoReadDate, isAtriveDate));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Restores the not-loaded state: no month heading, unpaid, zero fee and usage, empty
        // reading texts and both progress bars at 0.
        tv_jiaofei.setText("");
        tv_jiaofei_state.setText("未缴费");
        tv_current_fee.setText("0.00");
        tv_current_meter.setText("0.0");
        pb_jiaofei_state.setProgress(0);
        tv_readmeter_flag.setText("");
        tv_meterread_end.setText("");
        tv_leiji.setText("0");
        pb_readmeter_date.setProgress(0);
    }

    /**
     * 初始化抄表计算进度条
     *
     * @param autoReadDate   上次自动抄表日期
     * @param isAtriveToDate 是否到达抄表日期
     */
    public int initMeterReadProgressBar(String autoReadDate,
                                        boolean isAtriveToDate) {

        // The same four settings drive judgeMeterFlagDate and transferNextReadDate, so the three
        // helpers agree on what counts as the window.
        int beginDate = AppAplication.userInfoProvider
                .getAutoReadBeginDate();// 自助抄表开始日期
        int endDate = AppAplication.userInfoProvider
                .getAutoReadEndDate();// 自助抄表结束日期
        int readDate = AppAplication.userInfoProvider
                .getReadDay();//抄表日期
        int readType = AppAplication.userInfoProvider
                .getReadType();//抄表类型

        Date autoReadDateValue = DateUtil
                .getDateFromFriendManageTimeString(autoReadDate);
        // An unparsable or empty last reading time gives no progress at all.
        if (autoReadDateValue == null) {
            return 0;
        }
        Calendar autoReadCal = Calendar.getInstance();
        autoReadCal.setTime(autoReadDateValue);
        int autoReadDateOfMonth = autoReadCal.get(Calendar.DAY_OF_MONTH);//上次自动抄表日期的日份
        // When the cycle is due and the last reading was on or before the read day, the target is
        // the window start in the same month at midnight; otherwise the month is moved to the next
        // reading month first.
        if (isAtriveToDate && autoReadDateOfMonth <= readDate) {//到抄表日期并且上次抄表小于等于抄表日期
            autoReadCal.set(Calendar.DAY_OF_MONTH, beginDate);
            autoReadCal.set(Calendar.HOUR_OF_DAY, 0);
            autoReadCal.set(Calendar.MINUTE, 0);
            autoReadCal.set(Calendar.SECOND, 0);
        } else {
            try {
                // Months are 1-based here; read type 1 treats odd months as reading months and
                // type 2 even ones, e.g. type 1 from March adds 2 months to reach May, and from
                // April adds 1.
                int monthOfYear = autoReadCal.get(Calendar.MONTH) + 1;
                switch (readType) {//0.每月 1、2.双月 3.3个月 抄表
                    case 0:
                        autoReadCal.add(Calendar.MONTH,
                                1);
                        break;
                    case 1:
                        if (monthOfYear % 2 == 1) {
                            autoReadCal.add(Calendar.MONTH,
                                    2);
                        } else {
                            autoReadCal.add(Calendar.MONTH,
                                    1);
                        }
                        break;
                    case 2:
                        if (monthOfYear % 2 == 1) {
                            autoReadCal.add(Calendar.MONTH,
                                    1);
                        } else {
                            autoReadCal.add(Calendar.MONTH,
                                    2);
                        }
                        break;
                    // Moves to the next month divisible by three: April (4 % 3 = 1) adds 2 to
                    // reach June, and June adds 3 to reach September. Unknown read types keep the
                    // month unchanged.
                    case 3:
                        autoReadCal.add(Calendar.MONTH,
                                3 - monthOfYear % 3);
                        break;
                }

                // Calendar is lenient by default, so a begin day beyond the month's length rolls
                // into the following month.
                autoReadCal.set(Calendar.DAY_OF_MONTH, beginDate);
                autoReadCal.set(Calendar.HOUR_OF_DAY, 0);
                autoReadCal.set(Calendar.MINUTE, 0);
                autoReadCal.set(Calendar.SECOND, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Date lastReadDate = DateUtil
                    .getDateFromFriendManageTimeString(autoReadDate);
            // Truncated to midnight so the difference with the target is a whole number of days.
            Calendar lastReadDay = Calendar.getInstance();
            lastReadDay.setTime(lastReadDate);
            lastReadDay.set(Calendar.HOUR_OF_DAY, 0);
            lastReadDay.set(Calendar.MINUTE, 0);
            lastReadDay.set(Calendar.SECOND, 0);

            int dayOfMonth = lastReadDay.get(Calendar.DAY_OF_MONTH);
            // Outside the window, a last reading after the end day but before the read day, or on
            // the read day, counts as complete (100); otherwise progress grows as the window
            // approaches.
            if (dayOfMonth < beginDate || dayOfMonth > endDate) {// 上次自动抄表日期的天数不在自助抄表日期范围内
                if (dayOfMonth > endDate && dayOfMonth < readDate) {// 超过了自助抄表日期
                    return 100;
                } else if (dayOfMonth == readDate) {// 到了抄表日期
                    return 100;
                } else {// 还没有到抄表日期
                    // Seconds between the two midnights divided by 86400 gives whole days, e.g. 3
                    // days left gives 100 - 30 = 70, and 9 or more days gives 10.
                    int between = (int) (autoReadCal.getTime().getTime() / 1000L)
                            - (int) (lastReadDay.getTime().getTime() / 1000L);
                    int day = between / 3600 / 24;// 得到相差天数
                    if (day >= 9) {
                        return 10;
                    } else {

                        return 100 - day * 10;
                    }
                }
            } else {// 上次自动抄表日期处于自助抄表日期范围内
                // The three tests together cover every day from the begin day to the end day
                // inclusive, so a last reading inside the window always gives 100.
                if (beginDate < dayOfMonth && endDate > dayOfMonth) {// 上次抄表在自助抄表区间
                    // 直接把进度条进度显示100
                    return 100;
                } else if (beginDate == dayOfMonth) {// 上次抄表到了抄表开始日期
                    // 直接把进度条进度显示100
                    return 100;
                } else if (endDate == dayOfMonth) {// 上次抄表到了抄表结束日期
                    // 直接把进度条进度显示100
                    return 100;
                }
            }
        } catch (Exception e) {
            // Any failure while comparing the dates leaves the progress at 0.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断自助抄表标志
     *
     * @param firstAutoReadDate 上次自动抄表时间
     * @return -1：过了抄表日期，不能再自助抄表了；0：未到自助抄表日期；1：到了自助抄表；-2：无法判断
     */
    public int judgeMeterFlagDate(String firstAutoReadDate) {
        // 自助抄表开始时间
        int beginDate = AppAplication.userInfoProvider
                .getAutoReadBeginDate();
        // 自助抄表结束时间
        int endDate = AppAplication.userInfoProvider
                .getAutoReadEndDate();
        //抄表日期
        int readDate = AppAplication.userInfoProvider
                .getReadDay();

        // A null parse result makes setTime throw, which the catch turns into -2; otherwise every
        // path below returns, so -2 appears only on failure.
        try {
            Date autoReadDate = DateUtil
                    .getDateFromFriendManageTimeString(firstAutoReadDate);
            Calendar autoReadCal = Calendar.getInstance();
            autoReadCal.setTime(autoReadDate);
            int dayOfMonth = autoReadCal.get(Calendar.DAY_OF_MONTH);
            // With begin 5, end 10 and read day 15: day 7 gives 1, day 12 or 15 gives -1, and day
            // 3 or 20 gives 0.
            if (dayOfMonth < beginDate || dayOfMonth > endDate) {// 上次自动抄表日期的天数不在自助抄表日期范围内
                if (dayOfMonth > endDate && dayOfMonth < readDate) {// 超过了自助抄表日期
                    return -1;
                } else if (dayOfMonth == readDate) {// 到了抄表日期
                    return -1;
                }
                return 0;
            } else {// 上次自动抄表日期处于自助抄表日期范围内
                if (beginDate < dayOfMonth && endDate > dayOfMonth) {// 上次抄表在自助抄表区间
                    return 1;
                } else if (beginDate == dayOfMonth) {// 上次抄表到了抄表开始日期
                    return 1;
                } else if (endDate == dayOfMonth) {// 上次抄表到了抄表结束日期
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -2;
    }

    /**
     * 推出下次抄表日期周期
     *
     * @param firstAutoReadDate 上次自动抄表时间
     * @return map中按照开始日期，结束日期，是否到达待抄表日期作为存储
     */
    public Map<String, Object> transferNextReadDate(String firstAutoReadDate) {
        // The read type decides which months are reading months: 0 every month, 1 odd months, 2
        // even months, 3 months divisible by three.
        int readType = AppAplication.userInfoProvider
                .getReadType();
        // 自助抄表开始时间
        int beginDate = AppAplication.userInfoProvider
                .getAutoReadBeginDate();
        // 自助抄表结束时间
        int endDate = AppAplication.userInfoProvider
                .getAutoReadEndDate();
        //抄表日期
        int readDate = AppAplication.userInfoProvider
                .getReadDay();

        // Stays true only when the last reading month is itself a reading month for the read type;
        // unknown types clear it and keep the month unchanged.
        boolean isAtriveToDate = true;// 标志本次到抄表日期

        Map<String, Object> map = new HashMap<String, Object>();
        try {

            Date autoReadDate = DateUtil
                    .getDateFromFriendManageTimeString(firstAutoReadDate);
            Calendar autoReadCal = Calendar.getInstance();
            autoReadCal.setTime(autoReadDate);
            // A second calendar holds the start of the next cycle, so autoReadCal can still give
            // the window in the last reading's own month.
            Calendar nextAutoReadCal = Calendar.getInstance();
            nextAutoReadCal.setTime(autoReadDate);
            int monthOfYear = nextAutoReadCal.get(Calendar.MONTH) + 1;
            switch (readType) {//0.每月 1、2.双月 3.3个月 抄表
                case 0:
                    nextAutoReadCal.add(Calendar.MONTH,
                            1);
                    break;
                // E.g. read type 1 with a last reading in March (odd) stays due and points the
                // next cycle at May; in April it points at May and is not due.
                case 1:
                    if (monthOfYear % 2 == 1) {
                        nextAutoReadCal.add(Calendar.MONTH,
                                2);
                    } else {
                        nextAutoReadCal.add(Calendar.MONTH,
                                1);
                        isAtriveToDate = false;
                    }
                    break;
                case 2:
                    if (monthOfYear % 2 == 1) {
                        nextAutoReadCal.add(Calendar.MONTH,
                                1);
                        isAtriveToDate = false;
                    } else {
                        nextAutoReadCal.add(Calendar.MONTH,
                                2);
                    }
                    break;
                case 3:
                    // E.g. a last reading in April (4 % 3 = 1) is not due and the next cycle is
                    // June; in June it is due and the next cycle is September.
                    if (monthOfYear % 3 != 0) {
                        isAtriveToDate = false;
                    }
                    nextAutoReadCal.add(Calendar.MONTH,
                            3 - monthOfYear % 3);
                    break;
                default:
                    isAtriveToDate = false;
                    break;
            }


            // A day of month is never below 1, so a read day of 0 never passes this test and needs
            // its own branch below.
            if (isAtriveToDate && autoReadCal.get(Calendar.DAY_OF_MONTH) <= readDate) {//到抄表日期并且上次抄表小于等于抄表日期
                // The same calendar is reused for the end, so "begin" is formatted before its day
                // is overwritten.
                autoReadCal.set(Calendar.DAY_OF_MONTH, beginDate);
                map.put("begin",
                        DateUtil.getChineseYYMMDDTimeByDate(autoReadCal
                                .getTime()));
                autoReadCal.set(Calendar.DAY_OF_MONTH, endDate);
                map.put("end", DateUtil.getChineseYYMMDDTimeByDate(autoReadCal
                        .getTime()));
            } else if (isAtriveToDate && readDate == 0) {//到抄表日期并且抄表日期为0
                autoReadCal.set(Calendar.DAY_OF_MONTH, beginDate);
                map.put("begin",
                        DateUtil.getChineseYYMMDDTimeByDate(autoReadCal
                                .getTime()));
                autoReadCal.set(Calendar.DAY_OF_MONTH, endDate);
                map.put("end", DateUtil.getChineseYYMMDDTimeByDate(autoReadCal
                        .getTime()));
            } else {
                // Not due, or the last reading came after the read day, so the window is placed in
                // the next cycle's month, e.g. monthly reading with read day 15 and a last reading
                // on the 20th moves it one month ahead.
                nextAutoReadCal.set(Calendar.DAY_OF_MONTH, beginDate);
                map.put("begin", DateUtil
                        .getChineseYYMMDDTimeByDate(nextAutoReadCal.getTime()));
                nextAutoReadCal.set(Calendar.DAY_OF_MONTH, endDate);
                map.put("end", DateUtil
                        .getChineseYYMMDDTimeByDate(nextAutoReadCal.getTime()));
            }
            // The key "isArive" must match the lookup in handlerMsg; "begin" and "end" hold
            // DateUtil-formatted strings.
            map.put("isArive", isAtriveToDate);// 是否到抄表日期
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing or formatting throws; handlerMsg treats the null as not due.
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's left button is handled here; other ids fall through after the base
        // class has seen the click.
        switch (v.getId()) {
            case R.id.common_title_left:
                mainActivity.finishMainActivity();
                break;
        }
    }

    @Override
    public void changeUserCallback() {
        // Reloads for the newly selected user, which writes to the views, so they must already be
        // bound by initView.
        initDatas();

        // Post-paid users see the currentfee and currentamount labels; every other pay type gets
        // the benyuefeiyong and this_month_dosage labels.
        if (AppAplication.userInfoProvider.getPayType() == Common.PAYTYPE_AFTERPAY) {
            tv_currentfee.setText(getString(R.string.currentfee));
            current_month_cumption.setText(getString(R.string.currentamount));
        } else {
            tv_currentfee.setText(getString(R.string.benyuefeiyong));
            current_month_cumption.setText(getString(R.string.this_month_dosage));
        }
    }


}
