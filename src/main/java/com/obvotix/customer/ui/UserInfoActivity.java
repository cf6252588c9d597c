/*
 * Account settings screen that shows the stored phone number, user name and head image, and lets
 * the user rename, change the password, replace the head image or log out. A rename comes back
 * through onActivityResult under CHANGE_USER_NAME. A new head image comes either from the camera,
 * whose output path photo keeps in the path field for the TAKE_PICTURE result, or from
 * PicActivity, after which onNewIntent with resultReturn starts the upload. Both update methods
 * call the server on a worker thread and post SUCCESS, and handlerMsg then reloads the name and
 * image. Image choices share the static Bimp lists, and logging out clears stored data before
 * CLEAR_USER_INFO opens LoginActivity.
 */
package com.obvotix.customer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.customer.AppAplication;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.db.MyDBHelper;
import com.obvotix.customer.ui.view.CircularImageView;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.FileUtil;
import com.obvotix.customer.utils.ImageDownloader;
import com.obvotix.customer.utils.ImageUtil;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;
import com.obvotix.customer.utils.Tools;
import com.obvotix.customer.view.selectpic.Bimp;
import com.obvotix.customer.view.selectpic.FileUtils;
import com.obvotix.customer.view.selectpic.PicActivity;

import java.io.File;

public class UserInfoActivity extends BaseFragmentActivity {

	private static final String TAG = "UserInfoActivity";

	private RelativeLayout rl_changepassword, rl_layout_nickname, rl_layout_exit_account;

	private TextView tv_user_nickname, tv_registphone;

	private CircularImageView iv_headimg;

	/**
	 * CHANGE_USER_NAME and TAKE_PICTURE are request codes matched in onActivityResult;
	 * CLEAR_USER_INFO is a handler message code and is never a request code.
	 */
	private static final int CHANGE_USER_NAME = 556;
	private static final int TAKE_PICTURE = 899;

