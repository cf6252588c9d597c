/*
 * Refreshes the locally stored lookup lists for three model types from the server and signals the
 * caller when it is done. getInstance keeps one process-wide service bound to the application
 * context. initCommonTypes gathers all three lists into memory on a new thread, then clears the
 * MultiTypeDao table and writes the rows back. It posts 8956 to the caller's Handler whether or
 * not anything succeeded.
 */
package com.obvotix.customer.service;

import android.content.Context;
import android.os.Handler;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.db.MultiTypeDao;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础类型数据（密保问题、意见反馈类型、异常类型）获取并保存至数据库，完成后通知 8956
 */
public class CommonTypeService {
    private static final String TAG = "CommonTypeService";
    public static final int COMMONTYPE_LOADED = 8956;

    private static CommonTypeService instance;
    private Context context;

    private CommonTypeService(Context context) {
        // Holding the application context instead of the one passed in keeps the singleton from
        // pinning an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CommonTypeService getInstance(Context context) {
        if (instance == null) {
            instance = new CommonTypeService(context);
        }
        return instance;
    }

    /**
     * Fetches the three types on a worker thread and replaces the stored rows. A type whose fetch
     * fails keeps its old rows. Only 8956 is posted to the handler.
     */
    public void initCommonTypes(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MultiTypeDao multiTypeDao = new MultiTypeDao(context);
                    List<MultiTypeBean> rows = new ArrayList<MultiTypeBean>();
                    addRows(rows, multiTypeDao, "RegistType", AppAplication.xhrLogicProvider.getRegistType());
                    addRows(rows, multiTypeDao, "FeedBackType", AppAplication.xhrLogicProvider.getFeedBackType());
                    addRows(rows, multiTypeDao, "FaultType", AppAplication.xhrLogicProvider.getFaultType());
                    // deleteAll runs only after all three lists are gathered, so a fetch that
                    // throws leaves the table untouched. A fetch that returns null falls back to
                    // that type's stored rows, which are then rewritten unchanged.
                    multiTypeDao.deleteAll();
                    for (MultiTypeBean bean : rows) {
                        multiTypeDao.createOrUpdate(bean);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "" + e.getMessage());
                }
                // Sent after the try block, so the caller gets it after an exception as well as
                // after success.
                handler.sendEmptyMessage(COMMONTYPE_LOADED);
            }
        }).start();
    }

    private void addRows(List<MultiTypeBean> rows, MultiTypeDao multiTypeDao, String modelType, List<MultiTypeBean> fetched) {
        List<MultiTypeBean> list = fetched != null ? fetched : multiTypeDao.queryByModelType(modelType);
        if (list == null) {
            return;
        }
        for (MultiTypeBean bean : list) {
            // The ID is cleared so no row keeps the identity it had on the server or in the old
            // table. The modelType tag written here is what queryByModelType selects on later.
            bean.setID(null);
            bean.setModelType(modelType);
            rows.add(bean);
        }
    }
}
