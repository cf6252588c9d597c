/*
 * First step of recovering or changing a password. The screen collects a phone number, an optional
 * ID card number, a security question and an answer; the questions are the "RegistType" entries
 * read from MultiTypeDao. On submit the inputs are checked in order, and excuteQuestion sends them
 * on a worker thread. A reply holding RandomStr makes handlerMsg replace this fragment with
 * FindResetFragment, passing it the token and the phone. The title depends on the host activity's
 * "findType" intent extra.
 */
package com.obvotix.customer.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppManager;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseLazyLoadFragment;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.db.MultiTypeDao;
import com.obvotix.customer.ui.FindPassWordActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;
import java.util.Map;

public class FindQuestionFragment extends BaseLazyLoadFragment{
	private static final String TAG = "FindQuestionFragment";
	private View rootView;
	private TextView tv_submit;
	private EditText et_registphone;
	private EditText et_answer;
	private EditText et_identitycard;
	private Spinner sp_question;
	private MultiTypeDao multiTypeDao ;
	private ArrayAdapter<String> adapter ;
	public ArrayList<MultiTypeBean> list ;
	private boolean isPrepared;
	/**
	 * Type id of the chosen question, sent with the request. It stays 1 until the spinner reports
	 * a selection.
	 */
	private int registType = 1;
	private int findType = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.v(TAG, "onCreateView ");
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_findquestion, null);
			multiTypeDao = new MultiTypeDao(context); 
			isPrepared = true;  
			lazyLoad(); 
			initView();
			//0为忘记密码，1为修改密码
			findType = getActivity().getIntent().getIntExtra("findType", 0);
			if(findType==1){
				initTitle(rootView,null, "修改密码", null);
			}else{
				initTitle(rootView,null, "找回密码", null);
			}
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initView() {
		tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		
		et_registphone = (EditText) rootView.findViewById(R.id.et_registphone);
		// Prefilled with the phone stored in preferences.
		et_registphone.setText(AppAplication.preferenceProvider.getRegistPhone());
			
		et_identitycard = (EditText) rootView.findViewById(R.id.et_identitycard);
		et_answer = (EditText) rootView.findViewById(R.id.et_answer);
		sp_question = (Spinner) rootView.findViewById(R.id.sp_question);
		//加载数据库数据
		list = (ArrayList<MultiTypeBean>) multiTypeDao.queryByModelType("RegistType");
		// When the table has no entries the spinner gets no adapter, so no selection fires and
		// registType stays at 1.
		if (list != null && list.size()>0){
			ArrayList<String> typeNames = new ArrayList<String>();
			for (int i=0;i< list.size();i++){
				typeNames.add(list.get(i).getTypeName());
			}
			adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, typeNames);
			sp_question.setAdapter(adapter);
		}
		sp_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions match list indices because typeNames was built in list order.
				registType = list.get(position).getTypeId();
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**
	 * The network call runs off the main thread. Results come back through the handler:
	 * LOAD_DATA_COMPLETE carries RandomStr with the phone in its data, and ERROR carries a message
	 * to show.
	 */
	public void excuteQuestion(final String registphone,final String identitycard,final String answer) {
		new Thread(new Runnable() {
			@Override public void run() {
				Map<String, Object> reply = 
						AppAplication.xhrLogicProvider.findPassWord(registphone, identitycard, registType, answer);
				// A null reply and a reply without RandomStr lead to different error texts: reset
				// failed, or wrong answer.
				if (reply != null ) {
					if (reply.containsKey("RandomStr")){
						Message msg = handler.obtainMessage(Common.LOAD_DATA_COMPLETE, reply.get("RandomStr"));
						msg.getData().putString("Phone", registphone);
						msg.sendToTarget();
					}else{
						handler.obtainMessage(Common.ERROR, "密保答案错误,请重新填写").sendToTarget();	
					}
				} else {
					handler.obtainMessage(Common.ERROR, "密码重置失败").sendToTarget();
				}// end if
			}// end run
		}).start();
	}
	
	@Override
	protected void handlerMsg(Message msg) {
		// Only LOAD_DATA_COMPLETE is handled in this switch.
		switch (msg.what) {
		case Common.LOAD_DATA_COMPLETE:
			// A reply that comes after the screen was left has no activity to go on in.
			if (msg.obj != null && getActivity() != null){
				// The host must be FindPassWordActivity. The phone is the one the answer was
				// checked for, not what the input field holds when the reply arrives.
				FindPassWordActivity  activity = (FindPassWordActivity) getActivity();
				FindResetFragment fragment = new FindResetFragment();
				Bundle bundle = new Bundle();
				// Concatenating with "" turns the token into a String whatever its runtime type
				// is.
				bundle.putString("RandomStr", msg.obj + "");
				bundle.putString("Phone", msg.getData().getString("Phone"));
				fragment.setArguments(bundle);
				// This fragment is swapped for the reset step under the tag "frFragment".
				activity.switchContent(this, fragment,"frFragment");
			}	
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
		case R.id.tv_submit:
			String identitycard = et_identitycard.getText().toString();
			String registphone = et_registphone.getText().toString();
			String answer = et_answer.getText().toString();
			
				// Checks run in order and stop at the first failure with a toast. The phone is
				// required and must pass validateMobile, the ID card is optional, and the answer
				// is required.
				if (StringUtil.isNullOrEmpty(registphone)){
					CustomToast.showToast(context, "请输入手机号");
					return;
				}else{
					if (!StringUtil.validateMobile(registphone)){
						CustomToast.showToast(context, "请输入正确的手机号");
						return;
					}
				}
				// An ID card number is only checked when one is entered; an empty one is sent as
				// an empty string. A non-empty one must pass validateAZInt and be at least 6
				// characters, so a 5-character value is rejected even when it passes
				// validateAZInt.
				if (!StringUtil.isNullOrEmpty(identitycard)){
					if (!StringUtil.validateAZInt(identitycard)){
						CustomToast.showToast(context, "请输入正确的身份证号");
						return;
					}else{
						if (identitycard.length() < 6){
							CustomToast.showToast(context, "身份证号错误,请重新填写");
							return ;
						}
					}
				}
				
				if (StringUtil.isNullOrEmpty(answer)){
					CustomToast.showToast(context, "请输入密保答案");
					return;
				}
			excuteQuestion(registphone,identitycard,answer);
			break ;
		case R.id.common_title_left:
			// The title's back button finishes the whole host activity through AppManager.
			AppManager.getAppManager().finishActivity(getActivity());
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
