/*
 * Shows one billing record per row from a list of DosageBean: charge, year and month, usage in
 * cubic meters, price tier and payment state. Row views are reused through a ViewHolder in the
 * view tag, so each field is written on every bind, with a fallback text when the bean value is
 * null or empty. An unpaid row's payment label opens MicrobillActivity with the row's bean as an
 * extra, started from the Context passed to the constructor.
 */
package com.obvotix.customer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.bean.DosageBean;
import com.obvotix.customer.ui.MicrobillActivity;
import com.obvotix.customer.utils.AmountUtils;
import com.obvotix.customer.utils.StringUtil;

import java.util.List;

public class ConsumeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<DosageBean> datas;
    private Context context;

    public ConsumeAdapter(Context context, List<DosageBean> datas) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final DosageBean bean = datas.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_consume_lst, null);

            holder.bill_money = (TextView) convertView.findViewById(R.id.bill_money);
            holder.bill_year = (TextView) convertView.findViewById(R.id.bill_year);
            holder.bill_month = (TextView) convertView.findViewById(R.id.bill_month);
            holder.bill_currentuse = (TextView) convertView.findViewById(R.id.bill_currentuse);
            holder.bill_usetype = (TextView) convertView.findViewById(R.id.bill_usetype);
            holder.bill_pay_state = (TextView) convertView.findViewById(R.id.bill_pay_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null charge shows as 0.00 followed by the currency unit, so the text is never left
        // over from a recycled row.
        if (bean.getFareMoney() != null) {
            holder.bill_money.setText(AmountUtils.formatMoneyTo2Dot(bean.getFareMoney()) + "元");
        } else {
            holder.bill_money.setText("0.00" + "元");
        }
        if (! StringUtil.isNullOrEmpty(bean.getOperMonth())){
            // Requires a hyphen between year and month: the first part becomes the year text and
            // the second the month text. A value with no hyphen gives a one-element array, and
            // reading splits[1] then throws ArrayIndexOutOfBoundsException.
            String[] splits = bean.getOperMonth().split("-");
            holder.bill_year.setText(splits[0]+"年");
            holder.bill_month.setText(splits[1]+"月");
        }else {
            holder.bill_year.setText("0000年");
            holder.bill_month.setText("00月");
        }

        if (bean.getUseNumber() != null) {
            holder.bill_currentuse.setText(bean.getUseNumber() + "m³");//用量

        } else {
            holder.bill_currentuse.setText("0.0m³");
        }
        if (bean.getLadder() != null){
            // Ladder values 1 to 3 map to the first, second and third tier labels; any other
            // value, such as 0 or 4, keeps this no-data default.
            String stage = "暂无数据";
            switch (bean.getLadder()) {

                case 1:
                    stage = "第一阶梯";
                    break;
                case 2:
                    stage = "第二阶梯";
                    break;
                case 3:
                    stage = "第三阶梯";
                    break;
            }
            holder.bill_usetype.setText(stage);
        }else {
            holder.bill_usetype.setText("暂无数据");
        }

        if (bean.getPayMark() != null){
            // Pressed, selected and enabled are set together in every branch so a recycled view's
            // drawable state matches this row.
            switch (bean.getPayMark()){
                case 1:
                    holder.bill_pay_state.setText("已缴费");
                    holder.bill_pay_state.setPressed(true);
                    holder.bill_pay_state.setSelected(true);
                    // Disabled views do not perform clicks, so a listener left on a recycled view
                    // by an unpaid row cannot open the payment screen here.
                    holder.bill_pay_state.setEnabled(false);
                    break;
                case 0:
                    holder.bill_pay_state.setText("未缴费");
                    holder.bill_pay_state.setPressed(false);
                    holder.bill_pay_state.setSelected(false);
                    holder.bill_pay_state.setEnabled(true);
                    holder.bill_pay_state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,MicrobillActivity.class);
                            // The bean travels in the Intent extras under the key dosageBean, so
                            // DosageBean must be Serializable or Parcelable for this call to
                            // compile.
                            intent.putExtra("dosageBean",bean);
                            context.startActivity(intent);
                        }
                    });
                    break;
                // Any mark other than 0 or 1 is handled like a missing one: unknown-state label,
                // view disabled.
                default:
                    holder.bill_pay_state.setText("未知状态");
                    holder.bill_pay_state.setPressed(true);
                    holder.bill_pay_state.setSelected(true);
                    holder.bill_pay_state.setEnabled(false);
                    break;
            }
        }else {
            holder.bill_pay_state.setText("未知状态");
            holder.bill_pay_state.setPressed(true);
            holder.bill_pay_state.setSelected(true);
            holder.bill_pay_state.setEnabled(false);
        }
        return convertView;
    }



    class ViewHolder {
        TextView bill_currentuse;
        TextView bill_pay_state;
        TextView bill_usetype;
        TextView bill_money;
        TextView bill_year;
        TextView bill_month;
        ImageView bill_detail;
    }
}
