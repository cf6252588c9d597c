/*
 * Lists deduction records from DeductFeeBean as a vertical timeline of end month, end meter
 * reading, usage in cubic meters and charge. Views are recycled through a ViewHolder, and the last
 * row gets a closing timeline image.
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
import com.obvotix.customer.bean.DeductFeeBean;
import com.obvotix.customer.utils.AmountUtils;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

public class DeductFeeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<DeductFeeBean> datas;
    private Context context;

    public DeductFeeAdapter(Context context, ArrayList<DeductFeeBean> datas) {
            // The list is stored by reference; getCount and the last-row test both read its
            // current size.
            inflater = LayoutInflater.from(context);
            this.datas = datas;
            this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final DeductFeeBean bean = datas.get(position);
            if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_deductfee, null);
                    holder.tv_surplus = (TextView) convertView.findViewById(R.id.tv_surplus);
                    holder.tv_end_readnum = (TextView) convertView.findViewById(R.id.tv_end_readnum);
                    holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
                    holder.tv_use_num = (TextView) convertView.findViewById(R.id.tv_use_num);
                    holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    holder.timeline_month = (ImageView) convertView.findViewById(R.id.timeline_month);

                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
        // Each field falls back to an empty string when its value is null, so recycled rows never
        // show stale text; hyphens in the month become dots, turning a year-hyphen-month value
        // into year-dot-month.
        holder.tv_time.setText(
                StringUtil.isNullOrEmpty(bean.getEndMonth())?"":bean.getEndMonth().replace("-","."));
        holder.tv_end_readnum.setText(null==bean.getEndNumber()?"":bean.getEndNumber()+"m³");
        holder.tv_use_num.setText(bean.getUseNumber()==null?"":bean.getUseNumber()+"m³");
        holder.tv_fee.setText(bean.getFareMoney()==null?"":AmountUtils.formatMoneyTo2Dot(bean.getFareMoney())+"元");
        // The surplus field is hidden on every row whatever the data holds.
        holder.tv_surplus.setVisibility(View.GONE);

        //如果是最后一个则重置背景图片
        if (position == datas.size()-1){
            // With five rows, only position 4 equals size minus one and gets the end image.
            holder.timeline_month.setImageResource(R.drawable.prepay_deduct_timeline_end);
        }else {
            // Set in this branch too, since a view that last showed the final row can be reused
            // for an earlier one.
            holder.timeline_month.setImageResource(R.drawable.prepay_deduct_timeline);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_time,tv_use_num,tv_end_readnum,tv_surplus,tv_fee;
        ImageView timeline_month;

    }
}
