/*
 * Final step of the password reset. It reads the phone and the RandomStr token that
 * FindQuestionFragment put in its arguments, checks the new password and its confirmation, and
 * calls resetPassword on a worker thread. On success handlerMsg shows a toast and calls
 * setDataLoadFirst(true). It then starts LoginActivity in a new, cleared task and finishes the
 * host activity.
 */
package com.obvotix.customer.ui.fragment;

import android.content.Intent;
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
import com.obvotix.customer.ui.LoginActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

public class FindResetFragment extends BaseLazyLoadFragment{
	private static final String TAG = "FindResetFragment";
	private View rootView;
	private Button bt_submit;
	private EditText et_password;
	private EditText et_password_confirm;
	/**
	 * Used only by initUsersInfo to create or update user records.
	 */
	private UsersInfoDao usersInfoDao;
	private boolean isPrepared;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.v(TAG, "onCreateView ");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_findreset, null);
			isPrepared = true;  
			lazyLoad(); 
			usersInfoDao = new UsersInfoDao(context);
			initView();
			initTitle(rootView,null, "重置密码", null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initView() {
		et_password = (EditText) rootView.findViewById(R.id.et_password);	
		et_password_confirm = (EditText) rootView.findViewById(R.id.et_password_confirm);	
		bt_submit = (Button) rootView.findViewById(R.id.bt_submit);	
		bt_submit.setOnClickListener(this);
	}
	
	public void excuteResetPassWord(final String phone,final String randomStr,final String newPassWord) {
		new Thread(new Runnable() {
			@Override public void run() {
				// Runs off the main thread. A true result posts LOAD_DATA_COMPLETE, and anything else
				// posts ERROR with the failure text.
				boolean reset = 
						AppAplication.xhrLogicProvider.resetPassword(phone, randomStr, newPassWord);
				if (reset) {
					handler.obtainMessage(Common.LOAD_DATA_COMPLETE).sendToTarget();
				} else {
					handler.obtainMessage(Common.ERROR, "设置密码失败").sendToTarget();
				}// end if
			}// end run
		}).start();
	}
	
	/**
	 * A null or empty list writes nothing; otherwise each bean goes through createOrUpdate in list
	 * order.
	 */
	public void initUsersInfo(ArrayList<UsersInfoBean> userBeans){
		if (userBeans != null && userBeans.size() >0){
			for ( UsersInfoBean user:userBeans){
				usersInfoDao.createOrUpdate(user);
			}
		}
	}

	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case Common.LOAD_DATA_COMPLETE:
			CustomToast.showToast(context, "设置密码成功，请重新登录");
			AppAplication.preferenceProvider.setDataLoadFirst(true);
			Intent intent = new Intent(context, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK removes the existing activities, so Back from the
			// login screen does not return to the recovery screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getActivity().startActivity(intent);
			getActivity().finish();
			break;
		}
	}
	
	@Override
	protected void lazyLoad() {
		if (!isPrepared || isVisible) 
			return;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			String password = "";
			String password_confirm = "";
			try {
				password = et_password.getText().toString();
				password_confirm = et_password_confirm.getText().toString();
				// Missing keys default to "", which the next check rejects. If no arguments bundle
				// was set, getArguments() returns null and the call throws, which the catch below
				// turns into the same failure toast.
				String phone = getArguments().getString("Phone", "");
				String randomStr = getArguments().getString("RandomStr", "");
				if (StringUtil.isNullOrEmpty(phone) || StringUtil.isNullOrEmpty(randomStr)){
					CustomToast.showToast(context, "重置密码失败，请联系管理员");
					return;
				}
				// The password must be non-empty, equal the confirmation, pass validateAZInt and
				// have at least 6 characters. For example, a 5-character value that passes
				// validateAZInt gets the length toast.
				if (StringUtil.isNullOrEmpty(password)){
					CustomToast.showToast(context, "请输入密码");
					return ;
				}
				if (!password.equals(password_confirm)){
					CustomToast.showToast(context, "两次输入密码不一致");
					return ;
				}
				if (!StringUtil.validateAZInt(password)) {
					CustomToast.showToast(context, "密码由字母和数字组成");
					return ;
				}else{
					if (password.length() < 6){
						CustomToast.showToast(context, "请输入6-12位新密码");
						return ;
					}
				}
				
				if(StringUtil.isNullOrEmpty(password_confirm)){
					CustomToast.showToast(context, "请输入确认密码");
					return ;
				}
				
				if(!password.equals(password_confirm)){
					CustomToast.showToast(context, "两次输入密码不一致");
					return ;
				}
				if (!StringUtil.validateAZInt(password_confirm)) {
					CustomToast.showToast(context, "密码由字母和数字组成");
					return ;
				}else{
					if (password_confirm.length() < 6){
						CustomToast.showToast(context, "请输入6-12位新密码");
						return ;
					}
				}
				// Sends the validated password together with the phone and token received from the
				// previous step.
				excuteResetPassWord(phone,randomStr,password);
			} catch (Exception e) {
				CustomToast.showToast(context, "重置密码失败，请联系管理员");
			}
			break ;
		}
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
}
