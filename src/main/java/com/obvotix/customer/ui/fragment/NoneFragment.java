/*
 * Fills a pull-to-refresh list with generated text rows and simulates refresh and load-more with a
 * two-second delay through the base class handler. `lazyLoad` runs `initDatas` only once the view
 * is inflated and the base class reports the fragment visible. `initDatas` shows a toast chosen by
 * the index passed to `getInstance`.
 */
package com.obvotix.customer.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseLazyLoadFragment;
import com.obvotix.customer.ui.adapter.SampleAdapter;
import com.obvotix.customer.ui.view.XListView;
import com.obvotix.customer.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class NoneFragment extends BaseLazyLoadFragment implements XListView.IXListViewListener {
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
     * Set once the root view is inflated; `lazyLoad` needs both this and `isVisible`.
     */
    private boolean isPrepared;

    /**
     * 列表加载组件
     */
    private XListView mListView;
    private SampleAdapter mAdapter;
    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Running row number: each `geneItems` call adds 20 rows and pre-increments it for each. For
     * example, from 0 it produces "refresh cnt 1" through "refresh cnt 20" and leaves 20.
     */
    private int start = 0;

    public static NoneFragment getInstance(int index) {
        NoneFragment fragment = new NoneFragment();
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
            // `lazyLoad` only shows a toast, so calling it before `initView` needs no list views
            // yet.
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
        geneItems();
        mListView = (XListView) rootView.findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        mAdapter = new SampleAdapter(context, items);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
    }

    private void geneItems() {
        for (int i = 0; i != 20; ++i) {
            items.add("refresh cnt " + (++start));
        }
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(DateUtil.getFormatTimeStringNOSS(new Date()));
    }

    /**
     * This counter is static, so it is shared by every instance and survives fragment recreation.
     */
    private static int refreshCnt = 0;

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each refresh restarts numbering one higher. The first refresh sets `start` to 1,
                // so its rows run from "refresh cnt 2" to "refresh cnt 21".
                start = ++refreshCnt;
                items.clear();
                geneItems();
                mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Load more appends 20 rows that continue numbering from the current `start`.
                geneItems();
                mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    @Override
    protected void handlerMsg(Message msg) {

    }

    public void initDatas() {
        // The index defaults to -1 when missing; only 0 and 1 show a toast.
        int index = getArguments().getInt(FRAGMENT_INDEX, -1);
        switch (index){
            case 0:
                Toast.makeText(getActivity(), "这是第一个fragment", Toast.LENGTH_LONG).show();

                break;
            case 1:
                Toast.makeText(getActivity(), "这是第二个fragment", Toast.LENGTH_LONG).show();
                break;
        }
    }
    @Override
    protected void lazyLoad() {
        if(isPrepared&&isVisible){
            initDatas();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


}
