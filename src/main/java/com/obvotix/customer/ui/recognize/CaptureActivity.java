package com.obvotix.customer.ui.recognize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Meter reading capture screen. The camera is a device: this is a plain stand-in with a preview
 * area under the ViewfinderView overlay. "拍照" produces a generated picture (white, five digit
 * marks), hands the small copy over in PicIntentData, saves the full one and opens
 * InputNumberActivity with "savaBigPath".
 */
public class CaptureActivity extends BaseFragmentActivity {
	private static final String TAG = "CaptureActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraManager.init(getApplication());
		setContentView(R.layout.activity_capture);
		initViews();
	}

	@Override
	protected void initViews() {
		Button btn_capture = (Button) findViewById(R.id.btn_capture);
		btn_capture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_capture:
			capture();
			break;
		}
	}

	private void capture() {
		Bitmap big = takeStandInPicture();
		try {
			File file = new File(FileUtil.getLocalStorageDir(FileUtil.LocalDirType.CMETER), System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			big.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			PicIntentData.getInstance().setSmallBitmap(Bitmap.createScaledBitmap(big, big.getWidth() / 4, big.getHeight() / 4, true));
			Intent intent = new Intent(context, InputNumberActivity.class);
			intent.putExtra("savaBigPath", file.getPath());
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast(context, "图片保存失败");
		}
	}

	/**
	 * Stand-in for a camera frame: a white 640x240 picture with five digit-like marks.
	 */
	private Bitmap takeStandInPicture() {
		Bitmap bitmap = Bitmap.createBitmap(640, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(120);
		String digits = "64523";
		for (int i = 0; i < digits.length(); i++) {
			canvas.drawText(digits.substring(i, i + 1), 60 + i * 110, 165, paint);
		}
		return bitmap;
	}

	@Override
	protected void handlerMsg(Message msg) {
	}
}
