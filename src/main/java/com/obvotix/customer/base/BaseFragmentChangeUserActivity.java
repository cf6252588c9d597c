/*
 * Adds a header with the current customer's details and an account switcher to the base activity.
 * initHeadBarView finds the header views and wires the switch button, and initHeadDataInfo fills
 * them from userInfoProvider. The switch button opens LoginActivity when getDataLoadFirst is true;
 * otherwise it shows a dialog listing the accounts stored for the registered phone. Picking an
 * account makes it current, refreshes the header and calls changeUserCallback. initHeadBarView has
 * to run before initHeadDataInfo or the dialog, since both use the views it finds.
 */
package com.obvotix.customer.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.LoginActivity;
import com.obvotix.customer.ui.adapter.AccountAdapter;
import com.obvotix.customer.ui.view.CircularImageView;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.ImageDownloader;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

public abstract class BaseFragmentChangeUserActivity extends BaseFragmentActivity {
	/**
	 * Backs the account dialog's adapter; it is replaced each time the dialog opens and is cleared
	 * and set to null in onDestroy.
	 */
	private ArrayList<UsersInfoBean> datas = new ArrayList<UsersInfoBean>();
	private UsersInfoDao usersInfoDao;
	protected TextView tv_usr_addr,
			tv_usr_name,//客户姓名
			tv_usr_label,//户号
			tv_meterid_txt;//表编号

	protected CircularImageView iv_headimg;//头像
	protected ImageView btn_changeaccount;//切换到帐号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate because context is set there; released in onDestroy.
		usersInfoDao = new UsersInfoDao(context);
	}

	/**
	 * 切换到用户按钮
	 */
	public void initHeadBarView(boolean isShowChangeBtn) {
		iv_headimg = (CircularImageView) findViewById(R.id.iv_headimg);
		btn_changeaccount = (ImageView) findViewById(R.id.btn_changeaccount);
		// GONE rather than INVISIBLE, so a hidden button takes no space in the header.
		if (isShowChangeBtn)
			btn_changeaccount.setVisibility(View.VISIBLE);
		else
			btn_changeaccount.setVisibility(View.GONE);
		tv_usr_name = (TextView) findViewById(R.id.tv_usr_name);
		tv_usr_addr = (TextView) findViewById(R.id.txt_pfo_address);
		tv_usr_label = (TextView) findViewById(R.id.tv_usr_label);
		tv_meterid_txt = (TextView) findViewById(R.id.tv_meterid_txt);
		btn_changeaccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppAplication.preferenceProvider.getDataLoadFirst()) {
					Intent intent = new Intent(context, LoginActivity.class);
					// With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the stack is
					// reused and the activities above it are finished.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else
					showChangeUserCodeDialog();
			}
		});
	}

	/**
	 * 初始化头部基本信息
	 */
	public void initHeadDataInfo() {
		// Null or empty values become an empty string, so text from a previous user is cleared.
		tv_usr_label.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserCode()) ? "" : AppAplication.userInfoProvider.getCurrentUserCode());
		setValue(tv_usr_addr, R.string.usr_addr1, AppAplication.userInfoProvider.getCurrentUserAddress());
		tv_usr_name.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserName()) ? "" : AppAplication.userInfoProvider.getCurrentUserName());
		tv_meterid_txt.setText(!StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentMeterID()) ? AppAplication.userInfoProvider.getCurrentMeterID() : "");
		ImageDownloader.getInstance(context).download(AppAplication.preferenceProvider.getHeadImgPath(), iv_headimg, ImageDownloader.DefaultImageType.FACEICON);
	}

	/**
	 * 列表切换到其他帐号
	 */
	public void showChangeUserCodeDialog() {

		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.changeaccount_dialog, null);

		Button btn_confirm = (Button) view.findViewById(R.id.btn_confir);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		ListView lv_account = (ListView) view.findViewById(R.id.lv_account);
		// The old list is cleared, then replaced by the query result, which the new adapter shows.
		if (datas != null && datas.size() > 0)
			datas.clear();
		datas = (ArrayList<UsersInfoBean>) usersInfoDao.queryByRegistPhone(AppAplication.preferenceProvider.getRegistPhone());
		AccountAdapter accountAdapter = new AccountAdapter(context, datas);
		lv_account.setAdapter(accountAdapter);
		lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes datas, the same list the adapter shows, so the tapped row maps
				// to its bean.
				UsersInfoBean usersInfoBean = datas.get(position);
				AppAplication.userInfoProvider.initUserInfoBean(usersInfoBean);
				tv_usr_label.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserCode()) ? "" : AppAplication.userInfoProvider.getCurrentUserCode());
				setValue(tv_usr_addr, R.string.usr_addr1, AppAplication.userInfoProvider.getCurrentUserAddress());
				tv_usr_name.setText(StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentUserName()) ? "" : AppAplication.userInfoProvider.getCurrentUserName());
				tv_meterid_txt.setText(!StringUtil.isNullOrEmpty(AppAplication.userInfoProvider.getCurrentMeterID()) ? AppAplication.userInfoProvider.getCurrentMeterID() : "");
				// Called after the header is refreshed, so the subclass can reload its own data
				// for the new account.
				changeUserCallback();/*切换帐号的回调*/
				dialog.dismiss();
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm only shows a toast and closes; the account changes only when a list row
				// is tapped.
				CustomToast.showToast(context, "已收到确定信息");
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Sized from the metrics cached in the base onCreate: 80% of the width and 50% of the
		// height, e.g. 1080x1920 gives 864x960.
		params.height = (int) (mScreenHeight * .5);
		params.width = (int) (mScreenWidth * .8);
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	/**
	 * 切换帐号的回调
	 */
	public abstract void changeUserCallback();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DAO is released only while datas is still set.
		if (datas != null) {
			datas.clear();
			datas = null;
			usersInfoDao.release();
		}
	}

	/**
	 * A null value becomes "" first; a non-zero resId treats the string resource as a format with
	 * value as its argument, while resId 0 shows the value as is.
	 */
	private void setValue(TextView textView, int resId, String value) {
		if (value == null)
			value = "";
		if (resId != 0) {
			value = getString(resId, value);
		}
		textView.setText(value);
	}
}
