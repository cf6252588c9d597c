/*
 * Renders FeedBackBean entries as rows with a formatted publish time, the content text, a type
 * label looked up in a separate MultiTypeBean list, and a reply marker. That type list is searched
 * linearly for each bound row, and views are recycled through a ViewHolder kept in the tag.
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
import com.obvotix.customer.bean.FeedBackBean;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.Logger;

import java.util.ArrayList;

public class FeedBackAdapter extends BaseAdapter {


	private static final String TAG = "FeedBackAdapter";
	private LayoutInflater inflater;
	private ArrayList<FeedBackBean> datas;
	/**
	 * May be null or empty, in which case no row gets a type label.
	 */
	private ArrayList<MultiTypeBean> list;

	/**
	 * Both lists are kept by reference; datas sets the row count, while list is only searched for
	 * labels.
	 */
	public FeedBackAdapter(Context context, ArrayList<FeedBackBean> datas, ArrayList<MultiTypeBean> list) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		FeedBackBean bean = datas.get(position);
		Logger.d(TAG, "" + position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_feedback, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_feedbacktype = (TextView) convertView.findViewById(R.id.tv_feedbacktype);
			holder.iv_tixing = (ImageView) convertView.findViewById(R.id.iv_tixing);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(DateUtil.getChineseMMDDHHMMTime(bean.getPublishDate()));
		holder.tv_content.setText(bean.getContent());

		// The type label is written only when an entry's typeId matches. The first match wins;
		// with none it stays empty, not the text of the row this view showed before.
		holder.tv_feedbacktype.setText("");
		if (list != null && list.size() > 0) {
			for (MultiTypeBean multiTypeBean : list) {
				if (multiTypeBean.getTypeId() == bean.getTypeId()) {
					holder.tv_feedbacktype.setText("反馈类型：" + multiTypeBean.getTypeName());
					break;
				}
			}
		}
		// The null check comes first because comparing a null Integer with 1 would unbox it and
		// throw NullPointerException; only a flag of exactly 1 shows the marker.
		if (bean.getReplyFlag() != null && bean.getReplyFlag() == 1) {
			holder.iv_tixing.setVisibility(View.VISIBLE);
		} else {
			// Hiding it explicitly keeps a recycled view from showing the marker of its previous
			// row.
			holder.iv_tixing.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_time,tv_feedbacktype,tv_content;
		ImageView iv_tixing;

	}
}