	private static final int CLEAR_USER_INFO = 559;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		initStatusBarTint();
		Logger.d(TAG, "initStatusBarTint() called");
		initViews();
		Logger.d(TAG, "initView() called");
		initTitle(null, "个人账号管理", null);
		Logger.d(TAG, "initTitle() called");
	}

	@Override
	protected void initViews() {

		rl_changepassword = (RelativeLayout) findViewById(R.id.rl_changepassword);

		rl_layout_nickname = (RelativeLayout) findViewById(R.id.rl_layout_nickname);

		rl_layout_exit_account = (RelativeLayout) findViewById(R.id.rl_layout_exit_account);

		iv_headimg = (CircularImageView) findViewById(R.id.iv_headimg);

		tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);

		tv_registphone = (TextView) findViewById(R.id.tv_registphone);

		rl_layout_nickname.setOnClickListener(this);

		iv_headimg.setOnClickListener(this);

		rl_layout_exit_account.setOnClickListener(this);

		rl_changepassword.setOnClickListener(this);

		// The views are filled from stored preferences here; after that, only the SUCCESS case in
		// handlerMsg refreshes them.
		tv_registphone.setText(AppAplication.preferenceProvider.getRegistPhone());
		tv_user_nickname.setText(AppAplication.preferenceProvider.getRegistName());
		ImageDownloader.getInstance(context).download(AppAplication.preferenceProvider.getHeadImgPath(), iv_headimg, ImageDownloader.DefaultImageType.FACEICON);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		setIntent(intent);
		// A relaunch carrying resultReturn=true starts the head-image upload from whatever
		// Bimp.selectedPaths holds.
		boolean resultReturn = intent.getBooleanExtra("resultReturn", false);
		if (resultReturn) {

			excuteRegistHeadImgUpdate();
		}
	}

	/**
	 * Set by photo to the camera output file and read back in the TAKE_PICTURE case; the image
	 * itself is never taken from the result intent.
	 */
	String path = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, "onActivityResult called. requestCode=" + requestCode + ", resultCode=" + resultCode);
		// Any result other than RESULT_OK, such as a cancelled camera or editor, falls through
		// with no action.
		if (resultCode == RESULT_OK)
			switch (requestCode) {

				case CHANGE_USER_NAME:
					try {
						String userName = data.getStringExtra("resultWrite");
						// A null or empty name is dropped with no server call and no message.
						if (!StringUtil.isNullOrEmpty(userName)) {
							excuteRegistNameUpdate(userName);
						}
					} catch (Exception e) {
						CustomToast.showToast(context, "设置失败");
					}
					break;
				case TAKE_PICTURE:
					try {
						// Bimp is reset before the camera file is added, and
						// excuteRegistHeadImgUpdate then reads the entry at Bimp.selectedIndex
						// from that list.
						Bimp.destroyBimp();
						Bimp.selectedPaths.add(path);
						Logger.d("TAKE_PICTURE", path);
						excuteRegistHeadImgUpdate();
					} catch (Exception e) {
						try {
							e.printStackTrace();
						} catch (Exception e2) {
							CustomToast.showToast(context, "设置失败");
						}
					}
					break;
				default:
					break;
			}
	}

	/**
	 * Runs off the main thread. The name is saved locally only when the server accepts it, and
	 * SUCCESS then refreshes the shown name and image.
	 */
	public void excuteRegistNameUpdate(final String userName) {

		handler.sendEmptyMessage(Common.SHOWPROGRESS);
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					boolean regist = AppAplication.xhrLogicProvider.getRegistInfo(userName, "", "", 1);
					if (regist) {

						AppAplication.preferenceProvider.setRegistName(userName);
						handler.obtainMessage(Common.SUCCESS, "用户名修改成功").sendToTarget();
					} else {

						handler.obtainMessage(Common.ERROR, "用户名修改失败").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(Common.ERROR, "用户名修改失败").sendToTarget();
				} finally {
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}
			}
		}).start();
	}

	public void excuteRegistHeadImgUpdate() {

		handler.sendEmptyMessage(Common.SHOWPROGRESS);

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// Reads the entry at Bimp.selectedIndex. An empty or short list throws here,
					// which ends up as the failure message.
					String pathTemp = Bimp.selectedPaths.get(Bimp.selectedIndex);
					Bitmap bitmap = Bimp.revisionImageSize(pathTemp);
					// For example, "/tmp/dir/123.jpg" gives "123.jpg". A path with no slash gives
					// the whole string, because lastIndexOf returns -1 and the substring starts at
					// 0.
					String name = pathTemp.substring(pathTemp.lastIndexOf("/") + 1);
					if (Common.debug) {

						FileUtils.saveBitmap(bitmap, name);
					}
					// The resized bitmap is sent as bytes rendered in hex text, along with the
					// file name, in the same request.
					String byte2HexStr = Tools.parseByte2HexStr(ImageUtil.bitmap2Bytes(bitmap));
					Logger.d(TAG, byte2HexStr);
					boolean regist = AppAplication.xhrLogicProvider.getRegistInfo("", name, byte2HexStr, 1);
					if (regist) {

						// After a successful upload a second call with type 2 is made; its result
						// is ignored and SUCCESS is posted anyway.
						AppAplication.xhrLogicProvider.getRegistInfo("", "", "", 2);
						handler.obtainMessage(Common.SUCCESS, "头像修改成功").sendToTarget();
					} else {
						handler.obtainMessage(Common.ERROR, "头像修改失败").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(Common.ERROR, "头像修改失败").sendToTarget();
				} finally {
					// In finally, so HIDEPROGRESS follows every outcome.
					handler.sendEmptyMessage(Common.HIDEPROGRESS);
				}
			}
		}).start();
	}

	@Override
	protected void handlerMsg(Message msg) {

		switch (msg.what) {

			case CLEAR_USER_INFO:
				Intent intentClearUser= new Intent(context, LoginActivity.class);
				// CLEAR_TASK together with NEW_TASK drops the existing back stack, so Back from
				// the login screen cannot return to this account screen.
				intentClearUser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentClearUser);
				finish();
				break;
			// Both the rename and the image upload post SUCCESS, so either success reloads both
			// the name and the head image.
			case Common.SUCCESS: {

				tv_user_nickname.setText(AppAplication.preferenceProvider.getRegistName());

				ImageDownloader.getInstance(context).download(AppAplication.preferenceProvider.getHeadImgPath(), iv_headimg, ImageDownloader.DefaultImageType.FACEICON);
				break;
			}
		}
	}

	/**
	 * 前往不同的activity
	 */
	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {

			case R.id.rl_changepassword: {

				Intent intent = new Intent(context, FindPassWordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("findType", 1);
				startActivity(intent);
				break;
			}
			case R.id.rl_layout_nickname: {

				Intent intent = new Intent(context, CommonWriteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("showData", AppAplication.preferenceProvider.getRegistName());
				bundle.putString("title", "用户名");
				bundle.putString("alert", "必填项，最多20个字符");
				// The editor gets the current name, a 20-character limit and type 1. The new value
				// is read back from resultWrite when the result arrives under CHANGE_USER_NAME.
				bundle.putInt("maxLen", 20);
				bundle.putInt("inputType", 1);
				bundle.putInt("type", 1);
				intent.putExtra("bundleData", bundle);
				startActivityForResult(intent, CHANGE_USER_NAME);
				break;
			}
			case R.id.iv_headimg:
				new PopupWindows(this, iv_headimg);
				break;
			case R.id.rl_layout_exit_account:
				showClearUserInfoDialog();
				break;
		}
	}

	/**
	 * 退出帐号
	 */
	public void showClearUserInfoDialog() {
		final Dialog dialog = new Dialog(context, R.style.common_dialog);

		View dialogView = LayoutInflater.from(context).inflate(R.layout.common_alert_dialog_twobtn, null);


		TextView tv_context = (TextView) LayoutInflater.from(context).inflate(R.layout.item_dialog_show_text, null);

		((LinearLayout)dialogView.findViewById(R.id.ll_addview)).addView(tv_context);

		tv_context.setText("确认退出？");
		((TextView) dialogView.findViewById(R.id.dialog_title)).setText("退出帐号");

		((Button) dialogView.findViewById(R.id.btn_confir)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The toast shows at once. The preferences, the current user and the database
				// tables are cleared on a worker thread, and only then is CLEAR_USER_INFO posted.
				CustomToast.showToast(context, "正在重置登录信息，请稍候...");

				new Thread(new Runnable() {
					@Override
					public void run() {
					AppAplication.preferenceProvider.clearProvider();
					AppAplication.userInfoProvider.clearCurrentUser();
					MyDBHelper.getInstance(context).clearTables();
					handler.sendEmptyMessage(CLEAR_USER_INFO);
				}}).start();

				// The dialog closes straight away, without waiting for the clearing thread to
				// finish.
				dialog.dismiss();
			}
		});

		((Button) dialogView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(dialogView);
		dialog.show();
	}

	public void photo() {

		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Named by the current time in milliseconds in the TEMP storage directory; a time of 1000
		// ms gives 1000.jpg.
		File imageFile = new File(FileUtil.getLocalStorageDir(null, FileUtil.LocalDirType.TEMP), String.valueOf(System.currentTimeMillis()) + ".jpg");
		Uri imageUri = Uri.fromFile(imageFile);
		path = imageFile.getPath();
		openCameraIntent.putExtra("orientation", 0);
		// EXTRA_OUTPUT makes the camera write the image to this file, which is why the
		// TAKE_PICTURE case reads path instead of the returned intent.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Clears the shared Bimp selection when this screen is destroyed, so its paths do not
		// carry over.
		Bimp.destroyBimp();
	}

	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.view_selectpic_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.selectpic_fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.selectpic_push_bottom_in));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A non-null background together with outside-touchable lets a touch outside the
			// content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The constructor shows the popup itself, so creating the object in onClick is all it
			// takes to open it.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Bimp is reset before the camera starts, and the TAKE_PICTURE case resets it
					// again before adding the new file.
					Bimp.destroyBimp();
					photo();
					dismiss();
				}
			});

			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bimp.destroyBimp();

					// Started without a request code, so no onActivityResult case handles this
					// choice; the upload for it starts in onNewIntent when resultReturn is set.
					Intent intent = new Intent(UserInfoActivity.this, PicActivity.class);
					startActivity(intent);
					dismiss();
				}
			});

			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bimp.destroyBimp();
					dismiss();
				}
			});
		}
	}
}
