/*
 * Lists the notices stored with read state 1 and opens a tapped notice in `NoticeDetailActivity`.
 * `initDatas` queries `NoticeDao` on a new thread and passes the result or null to the base
 * handler as message 123137. `handlerMsg` then replaces or appends to `datas` according to
 * `pageNum` and stops the list indicators. `lazyLoad` starts the first load, with a progress
 * dialog, only while the list is empty.
 */
package com.obvotix.customer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseLazyLoadFragment;
import com.obvotix.customer.bean.NoticeBean;
import com.obvotix.customer.db.NoticeDao;
import com.obvotix.customer.ui.NoticeDetailActivity;
import com.obvotix.customer.ui.adapter.NoticeAdapter;
import com.obvotix.customer.ui.view.XListView;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已读的通知
 */
public class NoticeReadFragment extends BaseLazyLoadFragment implements XListView.IXListViewListener ,AdapterView.OnItemClickListener{
    /**
     * log tag
     */
    private static final String TAG = "MainContactFragment";

    /**
     * fragment 角标
     */
    private static final String FRAGMENT_INDEX = "f_index";
    /**
     * 根视图的内容
     */
    private View rootView;
    /**
     * Set once the root view is inflated, so `lazyLoad` cannot query before `noticeDao` exists.
     */
    private boolean isPrepared;

    /**
     * 列表加载组件
     */
    private XListView mListView;
    private NoticeAdapter mAdapter;
    /**
     * `handlerMsg` clears and adds to this same list in place rather than reassigning it.
     */
    private ArrayList<NoticeBean> datas=new ArrayList<>();
    /**
     * 数据库操作
     */
    private NoticeDao noticeDao;
    /**
     * 页码
     */
    private int pageNum=1;

    public static NoticeReadFragment getInstance(int index) {
        NoticeReadFragment fragment = new NoticeReadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.v(TAG, "onCreateView ");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_datas, null);
            isPrepared = true;
            noticeDao=new NoticeDao(context);
            lazyLoad();
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void initView() {
        mListView = (XListView) rootView.findViewById(R.id.xListView);
        // The query is not paged and returns every read notice, so there is no more to load.
        mListView.setPullLoadEnable(false);
        mAdapter = new NoticeAdapter(context, datas);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(DateUtil.getFormatTimeStringNOSS(new Date()));
    }

    @Override
    public void onRefresh() {
        // Refresh returns to page 1 without the progress dialog, so the result replaces the list.
        pageNum=1;
        initDatas(false);
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        initDatas(false);
    }

    /**
     * When showDialog is true, SHOWPROGRESS is sent before loading and HIDEPROGRESS follows once
     * the result is handled.
     */
    public void initDatas(final boolean showDialog) {
        if(showDialog){
            handler.sendEmptyMessage(Common.SHOWPROGRESS);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NoticeBean> notices=null;
                try {
                    // A DAO exception leaves `notices` null, which `handlerMsg` treats as no
                    // result.
                    notices=noticeDao.queryByReadState(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(123137,notices).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void handlerMsg(Message msg) {
        if(msg.what==123137){
            if(pageNum==1){
                // A null result on page 1 keeps the rows already shown.
                if(msg.obj!=null) {
                    datas.clear();
                    datas.addAll((ArrayList<NoticeBean>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                }
            }else if(pageNum>1){
                if(msg.obj!=null) {
                    datas.addAll((ArrayList<NoticeBean>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                }else{
                    // A null result on a later page rolls `pageNum` back, so the next load-more
                    // asks for the same page again.
                    pageNum--;
                }
            }
            // The refresh indicators stop and HIDEPROGRESS is sent for every result, null or not.
            onLoad();
            handler.sendEmptyMessage(Common.HIDEPROGRESS);
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only while the list is empty, so returning to the page after a successful load
        // does not query again.
        if(isPrepared&&isVisible&&datas.size()==0){
            pageNum=1;
            initDatas(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        Logger.d(TAG,""+i);
        // The clicked position is one past the `datas` index; position 1 opens `datas.get(0)`.
        NoticeBean noticeBean=datas.get(i-1);
        Intent intent=new Intent(context,NoticeDetailActivity.class);
        intent.putExtra("noticeBean",noticeBean);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, a recreated view with the same instance would reload through `lazyLoad`,
        // because the list is empty again.
        datas.clear();
    }
}
