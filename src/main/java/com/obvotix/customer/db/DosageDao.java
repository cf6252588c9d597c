/*
 * Stores monthly usage and arrears rows (DosageBean, String key) in local SQLite through an
 * ORMLite Dao taken from the shared MyDBHelper singleton. On each write, the row is stamped with
 * the registered phone from AppAplication.preferenceProvider and a new id. deleteAndInsert
 * replaces the whole table with a fresh list. Reads filter on user code, meter and phone and sort
 * on OperMonth, and sumUserNumberByOperMonth totals UseNumber over a twelve-month window. Query
 * and write methods catch their database errors, print them, and return null, zero or nothing
 * instead of throwing.
 */
package com.obvotix.customer.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvotix.customer.AppAplication;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.utils.StringUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用电量和欠费DB处理
 */
public class DosageDao {
    public static final String NOTICE_TABLE ="t_noticebean";
    /**
     * Points to the process-wide MyDBHelper. release() sets this to null, while dao keeps its own
     * reference.
     */
    private MyDBHelper helper;
    /**
     * ORMLite Dao for DosageBean with a String key. It is null if MyDBHelper could not create it.
     */
    private Dao<DosageBean, String> dao=null;

    /**
     * DB数据库构造函数
     * @param context 上下文
     */
    public DosageDao(Context context) {
        // Both fields are null on a new object, so both branches always run. If getting the Dao
        // fails, the error is only printed and dao stays null.
        if(helper==null){
            helper= MyDBHelper.getInstance(context);}
        if(dao==null){
            try {
                this.dao = helper.getDosageBeanDao();
            } catch (SQLException e) {
                e.printStackTrace();}}
    }

