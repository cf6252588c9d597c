/*
 * Shows remote payment records for the current meter and pay type in a pull-to-refresh list,
 * reloading on every resume and every pull. initDatas queries on a plain thread and posts
 * LOAD_DATA_COMPLETE with the records, then HIDEPROGRESS in every case. handlerMsg swaps the
 * records into datas, which the adapter shares, and stops the refresh header. Load-more is
 * disabled and item clicks do nothing.
 */
package com.obvotix.customer.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragment;
import com.obvotix.customer.bean.RemotePayRecordBean;
import com.obvotix.customer.ui.adapter.RemotePayHistoryAdapter;
import com.obvotix.customer.ui.view.XListView;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;
import java.util.Date;

public class RemotePayHistoryFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private final static String TAG = "MainContactFragment";

    // 存放数据源
    private ArrayList<RemotePayRecordBean> datas;
    // 定义适配器
    private RemotePayHistoryAdapter mAdapter;
    private XListView mListView;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.v(TAG, "onCreateView ");
        // datas and the view are created only on the first call, so the records shown carry over
        // when the view is recreated, until the next fetch replaces them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_remotepay, null);
            datas = new ArrayList<RemotePayRecordBean>();
            initView();
        }
        // A view can have only one parent, so rootView leaves its old container before being
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化
     */
    public void initView() {
        mListView = (XListView) rootView.findViewById(R.id.xListView);
        // Hides the layout's ll_bottom section for this list.
        rootView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        mAdapter = new RemotePayHistoryAdapter(context, datas);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        // Runs on every resume, not only the first, so coming back to the screen refetches the
        // records.
        super.onResume();
        initDatas();
    }

    public void initDatas() {
        handler.sendEmptyMessage(Common.SHOWPROGRESS);
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<RemotePayRecordBean> aryList = null;
                try {
                    Logger.d(TAG, "initDatas");
                    // The meter ID and pay type are read from userInfoProvider when the thread
                    // runs, not when initDatas is called.
                    aryList = AppAplication.xhrLogicProvider.getRemotePayList(AppAplication.userInfoProvider.getCurrentMeterID(), AppAplication.userInfoProvider.getPayType(), 30);
                    // The result message is sent only when the call returns. On an exception only
                    // HIDEPROGRESS is sent, which still ends the refresh.
                    handler.obtainMessage(Common.LOAD_DATA_COMPLETE, aryList).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sent in every case, after the result message when there is one.
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                }
            }
        }).start();
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(DateUtil.getFormatTimeStringNOSS(new Date()));
    }

    @Override
    public void onRefresh() {
        initDatas();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void handlerMsg(Message msg) {
        if (msg.what == Common.LOAD_DATA_COMPLETE) {
            // A null result keeps the earlier records; any non-null list, even an empty one,
            // replaces them all.
            if (msg.obj != null) {
                ArrayList<RemotePayRecordBean> aryList = (ArrayList<RemotePayRecordBean>) msg.obj;
                datas.clear();
                datas.addAll(aryList);
                mAdapter.notifyDataSetChanged();
            }
            onLoad();
        } else if (msg.what == Common.HIDEPROGRESS) {
            onLoad();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    }
}
