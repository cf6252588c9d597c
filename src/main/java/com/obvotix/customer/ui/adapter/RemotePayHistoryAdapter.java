/*
 * Feeds a ListView with remote payment records, one row per RemotePayRecordBean in the caller's
 * list. Rows are reused through a ViewHolder kept as the row tag, then filled with a timeline
 * marker, the received and total amounts, the operation date and a business-type label. The label
 * depends on both the record's operation type and the pay type of the current user held by
 * AppAplication.userInfoProvider.
 */
package com.obvotix.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.PayTypeDescription;
import com.obvotix.customer.bean.RemotePayRecordBean;
import com.obvotix.customer.utils.AmountUtils;

import java.util.ArrayList;

public class RemotePayHistoryAdapter extends BaseAdapter {
	private ArrayList<RemotePayRecordBean> datas;
	private LayoutInflater inflater;
	private Context context;

	public RemotePayHistoryAdapter(Context context,
			ArrayList<RemotePayRecordBean> datas) {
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
		RemotePayRecordBean bean = datas.get(pos);
		ViewHolder holder;
		// Inflates item_prepayremote only when no row is recycled; the five views found here are
		// reused through the tag afterwards.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_prepayremote, null);
			holder.timeline = (ImageView) convertView
					.findViewById(R.id.timeline);
			holder.tv_factmoney = (TextView) convertView
					.findViewById(R.id.tv_factmoney);
			holder.tv_paydate = (TextView) convertView
					.findViewById(R.id.tv_paydate);
			holder.tv_totalmoney = (TextView) convertView
					.findViewById(R.id.tv_totalmoney);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Same end-marker rule as the recharge list: positions 9 and size minus 1 get the
		// last-style image, so with 12 records both 9 and 11 get it.
		if (pos == 9 || pos == datas.size() - 1) {
			holder.timeline.setImageResource(R.drawable.prepay_recharge_timeline_last);
		} else {
			holder.timeline.setImageResource(R.drawable.prepay_recharge_timeline);
		}
		holder.tv_factmoney.setText("实收金额：￥"
				+ AmountUtils.formatMoneyTo2Dot(bean.getFactMoney()));
		holder.tv_totalmoney.setText("总业务金额：￥"
				+ AmountUtils.formatMoneyTo2Dot(bean.getTotalMoney()));
		
		holder.tv_paydate.setText(bean.getOperDate());
		// Shows the description field of the entry that getType returns for this record's operType
		// and the user's pay type, so the same record can get a different label for a user with a
		// different pay type.
		holder.tv_type.setText("业务类型："
				+ PayTypeDescription.CANCELLATION.getType(
						bean.getOperType(),AppAplication.userInfoProvider.getPayType()).description);
		return convertView;
	}

	class ViewHolder {
		ImageView timeline;// 时间线
		TextView tv_factmoney, tv_totalmoney, tv_paydate,tv_type;
	}
}
