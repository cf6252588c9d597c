/*
 * Keeps the pictures for a report as files in one folder and lists their file names. After each
 * camera or album result, refreshList rebuilds picList from the folder, while a delete from the
 * row dialog removes the file and the list entry directly. Adding goes through a dialog: either
 * the camera writes into a fresh file named by timestamp, or the picked image is copied into one.
 * rootView is built once and reused when the view is recreated.
 */
package com.obvotix.customer.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragment;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture page of BugSendActivity: the pictures are files in Common.UNPIC_TEMP_PATH, which the
 * report upload sends. Up to three, taken with the camera or copied from the album; tapping one
 * opens it or deletes it.
 */
public class TakePicFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String FRAGMENT_INDEX = "f_index";
	/**
	 * Request codes that tell onActivityResult which action has returned.
	 */
	private static final int TAKE_PIC = 0x13;
	private static final int SELECT_PIC = 0x14;

	private View rootView;
	private ListView pic_listView;
	private ArrayAdapter<String> picAdapter;
	private List<String> picList = new ArrayList<String>();
	/**
	 * The file path handed to the camera, kept so a cancelled shot's file can be removed when the
	 * result comes back.
	 */
	private String tempPicPath;

	public static TakePicFragment getInstance(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_INDEX, index);
		TakePicFragment fragment = new TakePicFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is inflated once per fragment instance. On later calls it is first detached
		// from its old parent, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_takepic, null);
			initView();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		pic_listView = (ListView) rootView.findViewById(R.id.list_pic);
		// The adapter wraps picList itself, so refreshList and the delete branch change the rows
		// by editing that list and then notifying.
		picAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, picList);
		pic_listView.setAdapter(picAdapter);
		RelativeLayout rl_addpic = (RelativeLayout) rootView.findViewById(R.id.rl_addpic);
		rl_addpic.setOnClickListener(this);
		pic_listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_addpic:
			if (picList.size() < 3) {
				addPic();
			} else {
				CustomToast.showToast(context, "您最多只能添加3张图片");
			}
			break;
		}
	}

	private void addPic() {
		if (!FileUtil.sdCardExist()) {
			showCustomToast("请检查SD卡");
			return;
		}
		new AlertDialog.Builder(mActivity).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, SELECT_PIC);
						}
					}
				}).show();
	}

	private File newPicFile() {
		File dir = new File(Common.UNPIC_TEMP_PATH);
		dir.mkdirs();
		// mkdirs creates the folder on first use and does nothing when it already exists; each
		// file name is the current time in milliseconds plus ".jpg".
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	private void takePhoto() {
		File imageFile = newPicFile();
		tempPicPath = imageFile.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);
		// EXTRA_OUTPUT makes the camera app write the full picture straight into this file, so
		// nothing is read back from the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		startActivityForResult(intent, TAKE_PIC);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PIC && resultCode != Activity.RESULT_OK) {
			// A cancelled shot must not leave a file behind: the upload sends the whole folder.
			new File(tempPicPath).delete();
		}
		if (requestCode == SELECT_PIC && resultCode == Activity.RESULT_OK && data != null) {
			copyPicture(data.getData());
		}
		// Runs for every result, whatever its request code or outcome, so the list always reflects
		// the folder afterwards.
		refreshList();
	}

	private void copyPicture(Uri uri) {
		try {
			InputStream in = mActivity.getContentResolver().openInputStream(uri);
			// Each copy gets its own new file, so picking the same album image twice stores two
			// copies.
			FileOutputStream out = new FileOutputStream(newPicFile());
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast(context, "图片添加失败");
		}
	}

	/**
	 * Rebuilt from the folder, like the audio page.
	 */
	private void refreshList() {
		picList.clear();
		// Only names are kept; onItemClick rebuilds each full path by joining the name to the same
		// folder.
		for (File file : FileUtil.getTargetPathsFile(new File(Common.UNPIC_TEMP_PATH))) {
			picList.add(file.getName());
		}
		picAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The file is resolved when the dialog opens and captured by the listener, so a later
		// refresh does not change which file is acted on.
		final File file = new File(Common.UNPIC_TEMP_PATH + "/" + picList.get(position));
		new AlertDialog.Builder(mActivity).setTitle(picList.get(position))
				.setItems(new String[] { "查看", "删除" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "image/*");
							startActivity(intent);
						} else {
							file.delete();
							// The delete branch edits picList in place instead of rescanning the
							// folder.
							picList.remove(position);
							picAdapter.notifyDataSetChanged();
						}
					}
				}).show();
	}

	@Override
	protected void handlerMsg(Message msg) {
	}
}
