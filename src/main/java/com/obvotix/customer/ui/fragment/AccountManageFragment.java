/*
 * Lists the pay accounts stored locally for the registered phone, and lets the user unbind them or
 * go on to bind a new one. Loading and unbinding run on background threads that post results
 * through the inherited handler. handlerMsg then changes the datas list that AccountAdapter shares
 * and notifies the adapter. The list reloads whenever the fragment resumes or is shown again.
 * Confirming a delete calls deleteAccount, which unbinds on the server before any local data
 * changes.
 */
package com.obvotix.customer.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseLazyLoadFragment;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.AccountManageActivity;
import com.obvotix.customer.ui.adapter.AccountAdapter;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.ListViewWithoutScroll;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.HttpResponseBean;

import java.util.ArrayList;

public class AccountManageFragment extends BaseLazyLoadFragment implements
		AdapterView.OnItemClickListener, AccountAdapter.OnIvDeleteClickListener {
	private final static String TAG = "AccountManageFragment";
	private View rootView;
	private boolean isPrepared;
	private LinearLayout ll_addnew;
	private ListView lv_account;

	private UsersInfoDao usersInfoDao;
	private ArrayList<UsersInfoBean> datas;
	private AccountAdapter accountAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.v(TAG, "onCreateView ");
		// The view tree is built once and cached in rootView, so the DAO, title and list setup run
		// only on the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_accountmanage, null);
			isPrepared = true;
			lazyLoad();
			usersInfoDao = new UsersInfoDao(context);
			initTitle(rootView, null, "缴费账户管理", "编辑");
			initView();

		}

		// A cached rootView may still be attached to its previous container, and Android will not
		// add a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		initDatas();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 在最前端显示 相当于调用了onResume();
		if (!hidden) {
			initDatas();
		}
	}

	public void initView() {
		ll_addnew = (LinearLayout) rootView.findViewById(R.id.ll_addnew);
		lv_account = (ListViewWithoutScroll) rootView
				.findViewById(R.id.lv_account);
		ll_addnew.setOnClickListener(this);
		// datas is created once and never reassigned; the adapter keeps this same list object, so
		// later loads must change it in place.
		if (datas == null) {
			datas = new ArrayList<UsersInfoBean>();
		}
		accountAdapter = new AccountAdapter(context, datas);
		accountAdapter.setListener(this);
		lv_account.setAdapter(accountAdapter);
		lv_account.setOnItemClickListener(this);
	}

	public void initDatas() {
		// The DAO query runs off the calling thread; progress show and hide messages are posted
		// around it, and the result is sent with what 123137.
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
				ArrayList<UsersInfoBean> list = (ArrayList<UsersInfoBean>) usersInfoDao
						.queryByRegistPhone(AppAplication.preferenceProvider
								.getRegistPhone());
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				handler.obtainMessage(123137, list).sendToTarget();
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {

		// 账户列表加载完成
		case 123137:
			if (msg.obj != null) {
				ArrayList<UsersInfoBean> list = (ArrayList<UsersInfoBean>) msg.obj;
				// clear followed by addAll keeps the list object the adapter holds; a null result
				// keeps the old rows but still notifies the adapter.
				datas.clear();
				datas.addAll(list);
			}
			accountAdapter.notifyDataSetChanged();
			break;
		// 解绑成功，从列表中移除
		case Common.LOAD_DATA_COMPLETE:
			if (msg.obj != null) {
				// pos is the index captured when the dialog opened; remove(int) throws for an
				// index outside the list, which is caught and logged, and the adapter is still
				// notified.
				int pos = (Integer) msg.obj;
				try {
					datas.remove(pos);
				} catch (Exception e) {
					e.printStackTrace();
				}
				accountAdapter.notifyDataSetChanged();
			}
			break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the DAO created in onCreateView.
		usersInfoDao.release();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

	}

	/**
	 * Unbinds on the server first (uploadAccount with 2). The current user, local row and list
	 * change only when the result is 1. HIDEPROGRESS is sent on every path via finally.
	 */
	public void deleteAccount(final UsersInfoBean bean, final int pos) {
		handler.obtainMessage(Common.SHOWPROGRESS, "正在解除绑定缴费账户，请稍后...").sendToTarget();
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					HttpResponseBean result = AppAplication.xhrLogicProvider
							.uploadAccount(bean.getUserCode(), 2);
					if (result != null && result.getResult() == 1) {

						// 判断此账户是否已经选为默认
						if (bean.getUserCode()
								.equals(AppAplication.userInfoProvider
										.getCurrentUserCode())) {

							// If the unbound account is the current one, the current user
							// selection is cleared as well.
							AppAplication.userInfoProvider.clearCurrentUser();
						}
						usersInfoDao.deleteByUserCode(
								AppAplication.preferenceProvider
										.getRegistPhone(), bean.getUserCode());
						// The row removal is posted before the success message.
						handler.obtainMessage(Common.LOAD_DATA_COMPLETE,
								pos).sendToTarget();
						handler.obtainMessage(Common.ERROR, "解除绑定缴费账户成功")
								.sendToTarget();
					} else {
						handler.obtainMessage(Common.ERROR, "解除绑定缴费账户失败")
								.sendToTarget();
					}

				} catch (Exception e) {

					e.printStackTrace();
					handler.obtainMessage(Common.ERROR, "解除绑定缴费账户失败")
							.sendToTarget();
				} finally {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}

			}
		}).start();
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && isVisible) {
			initDatas();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_left:
			getActivity().finish();
			break;
		case R.id.common_title_right:
			// Delete mode is kept only in the button text: the text "编辑" switches to delete mode
			// and shows "取消", and any other text switches back.
			boolean isShownDelete = false;
			if (common_title_right.getText().equals("编辑")) {
				common_title_right.setText("取消");
				isShownDelete = true;
			} else {
				common_title_right.setText("编辑");
				isShownDelete = false;
			}

			accountAdapter.setIsShownDelete(isShownDelete);
			accountAdapter.notifyDataSetChanged();
			break;
		case R.id.ll_addnew:
			// 判断绑定账户个数
			long count = usersInfoDao
					.queryByRegistPhoneCount(AppAplication.preferenceProvider
							.getRegistPhone());
			// At most five accounts per registered phone: with 4 stored the add screen opens, and
			// with 5 a toast is shown instead.
			if (count < 5) {
				((AccountManageActivity) getActivity()).toAddAccountFragment();
			}else {
				CustomToast.showToast(context, "您已经达到最大绑定用户个数");
			}
			
			break;
		}

	}

	@Override
	public void onIvDeleteClick(int pos) {
		showClearUserInfoDialog(pos);
	}

	public void showClearUserInfoDialog(final int pos) {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.common_alert_dialog_twobtn, null);
		// 显示缴费账户信息
		TextView tv_value = (TextView) LayoutInflater.from(context).inflate(
				R.layout.item_dialog_show_text, null);
		LinearLayout ll_addview = (LinearLayout) dialogView
				.findViewById(R.id.ll_addview);
		ll_addview.addView(tv_value);
		// The prompt names the account by user name, or by meter address when the name is null.
		tv_value.setText("确认解除绑定:"
				+ (datas.get(pos).getUserName() == null ? datas.get(pos)
						.getMeterAddr() : datas.get(pos).getUserName()) + "？");
		TextView dialog_title = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		dialog_title.setText("解除账户绑定");
		Button btn_confir = (Button) dialogView.findViewById(R.id.btn_confir);
		btn_confir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both the bean and its index are passed on; the bean drives the server call and
				// the index is later used to remove the row.
				deleteAccount(datas.get(pos), pos);
				dialog.dismiss();
			}
		});
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.show();
	}
}
