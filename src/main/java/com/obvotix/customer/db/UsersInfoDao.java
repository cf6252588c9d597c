/*
 * Keeps saved user and meter pairs (UsersInfoBean) in local SQLite via the Dao from the MyDBHelper
 * singleton. Saving stamps each row with the registered phone from preferences and a key built
 * from user code and meter ID, so a pair is stored once. Lookups, counts and deletes then filter
 * on phone, user code and sometimes meter. Database errors are printed and turn into null, zero or
 * no change.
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
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.utils.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * 收藏用户信息DB处理
 */
public class UsersInfoDao {
    public static final String NOTICE_TABLE ="t_noticebean";
    private MyDBHelper helper;
    private Dao<UsersInfoBean, String> dao=null;
    /**
     * Both fields are null on a new object, so the shared helper is fetched and its Dao taken. A
     * failure is printed and leaves dao null.
     */
    public UsersInfoDao(Context context){
        if(helper==null){
            helper= MyDBHelper.getInstance(context);}
        if(dao==null){
            try {
                dao = helper.getUsersInfoBeanDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 新增或更新收藏用户
     * @param person 收藏用户信息
     * @return 执行结果，出错时为null
     */
    public Dao.CreateOrUpdateStatus createOrUpdate(UsersInfoBean person){
        Dao.CreateOrUpdateStatus status=null;
        try {
            // The phone always comes from preferences and replaces any value on person. The key is
            // userCode + "_" + meterID; for example, "1001" and "M7" give "1001_M7", so saving
            // that pair again updates the same row. The phone is not part of the key, so saving
            // the pair under another phone rewrites that row's RegistPhone. A null part appears as
            // the text "null" in the key.
            person.setRegistPhone(AppAplication.preferenceProvider.getRegistPhone());
            String id = person.getUserCode() + "_" + person.getMeterID();
            person.setId(id);
            status= dao.createOrUpdate(person);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 查询所有已收藏得表号
     * @return 收藏用户集合
     */
    public List<UsersInfoBean> queryAll() {
        List<UsersInfoBean> usersInfoBeans=null;
        try {
            QueryBuilder<UsersInfoBean, String> queryBuilder = dao.queryBuilder();
            // Returns every row for all phones, newest date first.
            queryBuilder.orderBy("date", false);
            PreparedQuery<UsersInfoBean> prepare = queryBuilder.prepare();
            usersInfoBeans = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return usersInfoBeans;
    }

    /**
     * 根据手机号查询已收藏得表号
     * @return 收藏用户集合
     */
    public List<UsersInfoBean> queryByRegistPhone(String registPhone) {
        List<UsersInfoBean> usersInfoBeans=null;
        try {
            QueryBuilder<UsersInfoBean, String> queryBuilder = dao.queryBuilder();
            Where<UsersInfoBean, String> where = queryBuilder.where();
            where.eq("RegistPhone", registPhone);
            // Returns rows for one phone in no set order, or null if the query throws.
            PreparedQuery<UsersInfoBean> prepare = queryBuilder.prepare();
            usersInfoBeans = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return usersInfoBeans;
    }

    /**
     * 根据手机号查询已收藏得表号个数
     * @return 收藏个数
     */
    public long queryByRegistPhoneCount(String registPhone) {
        long count=0;
        try {
            QueryBuilder<UsersInfoBean, String> queryBuilder = dao.queryBuilder();
            Where<UsersInfoBean, String> where = queryBuilder.where();
            where.eq("RegistPhone", registPhone);
            // countOf runs a COUNT query with the same where clause instead of loading rows. The
            // count stays 0 on error.
            count = queryBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * 根据用户表号获取对应收藏用户信息
     * @param registPhone 拍额通手机号
     * @param userCode  用户号码
     * @param meterID  设备编号
     * @return 收藏用户信息
     */
    public UsersInfoBean queryOneByUserCode(String registPhone,String userCode,String meterID) {
        UsersInfoBean usersInfoBean = null;
        try {
            // QueryBuilder 是创建查询类
            QueryBuilder<UsersInfoBean, String> queryBuilder = dao.queryBuilder();
            // All three fields must match. queryForFirst gives null when no row matches or the
            // query fails.
            queryBuilder.where().eq("RegistPhone", registPhone).and().eq("UserCode", userCode).and().eq("MeterID", meterID);
            PreparedQuery<UsersInfoBean> prepare = queryBuilder.prepare();
            usersInfoBean = dao.queryForFirst(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return usersInfoBean;
    }

    /**
     * 根据用户编号获取对应收藏用户信息
     * @param registPhone 拍额通手机号
     * @param userCode  用户号码
     * @return  返回用户收藏信息
     */
    public UsersInfoBean queryOneByUserCode(String registPhone,String userCode) {
        UsersInfoBean usersInfoBean = null;
        try {
            // QueryBuilder 是创建查询类
            QueryBuilder<UsersInfoBean, String> queryBuilder = dao.queryBuilder();
            // Without a meter filter, a user with several saved meters matches several rows. No
            // orderBy is set, so which row comes back is left to SQLite.
            queryBuilder.where().eq("RegistPhone", registPhone).and().eq("UserCode", userCode);
            PreparedQuery<UsersInfoBean> prepare = queryBuilder.prepare();
            usersInfoBean = dao.queryForFirst(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return usersInfoBean;
    }
    /**
     * 根据收藏用户编号删除收藏用户
     * @param registPhone 拍额通手机号
     * @param userCode 用户号码
     */
    public void deleteByUserCode(String registPhone,String userCode) {
        try {
            DeleteBuilder<UsersInfoBean, String> deleteBuilder = dao.deleteBuilder();
            Where<UsersInfoBean, String> where = deleteBuilder.where();
            where.eq("RegistPhone", registPhone);
            where.and().eq("UserCode", userCode);
            // Removes every saved meter of that user under that phone, not just one.
            int deleted = deleteBuilder.delete();
            Logger.d("t", "" + deleted);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有收藏得表号
     */
    public void deleteAll() {
        try {
            DeleteBuilder<UsersInfoBean, String> deleteBuilder = dao.deleteBuilder();
            // There is no where clause, so rows for every phone are deleted.
            int deleted = deleteBuilder.delete();
            Logger.d("t", "" + deleted);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Only this object's helper reference is cleared; dao is left set.
        OpenHelperManager.releaseHelper();
        helper = null;
    }
}
