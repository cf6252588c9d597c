/*
 * Shows the user's notices from the start of yesterday onward in a pull-to-refresh list, and opens
 * a tapped notice in its detail screen. lazyLoad starts the first fetch once the view exists and
 * the fragment is visible, and pull-to-refresh fetches again. initDatas queries on a plain thread
 * and posts the result to handler as message 123137. handlerMsg then fills datas, which
 * NoticeAdapter shares, and stops the refresh header. A tapped notice gets state 1 and is written
 * through NoticeDao before the detail screen opens.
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

import com.obvotix.customer.AppAplication;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Unread notices, fetched the first time the fragment is both prepared and visible, with
 * pull-to-refresh.
 */
public class NoticeUnReadFragment extends BaseLazyLoadFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private final static String TAG = "MainContactFragment";
    /**
     * Set once the root view is inflated; lazyLoad does nothing until it is true.
     */
    private boolean isPrepared;

    // 存放数据源
    private ArrayList<NoticeBean> datas = new ArrayList<NoticeBean>();
    // 定义适配器
    private NoticeAdapter mAdapter;
    private XListView mListView;

    private View rootView;
    private NoticeDao noticeDao;
    private static final String FRAGMENT_INDEX = "f_index";

    /**
     * At 1, handlerMsg replaces the list; above 1, it appends. The request itself does not use it.
     */
    private int pageNum = 1;

    /**
     * Creates the fragment with fragmentIndex stored in its arguments under f_index.
     */
    public static NoticeUnReadFragment getInstance(int fragmentIndex) {
        NoticeUnReadFragment fragment = new NoticeUnReadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, fragmentIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.v(TAG, "onCreateView ");
        // The view and NoticeDao are built only on the first call. Later calls reuse rootView, so
        // the list contents survive the view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_datas, null);
            noticeDao = new NoticeDao(context);
            // isPrepared has to be set before lazyLoad, whose guard otherwise returns at once.
            isPrepared = true;
            lazyLoad();
            initView();
        }
        // A view can have only one parent, so rootView is detached from the container it was last
        // added to before it is returned again.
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
        // The request has no page and returns every notice since yesterday, so there is no more
        // to load.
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
        pageNum = 1;
        initDatas(false);
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        initDatas(false);
    }

    public void initDatas(boolean isShow) {
        if (isShow)
            handler.sendEmptyMessage(Common.SHOWPROGRESS);
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<NoticeBean> aryList = null;
                try {
                    // The date sent is the start of yesterday in yyyy-MM-dd form. The calendar is
                    // set to today at 00:00:00 and moved back one day, and add rolls across
                    // months, so on the first of a month it gives the last day of the month
                    // before.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                    calendar.add(Calendar.DATE, -1);
                    String dt = formatter.format(calendar.getTime());
                    aryList = AppAplication.xhrLogicProvider.getNoticeDatas(AppAplication.preferenceProvider.getRegistPhone(), dt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even after an exception, with a null list, so handlerMsg still stops the
                // refresh and hides the progress.
                handler.obtainMessage(123137, aryList).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void handlerMsg(Message msg) {
        if (msg.what == 123137) {
            // A null result leaves the shown list unchanged on either branch. When appending,
            // pageNum is also stepped back by one, so the next load-more asks for the same page
            // again.
            if (pageNum == 1) {
                if (msg.obj != null) {
                    datas.clear();
                    datas.addAll((ArrayList<NoticeBean>) msg.obj);// 更新数据列表到adapter
                    mAdapter.notifyDataSetChanged();// 告知adapter更新了数据，实时更新列表
                }
            } else if (pageNum > 1) {
                if (msg.obj != null) {
                    datas.addAll((ArrayList<NoticeBean>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                } else {
                    pageNum--;
                }
            }
            onLoad();
            handler.sendEmptyMessage(Common.HIDEPROGRESS);
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (datas.size() == 0) {
            pageNum = 1;
            initDatas(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Logger.d(TAG, position + "");
        // The clicked position runs one ahead of the index in datas, so position 1 opens datas[0].
        NoticeBean item = datas.get(position - 1);
        // The read state is saved before the detail opens; if createOrUpdate throws, the detail
        // screen is not started.
        item.setState(1);
        try {
            noticeDao.createOrUpdate(item);
            Intent intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("noticeBean", item);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
    }
}
