/*
 * Binds a list of UsersInfoBean accounts to list rows showing meter address, user address and a
 * shortened user name, reusing row views through a ViewHolder kept in each view's tag. A shared
 * delete mode, switched by setIsShownDelete, makes every row bound while it is on show a rotating
 * delete icon whose click reports the row position to the registered OnIvDeleteClickListener.
 * setDatas replaces the list contents in place and refreshes the rows. The delete mode is read
 * when rows are bound, and the listener when an icon is clicked.
 */
package com.obvotix.customer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

/**
 * 账户管理适配器
 *
 */

public class AccountAdapter extends BaseAdapter {

    private static final String TAG = "NoticeAdapter";
    private TranslateAnimation translateAnimation;
    private LayoutInflater inflater;
    private ArrayList<UsersInfoBean> datas;
    /**
     * Read on every getView call, so changing it affects rows only as they are bound again.
     */
    private boolean isShownDelete = false;
    private OnIvDeleteClickListener listener;
    /**
     * A single animation instance, built once in the constructor, is started on every visible
     * delete icon.
     */
    private RotateAnimation animation;

    /**
     * Clears the list object received by the constructor and refills it, so the caller's list
     * changes as well; if data is that same list, clear empties it before addAll runs, leaving
     * zero rows.
     */
    public void setDatas(ArrayList<UsersInfoBean> data) {
        this.datas.clear();
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    public AccountAdapter(Context context, ArrayList<UsersInfoBean> datas) {

        inflater = LayoutInflater.from(context);
        this.datas = datas;
        initAnimation();
    }
    public void initAnimation() {
        // Turns the icon half a turn about its own center (pivot at 0.5 of its width and height)
        // over 250 ms.
        animation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(250);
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
        final UsersInfoBean bean = datas.get(position);
        Logger.d(TAG, "" + position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_accountmange, null);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.tv_xuhao = (TextView) convertView.findViewById(R.id.tv_xuhao);
            holder.tv_meteraddress = (TextView) convertView.findViewById(R.id.tv_meteraddress);
            holder.tv_useraddress = (TextView) convertView.findViewById(R.id.tv_useraddress);
            holder.tv_usercode = (TextView) convertView.findViewById(R.id.tv_usercode);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility and animation because a recycled view may still carry the
        // other mode's state.
        if (isShownDelete) {
            holder.iv_delete.startAnimation(animation);
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener field is read at click time, so one set after binding is
                        // still used; with a null listener the click does nothing.
                        listener.onIvDeleteClick(position);
                    }
                }
            });
        } else {
            // When hidden, a click listener from an earlier bind stays attached, but a GONE view
            // receives no touches.
            holder.iv_delete.clearAnimation();
            holder.iv_delete.setVisibility(View.GONE);
        }

        if (StringUtil.isNullOrEmpty(bean.getMeterAddr())) {
            holder.tv_meteraddress.setText("表地址未知");
        } else {
            holder.tv_meteraddress.setText("表地址:" + bean.getMeterAddr());
        }
        if (StringUtil.isNullOrEmpty(bean.getAddress())) {
            holder.tv_useraddress.setText("用户地址:");
        } else {
            holder.tv_useraddress.setText("用户地址:" + bean.getAddress());
        }
        if (StringUtil.isNullOrEmpty(bean.getUserName())) {
            holder.tv_usercode.setText("");
        } else {
            // Names longer than 20 characters keep their first 20 and gain an ellipsis, so a
            // 25-character name shows as 20 characters plus three dots.
            if (bean.getUserName().length() > 20){
                holder.tv_usercode.setText(bean.getUserName().subSequence(0, 20) + "...");
            }else {
                holder.tv_usercode.setText(bean.getUserName());
            }

        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_delete;
        TextView tv_xuhao;
        TextView tv_meteraddress;
        TextView tv_useraddress;
        TextView tv_usercode;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller refreshes the list to apply the new mode
     * to rows already on screen.
     */
    public void setIsShownDelete(boolean isShown) {
        this.isShownDelete = isShown;
    }

    public void setListener(OnIvDeleteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    public interface OnIvDeleteClickListener {
        void onIvDeleteClick(int position);
    }
}
