/*
 * Stores and lists RecordsBean rows through the ORMLite Dao from the MyDBHelper singleton. There
 * are no delete or release methods here; errors are printed and yield null.
 */
package com.obvotix.customer.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.obvotix.customer.bean.RecordsBean;

import java.sql.SQLException;
import java.util.List;

/**
 * 本地记录DB处理
 */
public class RecordsDao {
    private MyDBHelper helper;
    private Dao<RecordsBean, String> dao;

    /**
     * 本地记录初始化函数
     * @param context 上下文
     */
    public RecordsDao(Context context) {
        if(helper==null){
            helper= MyDBHelper.getInstance(context);}
        if(dao==null){
            try {
                // Catches any Exception, not only SQLException; on failure dao stays null.
                dao = helper.getRecordsDao();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入单条数据请求
     * @param bean 记录数据
     * @return 执行结果，出错时为null
     */
    public Dao.CreateOrUpdateStatus insert(RecordsBean bean){
        Dao.CreateOrUpdateStatus status=null;
        try {
            // Despite the method name, createOrUpdate rewrites the existing row when the bean's
            // key is already stored.
            status=dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 查询所有本地数据
     * @return 记录集合
     */
    public List<RecordsBean> queryAll(){
        List<RecordsBean> records=null;
        try {
            // Returns all rows in whatever order SQLite gives them, or null if the query throws.
            records=dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return records;
    }
}
