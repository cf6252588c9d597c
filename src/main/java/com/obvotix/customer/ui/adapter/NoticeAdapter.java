/*
 * Binds a list of notices to Android's two-line list row: text1 holds the title, and text2 holds
 * the formatted date followed by a read or unread label. The caller's list is read directly, so
 * changes to it show after notifyDataSetChanged.
 */
package com.obvotix.customer.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvotix.customer.bean.NoticeBean;
import com.obvotix.customer.utils.DateUtil;

import java.util.ArrayList;

/**
 * One row per notice: the title (bold while unread) and the date with the read state. State 1
 * means read.
 */
public class NoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<NoticeBean> datas;

	public NoticeAdapter(Context context, ArrayList<NoticeBean> datas) {
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NoticeBean bean = datas.get(position);
		// Rows are recycled through the ViewHolder kept in the tag, so each call must reset both
		// the text and the typeface, as done below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
			holder.tv_title = (TextView) convertView.findViewById(android.R.id.text1);
			holder.tv_time = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null state counts as unread; it is tested first because comparing a null Integer with
		// == 1 would unbox it and throw.
		boolean read = bean.getState() != null && bean.getState() == 1;
		holder.tv_title.setText(bean.getNoticeTitle());
		holder.tv_title.setTypeface(null, read ? Typeface.NORMAL : Typeface.BOLD);
		holder.tv_time.setText(DateUtil.getChineseMMDDHHMMTime(bean.getNoticeDate()) + (read ? "  已读" : "  未读"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time;
	}
}
