/*
 * A worker thread walks the folders recursively and posts the finished list to the activity's
 * handler. handlerMsg then copies that list into the one the adapter shows. initViews runs before
 * loadPictures so the adapter exists when the result arrives. A tap records the path in Bimp,
 * returns to UserInfoActivity and closes this screen.
 */
package com.obvotix.customer.view.selectpic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.UserInfoActivity;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Album picker: lists the pictures in the device's Pictures and DCIM folders and the app's
 * picture temp folder. A pick goes into Bimp.selectedPaths and the existing UserInfoActivity
 * receives "resultReturn".
 */
public class PicActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "PicActivity";
	/**
	 * The adapter is built on this very list, so its contents are replaced in place and the field
	 * is never reassigned.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic);
		initViews();
		loadPictures();
	}

	@Override
	protected void initViews() {
		ListView lv_pics = (ListView) findViewById(R.id.lv_pics);
		lv_pics.setEmptyView(findViewById(R.id.tv_pic_empty));
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, paths);
		lv_pics.setAdapter(adapter);
		lv_pics.setOnItemClickListener(this);
	}

	private void loadPictures() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread fills its own list and hands it over in the message. The list
				// the adapter shows is changed only in handlerMsg.
				ArrayList<String> found = new ArrayList<String>();
				collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), found);
				collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), found);
				// The scan order sets the list order: Pictures first, then DCIM, then the temp
				// folder.
				collect(new File(Common.UNPIC_TEMP_PATH), found);
				handler.obtainMessage(Common.LISTVIEW_DATA_COMPLETE, found).sendToTarget();
			}
		}).start();
	}

	private void collect(File dir, ArrayList<String> found) {
		File[] files = dir.listFiles();
		// listFiles returns null for a folder that is missing or unreadable, which ends that
		// branch without error.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are searched to any depth. A file is kept only when its name passes
				// StringUtil.validateIMG.
				collect(file, found);
			} else if (StringUtil.validateIMG(file.getName())) {
				found.add(file.getPath());
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {
		case Common.LISTVIEW_DATA_COMPLETE:
			// Clearing first means a repeated load replaces the entries instead of duplicating
			// them.
			paths.clear();
			paths.addAll((ArrayList<String>) msg.obj);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bimp.selectedPaths.add(paths.get(position));
		// For example, with two paths already picked, the new one lands at index 2.
		Bimp.selectedIndex = Bimp.selectedPaths.size() - 1;
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("resultReturn", true);
		// Together these flags bring an existing UserInfoActivity forward and drop the activities
		// above it, so that instance receives the extra through onNewIntent instead of a new one
		// being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
