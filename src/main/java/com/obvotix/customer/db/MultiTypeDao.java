/*
 * Saves and reads MultiTypeBean rows, keyed by Integer, through the ORMLite Dao held by the shared
 * MyDBHelper singleton. Rows are stored as given, read back by ModelType in TypeId order, or all
 * deleted. SQL errors are printed and turn into null results or no change.
 */
package com.obvotix.customer.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.utils.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * 能源类型管理处理
 */
public class MultiTypeDao {
    public static final String NOTICE_TABLE ="t_noticebean";
    private MyDBHelper helper;
    private Dao<MultiTypeBean, Integer> dao=null;

    /**
     * DB数据库构造函数
     * @param context 上下文
     */
    public MultiTypeDao(Context context) {
        if(helper==null){
            helper= MyDBHelper.getInstance(context);
        }
        if(dao==null){
            try {
                dao = helper.getMultiTypeBeanDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Dao.CreateOrUpdateStatus createOrUpdate(MultiTypeBean bean){
        Dao.CreateOrUpdateStatus status=null;
        try {
            // Inserts when the bean's key is not yet stored and updates that row otherwise.
            // Returns null if the call throws.
            status=dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }
    public List<MultiTypeBean> queryByModelType(String modelType) {
        List<MultiTypeBean> modelTypes=null;
        try {
            QueryBuilder<MultiTypeBean, Integer> queryBuilder = dao.queryBuilder();
            // Returns rows whose ModelType equals modelType, smallest TypeId first. On
            // SQLException the result is null, not an empty list.
            queryBuilder.orderBy("TypeId", true);
            queryBuilder.where().eq("ModelType", modelType);
            PreparedQuery<MultiTypeBean> prepare = queryBuilder.prepare();
            modelTypes = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return modelTypes;
    }
    public void deleteAll() {
        try {
            DeleteBuilder<MultiTypeBean, Integer> deleteBuilder = dao.deleteBuilder();
            // There is no where clause, so every row is removed, and the deleted count is only
            // logged.
            int deleted = deleteBuilder.delete();
            Logger.d("t", "" + deleted);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Only this object's helper reference is cleared; dao stays set.
        OpenHelperManager.releaseHelper();
        helper = null;
    }
}
