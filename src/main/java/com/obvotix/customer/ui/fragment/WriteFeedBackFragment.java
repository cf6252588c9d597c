/*
 * Collects a feedback message and sends it to the server. The type choices come from the fragment
 * arguments, so spinner positions line up with list entries. onClick validates the input, builds a
 * FeedBackBean and starts excuteUploadFeedBack, which reports back through the inherited handler.
 * handlerMsg then clears the text on success and re-enables the submit button once the progress
 * dialog is hidden, which happens on every outcome.
 */
package com.obvotix.customer.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragment;
import com.obvotix.customer.bean.FeedBackBean;
import com.obvotix.customer.bean.MultiTypeBean;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.StringUtil;

import java.util.ArrayList;

/**
 * Feedback form of FeedBackActivity: type (the "multiTypes" argument, FeedBackType rows), contact,
 * phone and text, sent with uploadFeedBack on a worker thread.
 */
public class WriteFeedBackFragment extends BaseFragment {
	private static final String FRAGMENT_INDEX = "f_index";

	private View rootView;
	private Spinner sp_feedbacktype;
	private EditText et_contact;
	private EditText et_phone;
	private EditText et_content;
	private Button bt_submit;
	public ArrayList<MultiTypeBean> list;

	public static WriteFeedBackFragment getInstance(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_INDEX, index);
		WriteFeedBackFragment fragment = new WriteFeedBackFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			// Built once per instance and reused, then detached from any old parent before it is
			// returned.
			rootView = inflater.inflate(R.layout.fragment_writefeedback, null);
			initView();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// Spinner item i is the name of list entry i, which lets onClick map the selected position
		// back to a type id. If the argument is absent, list is null and the spinner is empty.
		list = (ArrayList<MultiTypeBean>) getArguments().getSerializable("multiTypes");
		ArrayList<String> names = new ArrayList<String>();
		if (list != null) {
			for (MultiTypeBean bean : list) {
				names.add(bean.getTypeName());
			}
		}
		sp_feedbacktype = (Spinner) rootView.findViewById(R.id.sp_feedbacktype);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_feedbacktype.setAdapter(adapter);
		et_contact = (EditText) rootView.findViewById(R.id.et_contact);
		et_phone = (EditText) rootView.findViewById(R.id.et_phone);
		et_content = (EditText) rootView.findViewById(R.id.et_content);
		bt_submit = (Button) rootView.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			// Checked first because an empty spinner reports position -1, which cannot index the
			// list.
			if (list == null || list.size() == 0) {
				CustomToast.showToast(context, "未获取到反馈类型，请联系管理员");
				return;
			}
			String phone = et_phone.getText().toString();
			// The phone is optional: an empty field passes, but a filled one must pass
			// validateMobile.
			if (!StringUtil.isNullOrEmpty(phone) && !StringUtil.validateMobile(phone)) {
				CustomToast.showToast(context, "请输入正确的手机号");
				return;
			}
			String content = et_content.getText().toString();
			if (StringUtil.isNullOrEmpty(content)) {
				CustomToast.showToast(context, "请输入反馈内容");
				return;
			}
			Integer typeId = list.get(sp_feedbacktype.getSelectedItemPosition()).getTypeId();
			String contact = et_contact.getText().toString();
			// The phone is also the contact way (联系方式).
			excuteUploadFeedBack(new FeedBackBean(contact, phone, phone, content, typeId));
			// Disabled right after sending to block double submits; the HIDEPROGRESS message from
			// the worker's finally block turns it back on.
			bt_submit.setEnabled(false);
			break;
		}
	}

	private void excuteUploadFeedBack(final FeedBackBean feedBackBean) {
		// From here on, every UI change goes through handler messages, because the upload runs off
		// the main thread.
		handler.obtainMessage(Common.SHOWPROGRESS, "正在提交反馈，请稍候").sendToTarget();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean ok = AppAplication.xhrLogicProvider.uploadFeedBack(
							AppAplication.userInfoProvider.getCurrentUserCode(), feedBackBean);
					if (ok) {
						// On success two messages are sent: LOAD_DATA_COMPLETE clears the text in
						// handlerMsg, and the ERROR message carries the success text.
						handler.obtainMessage(Common.LOAD_DATA_COMPLETE).sendToTarget();
						handler.obtainMessage(Common.ERROR, "反馈提交成功").sendToTarget();
					} else {
						handler.obtainMessage(Common.ERROR, "反馈提交失败").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(Common.ERROR, "反馈提交失败").sendToTarget();
				} finally {
					// The finally block sends this on success, failure and exception alike.
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}
			}
		}).start();
	}

	@Override
	protected void handlerMsg(Message msg) {
		// Only these two codes are acted on in this method; SHOWPROGRESS and ERROR are not handled
		// here.
		switch (msg.what) {
		case Common.LOAD_DATA_COMPLETE: // 提交成功，清空内容
			et_content.setText("");
			break;
		case Common.HIDEPROGRESS:
			bt_submit.setEnabled(true);
			break;
		}
	}
}
