/*
 * Feeds a ListView with prepaid recharge records, one row per PrePayRecordBean in the list given
 * to the constructor. getView fills each row with a timeline marker, three formatted amounts and
 * the pay date. The adapter keeps the caller's list object and reads it on every call, so callers
 * change that list and then call notifyDataSetChanged to refresh the rows.
 */
package com.obvotix.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.bean.PrePayRecordBean;
import com.obvotix.customer.utils.AmountUtils;

import java.util.ArrayList;

public class RechargeHistoryAdapter extends BaseAdapter {
	/**
	 * Stored as given and never copied here; its current size bounds every valid position for
	 * getItem and getView.
	 */
	private ArrayList<PrePayRecordBean> datas;
	private LayoutInflater inflater;
	private Context context;

	public RechargeHistoryAdapter(Context context,
			ArrayList<PrePayRecordBean> datas) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PrePayRecordBean bean = datas.get(pos);
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the row is inflated and its
		// views are looked up once and kept in the tag; recycled rows reuse them without
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_prepayrecharge, null);
			holder.timeline = (ImageView) convertView
					.findViewById(R.id.timeline);
			holder.tv_factmoney = (TextView) convertView
					.findViewById(R.id.tv_factmoney);
			holder.tv_lastbalance = (TextView) convertView
					.findViewById(R.id.tv_lastbalance);
			holder.tv_paydate = (TextView) convertView
					.findViewById(R.id.tv_paydate);
			holder.tv_thisbalance = (TextView) convertView
					.findViewById(R.id.tv_thisbalance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows at position 9 and at the last position get the end-of-timeline image, and all
		// others get the regular one. With 3 records only position 2 gets it; with 15 records
		// positions 9 and 14 do. Both branches set an image because a recycled row may still show
		// the other one.
		if (pos == 9 || pos == datas.size() - 1) {
			holder.timeline.setImageResource(R.drawable.prepay_recharge_timeline_last);
		} else {
			holder.timeline.setImageResource(R.drawable.prepay_recharge_timeline);
		}
		holder.tv_factmoney.setText("本次预存：￥"
				+ AmountUtils.formatMoneyTo2Dot(bean.getFactMoney()));
		holder.tv_thisbalance.setText("本次余额：￥"
				+ AmountUtils.formatMoneyTo2Dot(bean.getThisBalance()));
		holder.tv_lastbalance.setText("上次余额：￥"
				+ AmountUtils.formatMoneyTo2Dot(bean.getLastBalance()));

		holder.tv_paydate.setText(bean.getPayDate());
		return convertView;
	}

	class ViewHolder {
		ImageView timeline;// 时间线
		TextView tv_factmoney, tv_thisbalance, tv_lastbalance, tv_paydate;
	}
}
