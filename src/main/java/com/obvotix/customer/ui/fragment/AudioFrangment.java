/*
 * Lists the recordings in the Common.UNMIC_TEMP_PATH directory by file name and lets the user add,
 * play or delete them. Adding starts AudioRecordActivity for a result, and an OK result rebuilds
 * the list from the directory. Tapping a row stores its index in clickPosition and opens a popup.
 * The popup's play and delete entries call back into onClick, which builds the file path from that
 * index. The list, the adapter and the popup are fields shared by these callbacks, so popup
 * actions always act on the row tapped last.
 */
package com.obvotix.customer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragment;
import com.obvotix.customer.ui.AudioRecordActivity;
import com.obvotix.customer.ui.view.CustomToast;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.FileUtil;
import com.obvotix.customer.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the names of recordings stored under Common.UNMIC_TEMP_PATH. The user can add up to three
 * recordings, and tapping one opens a popup to play or delete it.
 */
public class AudioFrangment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * Bundle key under which getInstance stores the index passed to it.
	 */
	private static final String FRAGMENT_INDEX = "f_index";
	/**
	 * Request code given to startActivityForResult and matched in onActivityResult to recognise
	 * the recorder's result.
	 */
	private static final int ADD_MIC = 0x12;
	
	private View rootView;
	private ListView audio_listView ;
	private MyAudioAdapter audioAdapter;
	/**
	 * Holds bare file names, not paths; each action rebuilds the path as Common.UNMIC_TEMP_PATH +
	 * "/" + name.
	 */
	private List<String> audioList = new ArrayList<String>();
	private PopupWindow window;
	/**
	 * Set by onItemClick before the popup opens, and read by the play and delete actions.
	 */
	private int clickPosition;
	public static AudioFrangment getInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        AudioFrangment fragment = new AudioFrangment();
        fragment.setArguments(bundle);
        return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so the list and adapter survive
		// view recreation and initView runs only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_audio, null);
			initView();
		}
		// A view can have only one parent, so it is detached from the previous container before
		// being returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	private void initView() {
		audio_listView = (ListView)rootView.findViewById(R.id.list_audio);
		audioAdapter = new MyAudioAdapter();
		audio_listView.setAdapter(audioAdapter);
		RelativeLayout rl_addmic = (RelativeLayout)rootView.findViewById(R.id.rl_addmic);
		// The fragment is the listener for both the add button and the popup entries, and onClick
		// tells them apart by view id.
		rl_addmic.setOnClickListener(this);
		audio_listView.setOnItemClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_pop_speech:// 开始播放
			openFile(new File(Common.UNMIC_TEMP_PATH + "/" +audioList.get(clickPosition) ) );
			dismissWindow();
			break;
		case R.id.rl_addmic:
			// The limit is three: with three names in the list the recorder is not started and a
			// toast is shown instead.
			if (audioList.size()<3){
				addMic();
			}else {
				CustomToast.showToast(context, "您最多只能添加3条录音");
			}
			break;
		case R.id.ll_pop_dislike:// 删除录音
			deleteFile(new File(Common.UNMIC_TEMP_PATH + "/" +audioList.get(clickPosition) ) );
			dismissWindow();
			break;
		}
		
	}
	
	/**
	 * The name at clickPosition is removed whether or not the file still existed, so the row
	 * disappears in both cases.
	 */
	private void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
		audioList.remove(clickPosition);
		audioAdapter.notifyDataSetChanged();
	}

	private void addMic(){
		// The recorder only starts when FileUtil.sdCardExist reports true; otherwise the user is
		// asked to check the SD card.
		if(FileUtil.sdCardExist()){
			Intent intent = new Intent(mActivity,AudioRecordActivity.class);
			startActivityForResult(intent, ADD_MIC);
		}else{
			showCustomToast("请检查SD卡");
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == ADD_MIC){
				// The list is rebuilt from the directory contents rather than appended to. It
				// therefore shows every file there, in the order listFiles returns.
				audioList.clear();
				File f = new File(Common.UNMIC_TEMP_PATH);
				File[] files = f.listFiles();
				if (files.length > 0){
					for (File file:files){
						audioList.add(file.getName());
					}
				}
				audioAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	class MyAudioAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return audioList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows never use getItem; getView reads the name from audioList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null){
				holder = new ViewHolder();
				convertView =  View.inflate(context, R.layout.audio_item, null);
				holder.tv_path = (TextView)convertView.findViewById(R.id.tv_path);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_path.setText(audioList.get(position));
			return convertView;
		}
		class ViewHolder{
			TextView tv_path;

		}
	}
	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    	clickPosition = position;
	        View popupView = View.inflate(mActivity, R.layout.item_audio_pop, null);
	        LinearLayout ll_pop_speech = (LinearLayout) popupView.findViewById(R.id.ll_pop_speech);
	        LinearLayout ll_pop_dislike = (LinearLayout) popupView.findViewById(R.id.ll_pop_dislike);
	        ImageView btn_pop_close = (ImageView) popupView.findViewById(R.id.btn_pop_close);
	        ll_pop_speech.setOnClickListener(this);
	        ll_pop_dislike.setOnClickListener(this);
	        btn_pop_close.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                window.dismiss();
	            }
	        });

	        // A new popup is built on each tap and replaces the previous one in the window field.
	        window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        window.setBackgroundDrawable(new ColorDrawable(0));
	        window.setAnimationStyle(R.style.PopMenuAnimation);
	        int[] location = new int[2];
	        view.getLocationInWindow(location);

	        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
	        // The popup is placed with Gravity.TOP | Gravity.RIGHT, using the tapped row's window
	        // coordinates as offsets and a y offset 24 px larger.
	        window.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, location[0], location[1] + 24);
	        // These flags are set after showAtLocation, and the update() call below applies them
	        // to the popup already on screen.
	        window.setFocusable(true);
	        window.setOutsideTouchable(true);
	        window.update();
	     }

	/**
	 * Clears the field after dismissing. The close button in the popup dismisses without clearing
	 * it.
	 */
	private void dismissWindow() {
	        if (window != null && window.isShowing()) {
	            window.dismiss();
	            window = null;
	        }
	    }
	/**
	 * Sends an ACTION_VIEW intent with a file URI and the wildcard MIME type from getFileType, so
	 * any app that handles that type can open the recording.
	 */
	private void openFile(File file){
		
	    Intent intent = new Intent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    //设置intent的Action属性
	    intent.setAction(Intent.ACTION_VIEW);
	     
	    //获取文件file的MIME类型
	    String type = getFileType(file);
	    //设置intent的data和Type属性。
	    intent.setDataAndType(Uri.fromFile(file), type);
	    //跳转
	    startActivity(intent);
	}
	
	private String getFileType(File file){
	    String type = (StringUtil.validateMediaAudio(file.getName()) ? "audio"
	            : StringUtil.validateIMG(file.getName()) ? "image"
	                : "*");
	        type += "/*";
	        return type;
	}
	
	/**
	 * This fragment posts no handler messages, so there is nothing to handle.
	 */
	@Override
	protected void handlerMsg(Message msg) {
	}
}
