/*
 * Shows the deduction history of the current meter in a pull-to-refresh XListView. Data loads on
 * every onResume and on every pull refresh: initDatas fetches the records on a worker thread and
 * gives each one a running balance. It then posts the list to the handler, and handlerMsg copies
 * it into the adapter's list on the main thread and ends the refresh state.
 */
package com.obvotix.customer.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseChangeUserFragment;
import com.obvotix.customer.bean.DeductFeeBean;
import com.obvotix.customer.ui.adapter.DeductFeeAdapter;
import com.obvotix.customer.ui.view.XListView;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;
import java.util.Date;

public class DeductFeeHistoryFragment extends BaseChangeUserFragment implements XListView.IXListViewListener {
	private static final String TAG = "DeductFeeHistoryFragment";
	private View rootView;
	/**
	 * The same list instance is given to the adapter, so it is refilled in place with clear and
	 * addAll and never reassigned.
	 */
	private ArrayList<DeductFeeBean> datas;
	private DeductFeeAdapter mAdapter;
	private XListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Logger.d(TAG, "onCreateView ");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_deductfee, null);
			datas = new ArrayList<DeductFeeBean>();
			initView();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initView() {
		mListView = (XListView) rootView.findViewById(R.id.lsv_deduct);
		rootView.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		mAdapter = new DeductFeeAdapter(context, datas);
		// Only pull-to-refresh is enabled; onLoadMore is left empty because there is no paging.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}

	public void initDatas() {
		// HIDEPROGRESS is sent from the finally block, so it always follows this one, even when the
		// fetch throws.
		handler.sendEmptyMessage(Common.SHOWPROGRESS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<DeductFeeBean> deductFeeBeans = AppAplication.xhrLogicProvider.getUserDeductDetailList(AppAplication.userInfoProvider.getCurrentMeterID(),AppAplication.userInfoProvider.getPayType(),20);
					// A null or empty result posts nothing, and only the HIDEPROGRESS message from
					// finally follows.
					if (deductFeeBeans != null && deductFeeBeans.size() != 0) {
						//显示剩余金额
						double reserve =  Double.parseDouble(AppAplication.userInfoProvider.getReserve());			
						// The balance runs from the current reserve: the first record gets the
						// reserve, and each later record gets the previous balance plus the
						// previous fare. For example, reserve 50 with fares 10 and 5 gives
						// balances 50, 60 and 65.
						for (int i = 0; i < deductFeeBeans.size(); i++) {
							if (i ==0){
								deductFeeBeans.get(0).setSurplusMoney(reserve);
							}
							if (i < deductFeeBeans.size()-1){
								deductFeeBeans.get(i+1).
									setSurplusMoney(deductFeeBeans.get(i).getSurplusMoney() + deductFeeBeans.get(i).getFareMoney());
							}
							
						}
						// Posting through the handler moves the list to the main thread before the
						// adapter is touched.
						handler.obtainMessage(Common.LOAD_DATA_COMPLETE, deductFeeBeans).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}
			}
		}).start();
	}

	
	/**
	 * Stops both the header and the footer animations and stamps the current time as the last
	 * refresh time.
	 */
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
		switch (msg.what) {
		case Common.LOAD_DATA_COMPLETE:
			// The refresh still ends when no list is attached.
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ArrayList<DeductFeeBean> deductFeeBeans = (ArrayList<DeductFeeBean>) msg.obj;
				datas.clear();
				datas.addAll(deductFeeBeans);
				mAdapter.notifyDataSetChanged();
			}
			onLoad();
			break;
		case Common.HIDEPROGRESS:
			// Sent from the finally block on every path, so a null or empty result or a failed
			// fetch also ends the refresh.
			onLoad();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void changeUserCallback() {
	}

}
