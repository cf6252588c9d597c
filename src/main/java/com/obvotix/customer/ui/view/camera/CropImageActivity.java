/*
 * Shows a picture from a file path and returns it to the caller as JPEG bytes. onCreate reads the
 * extras, decodes the picture at a reduced size, and then wires the two buttons. The crop button
 * cuts a centred square when ui_mode is 1, which is also the value used when that extra is absent.
 */
package com.obvotix.customer.ui.view.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.view.CustomToast;

import java.io.ByteArrayOutputStream;

/**
 * Crop screen: shows extra "image_path"; "裁剪" returns RESULT_OK with the JPEG bytes in extra
 * "data" (ui_mode 1: the central square, otherwise the whole picture).
 */
public class CropImageActivity extends BaseFragmentActivity {
	private static final String TAG = "CropImageActivity";
	/** Longest side of the decoded picture, keeping the returned bytes well under the Intent limit. */
	private static final int MAX_SIDE = 800;
	private Bitmap bitmap;
	private int uiMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		uiMode = getIntent().getIntExtra("ui_mode", 1);
		// bitmap is null when the path cannot be decoded; the crop button checks for this.
		bitmap = decode(getIntent().getStringExtra("image_path"));
		initViews();
	}

	@Override
	protected void initViews() {
		ImageView iv_crop = (ImageView) findViewById(R.id.iv_crop);
		iv_crop.setImageBitmap(bitmap);
		((Button) findViewById(R.id.btn_crop)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_crop_cancel)).setOnClickListener(this);
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longest side fits: a 3000×2000 picture gives 3000, then
		// 1500, then 750, so the sample is 4 and the result is about 750×500. If reading the
		// bounds fails, both sizes are -1 and the loop does not run.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_crop:
			// Shows a toast and keeps the screen open when the picture could not be read.
			if (bitmap == null) {
				CustomToast.showToast(context, "图片读取失败");
				return;
			}
			Bitmap cropped = bitmap;
			if (uiMode == 1) {
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				// Takes a centred square with the shorter side's length: a 750×500 picture gives
				// side 500, starting at x 125 and y 0.
				cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The JPEG is encoded at quality 90.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			setResult(RESULT_OK, new Intent().putExtra("data", bos.toByteArray()));
			finish();
			break;
		case R.id.btn_crop_cancel:
			// Cancel returns no data.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	protected void handlerMsg(Message msg) {
	}
}
