/*
 * Owns the app's single SQLite file and the ORMLite Dao objects for six bean tables. getInstance
 * lazily builds one shared helper, and each Dao wrapper class pulls its cached Dao from it.
 * onCreate builds all six tables, and onUpgrade drops and rebuilds them whenever the stored
 * version is older. clearTables empties four of the tables and keeps the schema.
 */
package com.obvotix.customer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.bean.NoticeBean;
import com.obvotix.customer.bean.OrderBean;
import com.obvotix.customer.bean.RecordsBean;
import com.obvotix.customer.bean.UsersInfoBean;

import java.sql.SQLException;

/**
 * DB数据库
 */
public class MyDBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this number makes Android call onUpgrade on existing installs, which drops and
     * recreates every table, so all locally stored rows are lost.
     */
    private static final int DATABASE_VERSION = 2;
    private final String TAG="MyDBHelper";
    /**
     * Each Dao field starts null, is filled the first time its getter runs, and is then reused.
     */
    private Dao<OrderBean, String> orderBeanDao=null;
    private Dao<NoticeBean, String> noticeBeanDao=null;
    private Dao<RecordsBean, String> recordDao=null;
    private Dao<UsersInfoBean, String> usersInfoDao=null;
    private Dao<MultiTypeBean, Integer> multiTypeBeanDao=null;
    private Dao<DosageBean, String> dosageBeanDao=null;

    // 单例
    public static volatile MyDBHelper singleton = null;

    /**
     * 单例获取该Helper
     * @param context 上下文
     * @return 单例Helper
     */
    public static MyDBHelper getInstance(Context context) {
        // Double-checked locking: the volatile field lets callers skip the lock once it is set,
        // and the second check inside the lock stops two threads from each building a helper. Only
        // the first call's context reaches the constructor; later contexts are ignored.
        if (singleton == null) {
            synchronized (MyDBHelper.class) {
                if (singleton == null) {
                    singleton = new MyDBHelper(context, null);
                }
            }
        }
        return singleton;
    }

    private MyDBHelper(Context context, String databaseName) {
        // Opens the fixed file name with the default cursor factory (null) at DATABASE_VERSION.
        super(context,"dorbeno_customer.db" , null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created in this order. If one throws, the rest are skipped and the error is
        // only logged, so the database can open with some tables missing.
        try {
            TableUtils.createTable(connectionSource, OrderBean.class);
            TableUtils.createTable(connectionSource, UsersInfoBean.class);
            TableUtils.createTable(connectionSource, NoticeBean.class);
            TableUtils.createTable(connectionSource, MultiTypeBean.class);
            TableUtils.createTable(connectionSource, DosageBean.class);
            TableUtils.createTable(connectionSource, RecordsBean.class);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to create datbases", e);
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource,
                          int oldVersion,
                          int newVersion) {
        try {
            // With ignoreErrors true, dropping a table that does not exist does not throw. After
            // all six are dropped, onCreate rebuilds them empty, whatever oldVersion and
            // newVersion are.
            TableUtils.dropTable(connectionSource, OrderBean.class, true);
            TableUtils.dropTable(connectionSource, UsersInfoBean.class, true);
            TableUtils.dropTable(connectionSource, NoticeBean.class, true);
            TableUtils.dropTable(connectionSource, MultiTypeBean.class, true);
            TableUtils.dropTable(connectionSource, DosageBean.class, true);
            TableUtils.dropTable(connectionSource, RecordsBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "移除数据库失败");
        }
    }

    public Dao<OrderBean, String> getOrderBeanDao() throws SQLException {
        // getDao's SQLException is caught and printed, so despite the throws clause this returns
        // null on failure and retries on the next call. Each getter below works the same way.
        if(orderBeanDao==null){
            try {
                orderBeanDao = getDao(OrderBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }}
        return orderBeanDao;
    }

    public Dao<NoticeBean, String> getNoticeBeanDao() throws SQLException {
        if(noticeBeanDao==null){
            try {
                noticeBeanDao = getDao(NoticeBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }}
        return noticeBeanDao;
    }
    public Dao<RecordsBean, String> getRecordsDao() throws SQLException {
        if(recordDao==null){
            try {
                recordDao = getDao(RecordsBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }}
        return recordDao;
    }
    public Dao<UsersInfoBean, String> getUsersInfoBeanDao() throws SQLException {
        if(usersInfoDao==null){
            try {
                usersInfoDao = getDao(UsersInfoBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }}
        return usersInfoDao;
    }
    public Dao<MultiTypeBean, Integer> getMultiTypeBeanDao() throws SQLException {
        if(multiTypeBeanDao==null){
            try {
                multiTypeBeanDao = getDao(MultiTypeBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }}
        return multiTypeBeanDao;
    }
    public Dao<DosageBean, String> getDosageBeanDao() throws SQLException {
        if(dosageBeanDao==null){
            try {
                dosageBeanDao = getDao(DosageBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }}
        return dosageBeanDao;
    }

    public void clearTables(){
        try {
            // Deletes the rows of the user-info, order, notice and dosage tables but keeps their
            // schema; MultiTypeBean and RecordsBean rows stay. An error stops at the failing table
            // and leaves the later ones uncleared.
            TableUtils.clearTable(getConnectionSource(), UsersInfoBean.class);
            TableUtils.clearTable(getConnectionSource(), OrderBean.class);
            TableUtils.clearTable(getConnectionSource(),NoticeBean.class);
            TableUtils.clearTable(getConnectionSource(),DosageBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
