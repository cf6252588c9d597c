/*
 * Fills a grid of menu cells from maps holding a label, an icon resource, a badge count and an
 * action id. setData must supply a list before the grid queries the adapter, because data starts
 * null and getCount reads its size. Tapping a cell's container hands its action id to the
 * registered OnItemClickOperateListener.
 */
package com.obvotix.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class OperateMenuAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private Context context;
	private boolean isTablet;

	public OperateMenuAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context  = context;
		isTablet = ViewUtils.checkTablet(context);
	}

	/**
	 * A null argument is ignored and the previous list kept; no refresh is triggered here.
	 */
	public void setData(List<Map<String, Object>> data) {
		if (data != null) {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> info = data.get(position);
			// A new view is inflated on every call, so convertView is never reused.
			convertView = inflater.inflate(R.layout.item_gv_nine,null);
		ImageView iv_icon_gv_nine = (ImageView) convertView.findViewById(R.id.iv_icon_gv_nine);
		TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		TextView tv_gv_nine = (TextView) convertView.findViewById(R.id.tv_gv_nine);
		RelativeLayout ll_container = (RelativeLayout) convertView.findViewById(R.id.ll_container);
		if (isTablet){
			// On tablets each cell takes a third of the parent's width and height, giving three
			// rows of three; a 900 by 600 parent yields 300 by 200 cells.
			convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth()/3,parent.getHeight()/3));
		}
		// ItemDotNum must hold a non-null Integer, since the cast unboxes it. Zero hides the
		// badge, and a count above 99 shows as 99, so 150 displays 99.
		int num = (int) info.get("ItemDotNum");
		if (num!=0){
			if (num<=99){
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText(num+"");
			}else {
				tv_num.setVisibility(View.VISIBLE);
				tv_num.setText("99");
			}
		}else {
			tv_num.setVisibility(View.GONE);
			tv_num.setText("0");
		}

		//文本
		tv_gv_nine.setText(String.valueOf(info.get("ItemTextView")));
		//图片
		iv_icon_gv_nine.setImageResource((Integer) info.get("ItemImageView"));
		
		ll_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickOperateListener!=null){
					// ItemNextAction must also hold an Integer; the listener is read at click
					// time, so one set after binding still receives the id.
					onItemClickOperateListener.onItemClickOperate((int) info.get("ItemNextAction"));
				}
			}
		});
		
		return convertView;
	}

	public interface OnItemClickOperateListener{
		public void onItemClickOperate(int actionId);
	}
	public void setOnItemClickOperateListener(OnItemClickOperateListener listener){
		this.onItemClickOperateListener = listener;
	}
	private OnItemClickOperateListener onItemClickOperateListener;



}
