/*
 * Lets the user confirm or correct a five-digit reading next to the captured photo, then hands the
 * digits to MeterReadActivity. onCreate reads the photo path from the intent and binds the views,
 * which also fills texts. It then splits result into the first five fields and wires the keypad.
 * All keypad handlers share cursor, an index into texts, so they always write to whichever field
 * is highlighted. Pressing save, or confirming showWarnDialog, builds the extras from the field
 * contents, starts MeterReadActivity and finishes this screen.
 */
package com.obvotix.customer.ui.recognize;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.ui.MeterReadActivity;
import com.obvotix.customer.ui.view.TouchImageView;
import com.obvotix.customer.utils.FileUtil;
import com.obvotix.customer.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Screen for correcting a recognized meter reading one digit at a time. The keypad writes into the
 * field at index cursor of texts, then moves the cursor on.
 */
public class InputNumberActivity extends BaseFragmentActivity {

	private TextView tv_title;
	private TouchImageView iv_small;
	private String path;
	private EditText res1, res2, res3, res4, res5, res6, res7, res8;
	private RelativeLayout rl;
	private Button ok;
	private Bitmap smallBitmap;
	/**
	 * setResultFive splits this value one character per field, so it needs at least five
	 * characters after padding.
	 */
	private String result = "64523";
	private ArrayList<TextView> texts;
	/**
	 * Index into texts of the field the keypad writes to. The next key and moveToNextDigit keep it
	 * within 0 to 4 by wrapping.
	 */
	private int cursor;
	private LinearLayout numButton;
	private String readMark;
	/**
	 * Per-digit confidence that setText compares with 65. Index 0 to 4 lines up with res1 to res5.
	 */
	private double[] maxRegCon;
	private String nowNum;
	private String oldNum;
	@Override
	protected void initViews() {
		
		
	}



