/*
 * Binds a new pay account by user code. The submit button checks the typed code, and
 * excuteAddAccount sends the bind request on a background thread. After the request, whatever its
 * result, the thread fetches the server's account list and writes each entry to the local
 * database. A result of 1 posts LOAD_DATA_COMPLETE, which shows a success toast and switches the
 * activity back to the account list; any other result, or no response, posts ERROR with a message.
 */
package com.obvotix.customer.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseLazyLoadFragment;
import com.obvotix.customer.bean.UsersInfoBean;
import com.obvotix.customer.db.UsersInfoDao;
import com.obvotix.customer.ui.AccountManageActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.HttpResponseBean;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

public class AddAccountFragment extends BaseLazyLoadFragment {
	private final static String TAG = "AddAccountFragment";
	private EditText et_usercode;
	private Button bt_submit;
	private View rootView;
	private boolean isPrepared;

	private UsersInfoDao usersInfoDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.v(TAG, "onCreateView ");
		// Built once and cached; later calls only detach rootView from a previous parent before
		// returning it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_accountmanageadd,
					null);
			isPrepared = true;
			lazyLoad();
			usersInfoDao = new UsersInfoDao(context);
			initView();
			initTitle(rootView, null, "绑定缴费账户", null);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	public void initView() {
		et_usercode = (EditText) rootView.findViewById(R.id.et_usercode);
		bt_submit = (Button) rootView.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	public void excuteAddAccount(final String usercode) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 绑定并将信息写入数据库
				String code = Common.debug ? "示例小区001" : usercode;

				// Operation 1 is the bind request, while deleteAccount in the account list sends 2
				// to unbind.
				HttpResponseBean result = AppAplication.xhrLogicProvider
						.uploadAccount(code, 1);

				// The account list is fetched and saved even when binding failed, so local rows
				// are refreshed from the server either way.
				ArrayList<UsersInfoBean> list = AppAplication.xhrLogicProvider
						.getAccountList();

				if (list != null && list.size() > 0) {
					initUsersInfo(list);
				}

				if (result != null && result.getResult() == 1) {
					handler.obtainMessage(Common.LOAD_DATA_COMPLETE).sendToTarget();
				} else {

					// A null response gets a fixed fallback text, and a non-null failed response
					// shows the server's own message.
					handler.obtainMessage(Common.ERROR,
							result != null ? result.getMsg() : "用户编号不存在")
							.sendToTarget();
				}
			}
		}).start();

	}

	/**
	 * 将账户列表保存至数据库
	 */
	public void initUsersInfo(ArrayList<UsersInfoBean> list) {
		// Each entry goes through createOrUpdate one at a time; a null or empty list writes
		// nothing.
		if (list != null && list.size() > 0) {
			for (UsersInfoBean usersInfoBean : list) {
				usersInfoDao.createOrUpdate(usersInfoBean);
			}

		}
	}

	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {

		// 绑定成功
		case Common.LOAD_DATA_COMPLETE:
			CustomToast.showToast(context, "绑定成功!");
			((AccountManageActivity)getActivity()).toAccountManagerFragment();
			break;

		}
	}

	@Override
	protected void lazyLoad() {
		if (isPrepared && !isVisible) {
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			// 提交
			String usercode = et_usercode.getText().toString();
			// Null or empty input only shows a toast and returns, so no request thread is started.
			if (StringUtil.isNullOrEmpty(usercode)) {
				CustomToast.showToast(context, "请输入用户编号");
				return;
			}
			excuteAddAccount(usercode);
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
