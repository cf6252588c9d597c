/*
 * Lists the current user's feedback entries in a pull-to-refresh list and opens a tapped one in
 * its detail screen. lazyLoad starts the first fetch once the view is built and the fragment is
 * visible, and pull-to-refresh fetches again. Each fetch runs in FeedBackAsync, which queries off
 * the UI thread. Its onPostExecute fills datas, which FeedBackAdapter shares along with the
 * multiTypes list from the arguments, then stops the refresh header and hides the progress.
 */
package com.obvotix.customer.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.obvotix.customer.bean.FeedBackBean;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.ui.FeedBackDetailActivity;
import com.obvotix.customer.ui.adapter.FeedBackAdapter;
import com.obvotix.customer.ui.view.XListView;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadFeedBackFragment extends BaseLazyLoadFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private final static String TAG = "MainContactFragment";
    private boolean isPrepared;

    // 存放数据源
    private ArrayList<FeedBackBean> datas = new ArrayList<FeedBackBean>();
    // 定义适配器
    private FeedBackAdapter mAdapter;
    private XListView mListView;

    private View rootView;
    private static final String FRAGMENT_INDEX = "f_index";
    /**
     * Taken from the arguments under multiTypes and passed to the adapter; it is null if the
     * arguments lack that key.
     */
    public ArrayList<MultiTypeBean> list;

    private int pageNum = 1;

    public static ReadFeedBackFragment getInstance(int fragmentIndex) {
        ReadFeedBackFragment fragment = new ReadFeedBackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, fragmentIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.v(TAG, "onCreateView ");
        // Built only on the first call, so later calls reuse rootView and its loaded datas.
        // isPrepared is set before lazyLoad so that its guard can pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_datas, null);
            isPrepared = true;
            lazyLoad();
            initView();
        }
        // A view can have only one parent, so rootView is removed from its previous container
        // before being returned.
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
        // The arguments must exist and hold multiTypes; getInstance stores only f_index.
        list = (ArrayList<MultiTypeBean>) getArguments().getSerializable("multiTypes");
        mListView = (XListView) rootView.findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        mAdapter = new FeedBackAdapter(context, datas, list);
        mListView.setAdapter(mAdapter);

        // These later calls decide the final state: load-more is off and pull-to-refresh is on.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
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
        if (isShow) {
            handler.sendEmptyMessage(Common.SHOWPROGRESS);
        }
        // Each call starts a new task. The request is not tied to pageNum, which only decides
        // whether the result replaces or extends datas.
        new FeedBackAsync().execute();
    }

    class FeedBackAsync extends AsyncTask<Void, Integer, List<FeedBackBean>> {
        @Override
        protected List<FeedBackBean> doInBackground(Void... params) {
            // Stays null if the request throws, and onPostExecute then keeps the current list.
            ArrayList<FeedBackBean> aryList = null;
            try {
                aryList = AppAplication.xhrLogicProvider.getFeedBackList(AppAplication.userInfoProvider.getCurrentUserCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return aryList;
        }

        @Override
        protected void onPostExecute(List<FeedBackBean> data) {
            if (pageNum == 1) {
                if (data != null) {
                    datas.clear();
                    datas.addAll(data);// 更新数据列表到adapter
                    mAdapter.notifyDataSetChanged();// 告知adapter更新了数据，实时更新列表
                }
            } else if (pageNum > 1) {
                if (data != null) {
                    datas.addAll(data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    pageNum--;
                }
            }
            onLoad();
            handler.sendEmptyMessage(Common.HIDEPROGRESS);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    protected void handlerMsg(Message msg) {
        // Only redraws the list; data changes come through FeedBackAsync.
        if (msg.what == 123137) {
            mAdapter.notifyDataSetChanged();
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
        // The clicked position runs one ahead of the list index, so position 1 maps to datas[0].
        FeedBackBean item = datas.get(position - 1);
        Intent intent = new Intent(context, FeedBackDetailActivity.class);
        intent.putExtra("feedBackBean", item);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        datas.clear();
    }
}
