/*
 * Persists orders (OrderBean, String key) in the local database via the ORMLite Dao from the
 * MyDBHelper singleton. Orders are saved one at a time, found by device address, listed all or
 * only those whose state is false, have deviceMark reset to 0 across the table, or are all
 * deleted. SQLExceptions are caught and printed, so failures show up as null results or no-ops.
 */
package com.obvotix.customer.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obvotix.customer.bean.OrderBean;
import com.obvotix.customer.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单DB处理
 */
public class OrderDao {
    public static final String ORDER_TABLE ="t_orderbean";
    private MyDBHelper helper;
    private Dao<OrderBean, String> dao=null;

    /**
     * DB数据库构造函数
     * @param context 上下文
     */
    public OrderDao(Context context) {
        if(helper==null){
            helper= MyDBHelper.getInstance(context);}
        if(dao==null){
            try {
                dao = helper.getOrderBeanDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    public Dao.CreateOrUpdateStatus createOrUpdate(OrderBean bean){
        Dao.CreateOrUpdateStatus status=null;
        try {
            // Creates the row when its key is new and otherwise updates it. Returns null if the
            // call throws.
            status=dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }
    public OrderBean queryOneByAddress(String address) {
        ArrayList<OrderBean> orderBeans=null;
        try {
            // queryForEq matches deviceAddress exactly. No ordering is set, so when several orders
            // share an address, the first one SQLite returns is used.
            orderBeans = (ArrayList<OrderBean>) dao.queryForEq("deviceAddress", address);
            if(orderBeans != null && orderBeans.size()>0)
                return orderBeans.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached when nothing matches or the query threw.
        return null;
    }

    /**
     * 查询所有订单
     * @return 订单集合
     */
    public List<OrderBean> queryAll() {
        List<OrderBean> orderBeans=null;
        try {
            QueryBuilder<OrderBean, String> queryBuilder = dao.queryBuilder();
            // Newest date first, with no filter.
            queryBuilder.orderBy("date", false);
            PreparedQuery<OrderBean> prepare = queryBuilder.prepare();
            orderBeans = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderBeans;
    }

    /***
     * 查询未结算的订单
     * @return 未结算订单集合
     */
    public List<OrderBean> queryAllOrderNoPay() {
        List<OrderBean> orderBeans=null;
        try {
            QueryBuilder<OrderBean, String> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("beginTime", false);
            // Setting orderBy before where makes no difference, because ORMLite puts ORDER BY
            // after WHERE when it builds the SQL. Only rows whose state equals false are kept,
            // with the newest beginTime first.
            queryBuilder.where().eq("state",false);
            PreparedQuery<OrderBean> prepare = queryBuilder.prepare();
            orderBeans = dao.query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderBeans;
    }


    /**
     * 更新状态
     */
    public void updateOnMarkTo0(){
        try {
            UpdateBuilder<OrderBean, String> updateBuilder = dao.updateBuilder();
            // There is no where clause, so every order's deviceMark becomes "0". The changed count
            // is only logged.
            updateBuilder.updateColumnValue("deviceMark", "0");
            int updated = updateBuilder.update();
            Logger.d("t", "" + updated);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void deleteAll() {
        try {
            DeleteBuilder<OrderBean, String> deleteBuilder = dao.deleteBuilder();
            // Deletes every order row.
            int deleted = deleteBuilder.delete();
            Logger.d("t", "" + deleted);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Only this object's helper reference is cleared.
        OpenHelperManager.releaseHelper();
        helper = null;
    }
}
