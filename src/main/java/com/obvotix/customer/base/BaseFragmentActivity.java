/*
 * Base activity that screens extend: onCreate registers it with AppManager, builds a loading
 * dialog and caches the screen size and density. A shared Handler turns Common message codes into
 * dialog and toast actions, then passes every message on to the subclass's handlerMsg. When the
 * preference provider asks for validation, each touch restarts a delayed REDIRECT_LOGIN_ACTIVITY
 * message. If that message fires, a password dialog blocks the screen until the stored password is
 * typed. onPause drops the pending message, so the timeout only counts while the activity is in
 * front.
 */
package com.obvotix.customer.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.AppManager;
import com.obvotix.customer.R;
import com.obvotix.customer.ui.MainActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.ui.view.ProgressLoadingDialog;
import com.obvotix.customer.ui.view.SystemBarTintManager;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	protected Context context;
	/**
	 * Time of the last back press on MainActivity, read by finishMainActivity; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long mExitTime;// 记录退出时间
	protected DisplayMetrics metric;//获取屏幕宽高
	protected int mScreenWidth, mScreenHeight;
	protected float mDensity;
	/**
	 * Built lazily the first time the login timeout fires and reused afterwards, so its view and
	 * listener are created once.
	 */
	protected Dialog validatePassWordDialog;		/*重新登入密码认证*/

	protected ProgressLoadingDialog mLoadingDialog;
	// 公共头部标题栏
	protected ImageView common_title_left;
	protected TextView common_title_right, common_title_middle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		AppManager.getAppManager().addActivity(this);
		// One loading dialog per activity, shown and hidden through the handler's SHOWPROGRESS and
		// HIDEPROGRESS codes; outside touches cannot close it while a request runs.
		mLoadingDialog = new ProgressLoadingDialog(context, R.style.Translucent_NoTitle, R.layout.common_progreesbar, "请求提交中");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		//获取宽高
		metric = new DisplayMetrics();
		// Read once in onCreate, so mScreenWidth and mScreenHeight are pixel sizes at creation
		// time, and mDensity is pixels per dp (2.0 means 1dp = 2px).
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		mDensity = metric.density;
	}

	/**
	 * Not called from this class, so a subclass has to call it itself once its layout is set.
	 */
	protected abstract void initViews();

	/**
	 * Clears the window title and tints the status bar with a solid colour;
	 * initStatusBarUnDrawableTint does the same with a drawable instead.
	 */
	protected void initStatusBarTint() {
		this.setTitle("");
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// set a custom tint color for the status bar
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.sunmtercolor));

	}

	protected void initStatusBarUnDrawableTint() {
		this.setTitle("");
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		// set a custom tint drawable for the status bar
		tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.main_top_bg));
	}

	/**
	 * Needs a layout that holds common_title_left and common_title_right; their clicks go to
	 * onClick, where left closes the activity and right calls clickRight.
	 */
	protected void initTitle() {

		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_right = (TextView) findViewById(R.id.common_title_right);
		common_title_left.setOnClickListener(this);
		common_title_right.setOnClickListener(this);
	}

	/**
	 * The middle and right views are only made visible when their text is non-empty; otherwise
	 * they keep the visibility set in the layout.
	 */
	protected void initTitle(String leftStr, String title, String rightStr) {
		common_title_left = (ImageView) findViewById(R.id.common_title_left);
		common_title_right = (TextView) findViewById(R.id.common_title_right);
		common_title_middle = (TextView) findViewById(R.id.common_title_middle);
		if (!StringUtil.isNullOrEmpty(rightStr)) {
			common_title_right.setVisibility(View.VISIBLE);
			common_title_right.setText(rightStr);
		}
		if (!StringUtil.isNullOrEmpty(title)) {
			common_title_middle.setVisibility(View.VISIBLE);
			common_title_middle.setText(title);
		}
		common_title_left.setOnClickListener(this);
		common_title_right.setOnClickListener(this);
	}

	/**
	 * 自定义
	 * @param msg
	 */
	protected void showCustomToast(String msg) {
		View toastRoot = LayoutInflater.from(this).inflate(R.layout.common_toast, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(msg);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	/**
	 * Default for a right title click does nothing; subclasses override it to act on that button.
	 */
	public void clickRight(View v) {

	}

	protected void hideInputWindow(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if ((imm == null) || (v == null))
			return;
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Returns true when the touch lies outside the EditText's window bounds, meaning the keyboard
	 * may be hidden; a null or non-EditText view gives false. Example: left=100, top=200, size
	 * 300x80 gives right=400, bottom=280; a touch at (50,250) returns true and one at (150,250)
	 * returns false. The comparisons are strict, so a touch exactly on an edge counts as outside.
	 */
	protected boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > (float) left) || !(event.getX() < (float) right)
					|| !(event.getY() > (float) top) || !(event.getY() < (float) bottom);
		}
		return false;
	}

	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void startActivity(String action) {
		startActivity(action, null);
	}

	/**
	 * Builds an implicit intent from the action string; a null bundle means the intent has no
	 * extras.
	 */
	protected void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the two title-bar ids are handled; a subclass that overrides onClick must call
		// super for the title buttons to keep working.
		switch (v.getId()) {
			case R.id.common_title_left:
				AppManager.getAppManager().finishActivity(this);
				break;
			case R.id.common_title_right:
				clickRight(v);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On MainActivity the back key is consumed for the double-press check; other activities
		// are finished through AppManager and the event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (context instanceof MainActivity) {
				finishMainActivity();
				return true;
			} else
				AppManager.getAppManager().finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void finishMainActivity() {
		// Example: first press at t with mExitTime 0 shows the hint and stores t; a press at
		// t+1500 is within 2000 ms and exits the app; a press at t+2500 shows the hint again and
		// restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			CustomToast.showToast(context, "再按一次退出程序");
			mExitTime = System.currentTimeMillis();
		} else {
			AppManager.getAppManager().AppExit(context);
		}
	}

	/**
	 * Created when the activity is constructed, so its messages run on the UI thread, where the
	 * dialogs and toasts can be touched.
	 */
	protected final android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Common.SHOWPROGRESS:
					if (msg.obj != null)
						mLoadingDialog.setText(msg.obj.toString());
					else
						mLoadingDialog.setText("请求提交中...");
					if ((mLoadingDialog != null) && !mLoadingDialog.isShowing())
						mLoadingDialog.show();
					break;
				case Common.HIDEPROGRESS:
					if ((mLoadingDialog != null) && mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
					break;
				// ERROR and SUCCESS both toast the text of msg.obj; a null obj shows nothing.
				case Common.ERROR:
					if (msg.obj != null)
						CustomToast.showToast(context, "" + msg.obj);
					break;
				case Common.SUCCESS:
					if (msg.obj != null) {
						CustomToast.showToast(context, "" + msg.obj);
					}
					break;
				case Common.REDIRECT_LOGIN_ACTIVITY:				/*重新登入密码认证*/
					validatePassWordDialog();
					break;
			}
			// Runs for every message, including the codes handled above, so subclasses see them
			// too.
			handlerMsg(msg);
		}
	};

	protected abstract void handlerMsg(Message msg);


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Logger.d("dispatchTouchEvent", "触摸执行");
		// Only rescheduled when validation is enabled; each touch event, including moves, pushes
		// the timeout back.
		if (AppAplication.preferenceProvider.getNeedValidate()) {
			resetTimer();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 验证密码重新登入的时间计时
	 */
	public void resetTimer() {
		// Removing first keeps at most one pending timeout; the delay is minutes × 60 × 1000, so a
		// setting of 5 gives 300000 ms.
		this.handler.removeMessages(Common.REDIRECT_LOGIN_ACTIVITY);
		this.handler.sendMessageDelayed(this.handler.obtainMessage(Common.REDIRECT_LOGIN_ACTIVITY), AppAplication.preferenceProvider.getValidateLoginTime().intValue() * 60 * 1000);
	}


	/**
	 * 重新登入密码认证对话框
	 */
	public void validatePassWordDialog() {
		if (validatePassWordDialog == null) {
			validatePassWordDialog = new Dialog(context, R.style.common_dialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.builder_validatepasss_dialog, null);
			final EditText et_data = (EditText) view.findViewById(R.id.et_data);
			et_data.setText("");
			Button btn_confirm = (Button) view.findViewById(R.id.btn_confir);
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A match closes the dialog and restarts the timer; a mismatch only shows a
					// toast and leaves the dialog open.
					if (et_data.getText().toString().equals(AppAplication.preferenceProvider.getPassWord())) {
						validatePassWordDialog.dismiss();
						resetTimer();
					} else
						CustomToast.showToast(context, "密码输入不正确");
				}
			});

			validatePassWordDialog.setContentView(view);
			// Back cannot close it, so only the correct password dismisses it.
			validatePassWordDialog.setCancelable(false);         // 设置Dialog不可取消
		}
		validatePassWordDialog.show();
	}


	/**
	 * 判断当前应用是否在前台
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the top activity of the first task returned and gives true when its
		// package matches this app.
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(5);

		if ((tasksInfo != null) && (tasksInfo.size() > 0)) {
			ComponentName top = tasksInfo.get(0).topActivity;
			if (top != null) {
				String topPackageName = top.getPackageName();
				if (!StringUtil.isNullOrEmpty(topPackageName)) {
					if (topPackageName.equals(context.getPackageName())) {
						return true;
					}
				}
			}

		}
		return false;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Cancels the pending timeout while the activity is not in front; the next touch after it
		// resumes schedules a new one.
		handler.removeMessages(Common.REDIRECT_LOGIN_ACTIVITY);
		super.onPause();
	}
}
