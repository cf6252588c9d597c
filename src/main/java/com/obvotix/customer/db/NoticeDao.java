/*
 * Keeps notices (NoticeBean, String key) in local SQLite through the Dao from the shared
 * MyDBHelper. Callers save notices one at a time, list them all or by read state with the newest
 * first, set every notice to state 0, or wipe the table. Database errors are printed and yield
 * null or no change.
 */
package com.obvotix.customer.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obvotix.customer.bean.NoticeBean;
import com.obvotix.customer.utils.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * 公告DB处理
 */
public class NoticeDao {
    public static final String NOTICE_TABLE ="t_noticebean";
    private MyDBHelper helper;
    private Dao<NoticeBean, String> dao=null;

    /**
     * DB数据库构造函数
     * @param context 上下文
     */
    public NoticeDao(Context context) {
        if(helper==null){
            helper= MyDBHelper.getInstance(context);}
        if(dao==null){
            try {
                dao = helper.getNoticeBeanDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(NoticeBean bean){
        Dao.CreateOrUpdateStatus status=null;
        try {
            // Inserts when the key is new and otherwise updates the stored row. Returns null on
            // SQLException.
            status=dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 查询所有通知
     * @return 通知集合
     */
    public List<NoticeBean> queryAll() {
        List<NoticeBean> notices=null;
        try {
            QueryBuilder<NoticeBean, String> queryBuilder = dao.queryBuilder();

            // false means descending, so the latest date comes first. No filter is applied.
            queryBuilder.orderBy("date", false);
            PreparedQuery<NoticeBean> prepare = queryBuilder.prepare();
            notices = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return notices;
    }
    public List<NoticeBean> queryByReadState(int state){
        List<NoticeBean> notices=null;
        try {
            QueryBuilder<NoticeBean, String> queryBuilder = dao.queryBuilder();
            // Keeps only rows whose State equals state, sorted on NoticeDate from newest.
            queryBuilder.where().eq("State", state);
            queryBuilder.orderBy("NoticeDate", false);
            PreparedQuery<NoticeBean> prepare = queryBuilder.prepare();
            notices = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return notices;
    }

    public void updateOnStateTo0(){
        try {
            UpdateBuilder<NoticeBean, String> updateBuilder = dao.updateBuilder();
            // There is no where clause, so every row's state column is set to "0", and the changed
            // count is only logged.
            updateBuilder.updateColumnValue("state", "0");
            int updated = updateBuilder.update();
            Logger.d("t", "" + updated);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void deleteAll() {
        try {
            DeleteBuilder<NoticeBean, String> deleteBuilder = dao.deleteBuilder();
            // Removes every notice row.
            int deleted = deleteBuilder.delete();
            Logger.d("t", "" + deleted);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Clears only this object's helper field; dao and the singleton are unchanged.
        OpenHelperManager.releaseHelper();
        helper = null;
    }
}