	/**
	 * The order matters: getIntentData must set path before initViewAndData displays it, and
	 * initViewAndData must create the fields and texts before setResultFive and the keypad use
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputnumber);
		initStatusBarTint();
		initTitle(null, "识别结果输入", null);
		getIntentData();
		initViewAndData();
		StringBuffer zeroPadding = new StringBuffer();
		// Allocated just before setResultFive reads it, so each entry is 0.0 and every digit takes
		// the red, request-focus branch of setText.
		maxRegCon = new double[5];
		setResultFive(res1, res2, res3, res4, res5, zeroPadding);
		cursor = 0;
		// Highlights field one so the display matches cursor 0.
		texts.get(0).setBackgroundColor(Color.argb(180, 2, 104, 186));
		// Each field's click handler calls this again; setOnClickListener replaces the earlier
		// listeners, so each key still has one handler.
		click2ChangeNum();
		
		// Tapping a field makes its index the cursor.
		setClick(res1, numButton, 0);
		setClick(res2, numButton, 1);
		setClick(res3, numButton, 2);
		setClick(res4, numButton, 3);
		setClick(res5, numButton, 4);
		setClick(res6, numButton, 5);
		setClick(res7, numButton, 6);
		setClick(res8, numButton, 7);
		ok = (Button)findViewById(R.id.save);
		   ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getResultAndPass(res1, res2, res3, res4, res5, res6, res7, res8);
			}
		});
		   
		   
	}
	
	/**
	 * Shows the distance in metres from the bound meter position. Upload sends the fields on like
	 * the save button; cancel closes the dialog and this screen.
	 */
	protected void showWarnDialog(int count) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("提示");
		alert.setMessage("表绑定位置距现在位置差距"+count+"米"+"，是否确定上传？");
		alert.setPositiveButton("上传", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getResultAndPass(res1, res2, res3, res4, res5, res6, res7, res8);
			}
		});
		alert.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		alert.show();
	}

	@Override
	protected void handlerMsg(Message msg) {}

	
	/**
	 * Reads path, so it must run after getIntentData.
	 */
	private void initViewAndData() {
		tv_title = (TextView) findViewById(R.id.title);
		iv_small = (TouchImageView) findViewById(R.id.iv_small);
		iv_small.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Loads the image stored at path into the zoomable preview.
		FinalBitmap.create(this.getApplicationContext()).display(iv_small, path);
		
		tv_title.setText("确认读数");
		tv_title.setVisibility(View.GONE);
		numButton = (LinearLayout) findViewById(R.id.linear);
		res1 = (EditText) findViewById(R.id.res1);
		res2 = (EditText) findViewById(R.id.res2);
		res3 = (EditText) findViewById(R.id.res3);
		res4 = (EditText) findViewById(R.id.res4);
		res5 = (EditText) findViewById(R.id.res5);
		res6 = (EditText) findViewById(R.id.res6);
		res7 = (EditText) findViewById(R.id.res7);
		res8 = (EditText) findViewById(R.id.res8);
		rl = (RelativeLayout) findViewById(R.id.rl);
		TextView huhao = (TextView) findViewById(R.id.huhao);
		TextView huming = (TextView) findViewById(R.id.huming);
		TextView address = (TextView) findViewById(R.id.address);
		TextView bonumber = (TextView) findViewById(R.id.marknum);
		huhao.setText("用户编号：");
		huming.setText("用户名称：");
		address.setText("通讯地址：");
		bonumber.setText("标签序号：");
		// res1 to res5 get new colours from setText later; res6 to res8 stay red.
		res1.setTextColor(Color.RED);
		res2.setTextColor(Color.RED);
		res3.setTextColor(Color.RED);
		res4.setTextColor(Color.RED);
		res5.setTextColor(Color.RED);
		res6.setTextColor(Color.RED);
		res7.setTextColor(Color.RED);
		res8.setTextColor(Color.RED);
		// Only res1 to res5 go into texts, so cursor and the keypad only reach these five fields.
		texts = new ArrayList<TextView>();
		texts.add(res1);
		texts.add(res2);
		texts.add(res3);
		texts.add(res4);
		texts.add(res5);
		
	}
	
	/**
	 * Needs the starting intent to carry extras, because data is dereferenced without a null
	 * check.
	 */
	private void getIntentData() {
		Bundle data = getIntent().getExtras();
		smallBitmap = PicIntentData.getInstance().getSmallBitmap();
		path = data.getString("savaBigPath");
		
	}
	
	
	/**
	 * 拿到结果保存在五个结果位数里面然后将每一位里面的内容分解为一个一个的字符
	 * 显示在五个文本中
	 */
	private void setResultFive( EditText res1,EditText res2,EditText res3, EditText res4,EditText res5,StringBuffer zeroPadding){
		// Left-pads short results with zeros, e.g. "523" gets two zeros and becomes "00523".
		// Results longer than five characters are cut to their first five by the charAt calls
		// below.
		if(result.length()<5&&result.length()>=0){
			for (int i = 0; i < 5-result.length(); i++) {
				zeroPadding.append("0");
			}
			zeroPadding.append(result);
			result = zeroPadding.toString();
		}
		// Each character goes to one field, together with that position's confidence.
		String one = String.valueOf(result.charAt(0));
		setText(one, res1,maxRegCon[0]);
		String two = String.valueOf(result.charAt(1));
		setText(two, res2,maxRegCon[1]);
		String three = String.valueOf(result.charAt(2));
		setText(three, res3,maxRegCon[2]);
		String four = String.valueOf(result.charAt(3));
		setText(four, res4,maxRegCon[3]);
		String five = String.valueOf(result.charAt(4));
		setText(five, res5,maxRegCon[4]);
		
	}

	/*
	 * 设定文本框的显示结果，置信度不超过65时标红并获取焦点，
	 * 未识别的位以"a"表示，不显示出来
	 */
	private void setText(String digit, EditText field,double maxReg) {
		
		// Only a confidence strictly above 65 turns the field green. Exactly 65 stays red and
		// takes focus.
		if(maxReg>65){
			field.setTextColor(Color.argb(255, 0, 255, 0));
		}else{
			field.setTextColor(Color.argb(255, 255, 0, 0));
			field.requestFocus();
		}
		// "a" marks a digit that was not recognised, so the field is left empty. getResultAndPass
		// later sends "0" for it.
		if (digit.equals("a")) {
			field.setText("");
		} else {
			 field.setText(digit);
		}
	}
	
	/*
	 * 设置文本框的响应，当其被点击时将整个背景改颜色，并将要改变内容的位数保存起来
	 */
	private void setClick(final EditText field, LinearLayout numButton,final int num) {
		field.setClickable(true);
		field.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cursor = num;
				field.setFocusable(true);
				for (int m = 0;m<texts.size();m++) {
					if (m == num) {
						texts.get(m).setBackgroundColor(Color.argb(180, 2, 104, 186));
					} else {
						texts.get(m).setBackgroundColor(Color.WHITE);
					}
				}
				click2ChangeNum();
			}
		});
	}
	
	/*
	 * 点击向后和点显示数字0-9的按钮时实现textview颜色的改变，同时更改textview显示的数字
	 */
	private void  click2ChangeNum(){
		numButton.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Next button: clears the current highlight and advances. Past the last field it
				// wraps around, e.g. cursor 4 becomes 5, then resets to 0 and field one is
				// highlighted.
				if (cursor >= 0 && cursor < texts.size()-1 ) {
					// At cursor 4 this is skipped; the wrap branch below clears the last field
					// instead.
					texts.get(cursor).setBackgroundColor(Color.WHITE);
				}
				cursor++;
				
				if (cursor <= texts.size()-1)
					texts.get(cursor).setBackgroundColor(Color.argb(180, 2, 104, 186));
				
				if (cursor > texts.size()-1) {
					texts.get(texts.size()-1).setBackgroundColor(Color.WHITE);
					cursor = 0;
					texts.get(cursor).setBackgroundColor(Color.argb(180, 2, 104, 186));
				}
			
			}
		});
		numButton.findViewById(R.id.zero).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each digit key overwrites the field at the cursor and then advances it with
				// moveToNextDigit.
				texts.get(cursor).setText("0");
				moveToNextDigit();
			}
		});
		numButton.findViewById(R.id.one).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						texts.get(cursor).setText("1");
						moveToNextDigit();
					}
				});

		numButton.findViewById(R.id.two).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				texts.get(cursor).setText("2");
				moveToNextDigit();
			}
		});

		numButton.findViewById(R.id.three).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				texts.get(cursor).setText("3");
				moveToNextDigit();
			}
		});

		numButton.findViewById(R.id.four).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				texts.get(cursor).setText("4");
				moveToNextDigit();
			}
		});

		numButton.findViewById(R.id.five).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				texts.get(cursor).setText("5");
				moveToNextDigit();
			}
		});

		numButton.findViewById(R.id.six).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				texts.get(cursor).setText("6");
				moveToNextDigit();
			}
		});

		numButton.findViewById(R.id.seven).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				texts.get(cursor).setText("7");
				moveToNextDigit();
			}
		});

		numButton.findViewById(R.id.eight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				texts.get(cursor).setText("8");
				moveToNextDigit();
			}
		});

		numButton.findViewById(R.id.nine).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				texts.get(cursor).setText("9");
				moveToNextDigit();
			}
		});
	
	}
	
	/*
	 * 向后走一位
	 */
	private void moveToNextDigit() {
			texts.get(cursor).setBackgroundColor(Color.WHITE);
			cursor++;
			if (cursor <= texts.size()-1)
				texts.get(cursor).setBackgroundColor(Color.argb(180, 2, 104, 186));
			
			if (cursor > texts.size()-1) {
				// Index 4 is the last of the five entries in texts.
				texts.get(4).setBackgroundColor(Color.WHITE);
				cursor = 0;
				texts.get(cursor).setBackgroundColor(Color.argb(180, 2, 104, 186));
			}
		
	}
	
	
	/*
	 * 将最终结果放入intent中，传给MeterReadActivity并关闭当前界面
	 */
	private void getResultAndPass( EditText res1,EditText res2, EditText res3, EditText res4,EditText res5,EditText res6,EditText res7,EditText res8) {
		// Reads only the first five fields. Any empty field is sent as "0", both in read_one to
		// read_five and in total. For example, fields 0, 0, 5, empty, 3 give total "00503".
		Intent intent = new Intent(InputNumberActivity.this,
				MeterReadActivity.class);
		intent.putExtra("read_one", res1.getText().toString().length()==0?"0":res1.getText().toString());
		intent.putExtra("read_two", res2.getText().toString().length()==0?"0":res2.getText().toString());
		intent.putExtra("read_three", res3.getText().toString().length()==0?"0":res3.getText().toString());
		intent.putExtra("read_four", res4.getText().toString().length()==0?"0":res4.getText().toString());
		intent.putExtra("read_five", res5.getText().toString().length()==0?"0":res5.getText().toString());
		StringBuilder builder = new StringBuilder();
		String total = builder.append(res1.getText().toString().length()==0?"0":res1.getText().toString()).append(
				res2.getText().toString().length()==0?"0":res2.getText().toString()).append(
						res3.getText().toString().length()==0?"0":res3.getText().toString()).append(
								res4.getText().toString().length()==0?"0":res4.getText().toString()).append(
										res5.getText().toString().length()==0?"0":res5.getText().toString()).toString();
		intent.putExtra("total", total);
		
		// finish runs right after startActivity, so going back from MeterReadActivity does not
		// return to this screen.
		startActivity(intent);
		finish();
		
	}
	/**
	 * 保存缩略图并返回缩略图路径
	 */
	private String saveAndCompress(String path){
		try {
			File fileSrc = new File(path);// 原始文件
			Bitmap target = ImageUtil.getSmallBitmap(path);// 获取缩略图

			String newFilepath = FileUtil
					.getLocalStorageDir(FileUtil.LocalDirType.CMETER)
					+ "small_" + fileSrc.getName();
			File fileNew = new File(newFilepath);// 缩略图文件

			FileOutputStream fosNew = new FileOutputStream(fileNew);
			try {
				target.compress(Bitmap.CompressFormat.JPEG, 80, fosNew);// 保存
			} finally {
				// Closing in finally releases the stream even when compress throws.
				fosNew.close();
			}

			return newFilepath;
		} catch (Exception e) {
			// Any failure, including an unreadable source or an unwritable directory, returns ""
			// instead of a path.
			return "";
		}
	}
	
	
	
	
}