    /**
     * 新增更新用户数据数据
     * @param bean 数据库电费电量数据
     * @return 执行结果，主要返回更新条目数
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(DosageBean bean){
        // Stays null when the save throws SQLException, so callers must check for null.
        Dao.CreateOrUpdateStatus status=null;
        try {
            // The phone and id on the bean are always overwritten first. The phone comes from
            // stored preferences, and the id is whatever StringUtil.generator() returns, so
            // createOrUpdate inserts or updates depending only on whether that id already exists
            // as a key.
            bean.setRegistPhone(AppAplication.preferenceProvider.getRegistPhone());
            String id = String.valueOf(StringUtil.generator());
            bean.setId(id);
            status=dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }
    /**
     * deleteAll runs first even when list is null or empty, so an empty list just empties the
     * table. Each row then goes through createOrUpdate, which gives it the current phone and a new
     * id. A failed save is printed there and the loop goes on, and the steps are not wrapped in
     * one transaction.
     */
    public void deleteAndInsert(ArrayList<DosageBean> list){
        try {
            deleteAll();
            if(list!=null&&list.size()>0){
               for(DosageBean dosageBean:list){
                   createOrUpdate(dosageBean);
               }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有用电量
     * @return 用电量数据集合
     */
    public List<DosageBean> queryAll() {
        List<DosageBean> dosageBeanList=null;
        try {
            QueryBuilder<DosageBean, String> queryBuilder = dao.queryBuilder();
            // ORMLite's second orderBy argument means ascending, so false lists the newest
            // OperMonth first. There is no phone filter, so rows of every registered phone come
            // back.
            queryBuilder.orderBy("OperMonth", false);
            PreparedQuery<DosageBean> prepare = queryBuilder.prepare();
            dosageBeanList = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dosageBeanList;
    }

    /**
     * 查询欠费信息
     * @param userCode 用户号
     * @param meterId 表置号
     * @param paymark 缴费标记，-1不限
     * @param isDesc true升序，false倒序
     * @return 用电量数据集合
     */
    public List<DosageBean> queryCurrentArrearage(String userCode, String meterId, int paymark, boolean isDesc) {
        // Stays null if the query throws, so callers must handle null as well as an empty list.
        List<DosageBean> dosageBeanList=null;
        try {
            QueryBuilder<DosageBean, String> queryBuilder = dao.queryBuilder();
            // Conditions are joined with and(): user code, meter and the phone currently held in
            // preferences must all match. PayMark is added only when paymark is not -1, so -1
            // returns paid and unpaid rows alike.
            Where<DosageBean, String> where = queryBuilder.where();
            where.eq("UserCode", userCode);
            where.and().eq("MeterID", meterId);
            where.and().eq("RegistPhone", AppAplication.preferenceProvider.getRegistPhone());
            if(paymark!=-1){
                where.and().eq("PayMark", paymark);
            }
            // isDesc is handed over as ORMLite's ascending flag, so true gives the oldest month
            // first and false the newest first.
            queryBuilder.orderBy("OperMonth", isDesc);
            PreparedQuery<DosageBean> prepare = queryBuilder.prepare();
            dosageBeanList = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dosageBeanList;
    }

    /**
     * 查询欠费信息
     * @param userCode 用户号
     * @param meterId 表置号
     * @param paymark 缴费标记，-1不限
     * @param isDesc true升序，false倒序
     * @param limit 返回数据结果数
     * @return 用电量数据集合
     */
    public List<DosageBean> queryCurrentArrearageForLimit(String userCode, String meterId, int paymark, boolean isDesc, long limit){
        List<DosageBean> dosageBeanList=null;
        try {
            QueryBuilder<DosageBean, String> queryBuilder = dao.queryBuilder();
            Where<DosageBean, String> where = queryBuilder.where();
            where.eq("UserCode", userCode);
            where.and().eq("MeterID", meterId);
            where.and().eq("RegistPhone", AppAplication.preferenceProvider.getRegistPhone());
            if(paymark!=-1){
                where.and().eq("PayMark", paymark);
            }
            queryBuilder.orderBy("OperMonth", isDesc);
            // The limit applies after sorting. For example, isDesc false with limit 3 gives the
            // three latest matching months.
            queryBuilder.limit(limit);
            PreparedQuery<DosageBean> prepare = queryBuilder.prepare();
            dosageBeanList = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dosageBeanList;
    }

    /**
     * 查询欠费信息
     * @param userCode 用户号
     * @param meterId 表置号
     * @param paymark 缴费标记，-1不限
     * @return 最新月度的一条用电量数据
     */
    public DosageBean queryCurrentArrearageForFirst(String userCode, String meterId, int paymark) {
        DosageBean dosageBean=null;
        try {
            QueryBuilder<DosageBean, String> queryBuilder = dao.queryBuilder();
            Where<DosageBean, String> where = queryBuilder.where();
            where.eq("UserCode", userCode);
            where.and().eq("MeterID", meterId);
            where.and().eq("RegistPhone", AppAplication.preferenceProvider.getRegistPhone());
            if(paymark!=-1){
                where.and().eq("PayMark", paymark);
            }
            // Always newest month first, so queryForFirst yields the latest matching month. It
            // yields null when nothing matches or the query fails.
            queryBuilder.orderBy("OperMonth", false);
            PreparedQuery<DosageBean> prepare = queryBuilder.prepare();
            dosageBean = dao.queryForFirst(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dosageBean;
    }

    /**
     * 根据用户查询最新月度用电量
     * @param registPhone 拍额通手机号
     * @param userCode 用户号
     * @return 最新月度的一条用电量数据
     */
    public DosageBean queryByFirst(String registPhone, String userCode) {
        DosageBean dosageBean = null;
        try {
            // QueryBuilder 是创建查询类
            QueryBuilder<DosageBean, String> queryBuilder = dao.queryBuilder();
            // This method takes the phone as an argument instead of reading preferences, and it
            // has no meter or PayMark filter.
            queryBuilder.where().eq("RegistPhone", registPhone).and().eq("UserCode", userCode);
            queryBuilder.orderBy("OperMonth", false);
            PreparedQuery<DosageBean> prepare = queryBuilder.prepare();
            dosageBean = dao.queryForFirst(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dosageBean;
    }

    /**
     * 根据用户和月度查询第一条用电量数据
     * @param registPhone 拍额通手机号
     * @param userCode 用户号
     * @param operMonth 用电量月度
     * @return 第一条用电量数据 非空执行成功,单条信息
     */
    public DosageBean queryByMonth(String registPhone, String userCode, String operMonth) {
        DosageBean dosageBean = null;
        try {
            // QueryBuilder 是创建查询类
            QueryBuilder<DosageBean, String> queryBuilder = dao.queryBuilder();
            Where<DosageBean, String> where = queryBuilder.where();
            where.eq("RegistPhone", registPhone);
            where.and().eq("UserCode", userCode);
            where.and().eq("OperMonth", operMonth);
            // OperMonth must equal operMonth exactly as stored. No orderBy is set, so which of
            // several matching rows comes first is left to SQLite.
            PreparedQuery<DosageBean> prepare = queryBuilder.prepare();
            dosageBean =dao.queryForFirst(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dosageBean;
    }

    /**
     * 获取该用户自该月度起一年内的用电总量
     * @param registPhone 拍额通手机号
     * @param userCode 用户号
     * @param meterID 表置号
     * @param operMonth 起始月度，格式yyyy-MM
     * @return 该用户一年内所有器具用电量，无数据或出错时为0
     */
    public double sumUserNumberByOperMonth(String registPhone, String userCode, String meterID, String operMonth) {
        //SELECT SUM(UseNumber) FROM ... WHERE (OperMonth>=起始月度 AND OperMonth<起始月度加一年)
        double sum=0;
        try {
            // A null or empty start month returns 0 before any parsing.
            if(StringUtil.isNullOrEmpty(operMonth)){
                return sum;
            }
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM");
            Date startMonth = simpleDateFormat.parse(operMonth);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startMonth);
            // One year is added to the parsed month, which is then formatted back. For example,
            // "2023-05" gives "2024-05", so the window covers 2023-05 through 2024-04. The string
            // comparisons below order months correctly only when the stored OperMonth values use
            // the same zero-padded yyyy-MM form.
            calendar.add(Calendar.YEAR,+1);
            String endDate = simpleDateFormat.format(calendar.getTime());
            // QueryBuilder 是创建查询类
            QueryBuilder<DosageBean, String> queryBuilder = dao.queryBuilder();
            Where<DosageBean, String> where = queryBuilder.where();
            where.eq("RegistPhone", registPhone);
            where.and().eq("UserCode", userCode);
            where.and().ge("OperMonth", operMonth);
            where.and().lt("OperMonth", endDate);
            // selectRaw replaces the selected columns with the SUM expression, so the statement
            // returns one row with one column, which is read through queryRaw.
            queryBuilder.selectRaw("SUM(UseNumber)");//总量
            String statement = queryBuilder.prepareStatementString();
            String[] row = dao.queryRaw(statement).getFirstResult();
            // If no row matches, SQLite's SUM yields NULL, so row[0] is null and parseDouble
            // throws. That exception, like a ParseException from a malformed month, is caught
            // below and the method returns 0.
            sum=Double.parseDouble(row[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        try {
            // A DeleteBuilder without a where clause removes every row, for all phones.
            DeleteBuilder<DosageBean, String> delete = dao.deleteBuilder();
            delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放对象
     */
    public void release() {
        // Calls OpenHelperManager.releaseHelper and clears only this object's helper field. The
        // dao field and the MyDBHelper singleton are not reset.
        OpenHelperManager.releaseHelper();
        helper = null;
    }

}
