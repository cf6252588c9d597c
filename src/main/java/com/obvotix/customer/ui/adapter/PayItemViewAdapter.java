/*
 * Shows a grid of payment amounts from PayItemBean entries, with the last entry labelled as an
 * other-amount choice. Each cell's CheckableLinearLayout reports its check state through a
 * listener that recolors the amount text: white when checked, the main color otherwise.
 */
package com.obvotix.customer.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.bean.PayItemBean;
import com.obvotix.customer.ui.view.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * FlotGridView适配
 *
 */

public class PayItemViewAdapter extends BaseAdapter
{
    private static final String TAG ="FlotGridViewAdapter";
    private Context context;
    private  ArrayList<PayItemBean> payItemBeans;
    private final boolean itemShowTwoText = false;

    public PayItemViewAdapter(Context context, List list)
    {
        this.context = context;
        // The list must be an ArrayList; any other List type makes this cast throw
        // ClassCastException.
        this.payItemBeans = (ArrayList) list;
        Log.d(TAG,"MyArrayAdapter初始化");

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final PayItemBean bean= payItemBeans.get(position);
        ViewHolder holder = null;
        if (null == convertView){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payprice,null);
            holder.tv_consume = (TextView) convertView.findViewById(R.id.tv_consume);

            holder.ll_canBeClicked = (CheckableLinearLayout) convertView.findViewById(R.id.ll_canBeClicked);
            convertView.setTag(holder);
        }else {
           holder = (ViewHolder) convertView.getTag();
        }

        if (bean.isLast()){
            holder.tv_consume.setText("其他金额");
        }else {
            // The amount is price times volume, so price 10 and volume 5 show as 50 followed by
            // the unit; the exact number text depends on the bean's numeric types.
            holder.tv_consume.setText(bean.getPrice()*bean.getVolume()+" 元");
        }
        // holder is assigned in two branches and so is not effectively final; this copy lets the
        // anonymous listener capture it.
        final ViewHolder capturedHolder = holder;
        // The listener is replaced on every bind, so a recycled layout always recolors the holder
        // of its current row.
        holder.ll_canBeClicked.setLinearLayoutListener(new CheckableLinearLayout.CheckLinearLayoutListener() {
            @Override
            public void checkStateListen(boolean isChecked) {
                if (isChecked){
                    capturedHolder.tv_consume.setTextColor(context.getResources().getColor(R.color.white));
                }else {
                    capturedHolder.tv_consume.setTextColor(context.getResources().getColor(R.color.main_color));
                }
            }
        });
        return convertView;
    }

    public Object getItem(int i)
    {
        return payItemBeans.get(i);
    }

    public long getItemId(int i)
    {
        return i;
    }

    public int getCount()
    {
        return payItemBeans.size();
    }

    class  ViewHolder{
        TextView tv_consume;
        CheckableLinearLayout ll_canBeClicked;
    }

}
