/*
 * Runs a hold-to-record screen. Pressing the button starts an MP3 take in a newly named file and a
 * timer thread, which every 200 ms adds 0.2 s, samples the volume and posts to mRecordHandler;
 * that handler redraws the progress bar, the time text and the height of the volume bar. On
 * release, takes of MIN_TIME or less are deleted and the screen resets, while longer takes finish
 * the activity with RESULT_OK, and reaching MAX_TIME ends it the same way. mRecordLightHandler
 * staggers three light animations one second apart. State, time, volume and the take counter are
 * volatile because the timer thread shares them.
 */
package com.obvotix.customer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.obvotix.customer.R;
import com.obvotix.customer.base.BaseFragmentActivity;
import com.obvotix.customer.utils.Common;
import com.obvotix.customer.utils.DateUtil;
import com.obvotix.customer.utils.FileUtil;
import com.obvotix.customer.utils.Logger;
import com.obvotix.customer.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 功能：录音 activity
 * 
 */
public class AudioRecordActivity extends BaseFragmentActivity {
	/**
	 * 录音 未开始
	 */
	private static final int RECORD_NO = 0;
	/**
	 * 录音 进行中
	 */
	private static final int RECORD_ING = 1;
	/**
	 * 录音 结束
	 */
	private static final int RECORD_ED = 2;
	/**
	 * 录音时间，秒
	 */
	private volatile float mRecord_Time;
	/**
	 * 录音状态
	 */
	private volatile int mRecord_State = RECORD_NO;
	/**
	 * 录音次数，计时线程只在本次录音内计时
	 */
	private volatile int mRecord_Take;
	/**
	 * 录音存放路径
	 */
	private static final String PATH = Common.UNMIC_TEMP_PATH;
	/**
	 * 每次录音开始生成的唯一路径
	 */
	private String mRecordPath;
	/**
	 * 声音大小动画显示的3个电灯
	 */
	private ImageView mRecordLight_1, mRecordLight_2, mRecordLight_3;
	/**
	 * 录音布局
	 */
	private RelativeLayout mRecordLayout;
	/**
	 * 录音按钮
	 */
	private Button mRecord;
	/**
	 * 录音时间TextView
	 */
	private TextView mRecordTime;
	/**
	 * 录音状态时的电灯显示动画
	 */
	private Animation mRecordLight_1_Animation, mRecordLight_2_Animation,
			mRecordLight_3_Animation;
	/**
	 * 录音时的声音大小ImageView
	 */
	private ImageView mRecordVolume;
	/**
	 * 录音时的声音大小
	 */
	private volatile double mRecord_Volume;
	/**
	 * 录音音量最小值
	 */
	private int mMINVolume;
	/**
	 * 录音音量最大值
	 */
	private int mMAXVolume;
	/**
	 * 录音时长最大值
	 */
	private final static int MAX_TIME = 60;
	/**
	 * 录音时长最小值
	 */
	private final static int MIN_TIME = 1;
	/**
	 * 录音进度条
	 */
	private ProgressBar mRecordProgressBar;
	/**
	 * 录音工具
	 */
	private Mp3Recorder mRecordUtil;

	/**
	 * 控制显示电灯动画
	 */
	Handler mRecordLightHandler = new Handler() {
		// The message codes reuse RECORD_NO, RECORD_ING and RECORD_ED as the numbers of lights one
		// to three, and 3 clears all of them. Each light appears only while a take is running, so
		// delayed show messages that arrive after release do nothing.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case RECORD_NO:
				if (mRecord_State == RECORD_ING) {
					mRecordLight_1.setVisibility(View.VISIBLE);
					mRecordLight_1_Animation = AnimationUtils.loadAnimation(
							AudioRecordActivity.this, R.anim.voice_anim);
					mRecordLight_1.setAnimation(mRecordLight_1_Animation);
					mRecordLight_1_Animation.startNow();
				}
				break;
			case RECORD_ING:
				if (mRecord_State == RECORD_ING) {
					mRecordLight_2.setVisibility(View.VISIBLE);
					mRecordLight_2_Animation = AnimationUtils.loadAnimation(
							AudioRecordActivity.this, R.anim.voice_anim);
					mRecordLight_2.setAnimation(mRecordLight_2_Animation);
					mRecordLight_2_Animation.startNow();
				}
				break;
			case RECORD_ED:
				if (mRecord_State == RECORD_ING) {
					mRecordLight_3.setVisibility(View.VISIBLE);
					mRecordLight_3_Animation = AnimationUtils.loadAnimation(
							AudioRecordActivity.this, R.anim.voice_anim);
					mRecordLight_3.setAnimation(mRecordLight_3_Animation);
					mRecordLight_3_Animation.startNow();
				}
				break;
			// Only lights whose animation has been loaded at least once are cleared, because the
			// animation fields stay null until then.
			case 3:
				if (mRecordLight_1_Animation != null) {
					mRecordLight_1.clearAnimation();
					mRecordLight_1_Animation.cancel();
					mRecordLight_1.setVisibility(View.GONE);
				}
				if (mRecordLight_2_Animation != null) {
					mRecordLight_2.clearAnimation();
					mRecordLight_2_Animation.cancel();
					mRecordLight_2.setVisibility(View.GONE);
				}
				if (mRecordLight_3_Animation != null) {
					mRecordLight_3.clearAnimation();
					mRecordLight_3_Animation.cancel();
					mRecordLight_3.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * 录音进度及超时处理
	 */
	Handler mRecordHandler = new Handler() {
		// Message 0 is the timeout, and message 1 is a tick that redraws time and volume.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RECORD_NO:
				// The timer keeps posting 0 until this handler leaves RECORD_ING, so this guard
				// ignores every timeout message after the first.
				if (mRecord_State == RECORD_ING) {
					stopRecordLightAnimation();
					mRecord_State = RECORD_ED;
					try {
						mRecordUtil.stopRecording();
						mRecord_Volume = 0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					// After a timeout the take is kept and returned like a released one; the button
					// is hidden, so no new take can start from this screen.
					mRecordLayout.setVisibility(View.GONE);
					mRecord.setVisibility(View.GONE);
					AudioRecordActivity.this.setResult(RESULT_OK);
					AudioRecordActivity.this.finish();
				}
				break;
			case RECORD_ING:
				// The float time is cut to whole seconds, so 12.8 s shows as 12 and sets progress
				// 12.
				mRecordProgressBar.setProgress((int) mRecord_Time);
				mRecordTime.setText((int) mRecord_Time + "″");
				ViewGroup.LayoutParams layoutParams = mRecordVolume.getLayoutParams();
				// Volume is mapped to steps of mMINVolume. For example, 1000 falls in the 800–1600
				// band and gives 4 × mMINVolume, which is 36 px when mMINVolume is 9 px. Above
				// 28000 the bar jumps to mMAXVolume.
				if (mRecord_Volume < 200.0) {
					layoutParams.height = mMINVolume;
				} else if (mRecord_Volume > 200.0 && mRecord_Volume < 400) {
					layoutParams.height = mMINVolume * 2;
				} else if (mRecord_Volume > 400.0 && mRecord_Volume < 800) {
					layoutParams.height = mMINVolume * 3;
				} else if (mRecord_Volume > 800.0 && mRecord_Volume < 1600) {
					layoutParams.height = mMINVolume * 4;
				} else if (mRecord_Volume > 1600.0 && mRecord_Volume < 3200) {
					layoutParams.height = mMINVolume * 5;
				} else if (mRecord_Volume > 3200.0 && mRecord_Volume < 5000) {
					layoutParams.height = mMINVolume * 6;
				} else if (mRecord_Volume > 5000.0 && mRecord_Volume < 7000) {
					layoutParams.height = mMINVolume * 7;
				} else if (mRecord_Volume > 7000.0 && mRecord_Volume < 10000) {
					layoutParams.height = mMINVolume * 8;
				} else if (mRecord_Volume > 10000.0 && mRecord_Volume < 14000) {
					layoutParams.height = mMINVolume * 9;
				} else if (mRecord_Volume > 14000.0 && mRecord_Volume < 17000) {
					layoutParams.height = mMINVolume * 10;
				} else if (mRecord_Volume > 17000.0 && mRecord_Volume < 20000) {
					layoutParams.height = mMINVolume * 11;
				} else if (mRecord_Volume > 20000.0 && mRecord_Volume < 24000) {
					layoutParams.height = mMINVolume * 12;
				} else if (mRecord_Volume > 24000.0 && mRecord_Volume < 28000) {
					layoutParams.height = mMINVolume * 13;
				} else if (mRecord_Volume > 28000.0) {
					layoutParams.height = mMAXVolume;
				}
				mRecordVolume.setLayoutParams(layoutParams);
				break;
			case RECORD_ED:

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void handlerMsg(Message msg) {
		switch (msg.what) {

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_record);
		initStatusBarTint();
		initTitle(null, "添加录音", null);

		// initViews must run first, because setListener attaches to mRecord and the handlers use
		// the views it finds.
		initViews();
		setListener();
		init();
	}

	@Override
	protected void initViews() {
		// 初始化布局
		mRecord = (Button) findViewById(R.id.voice_record_btn);
		// 初始化录音布局Layout
		mRecordLayout = (RelativeLayout) findViewById(R.id.voice_record_layout);
		
		mRecordVolume = (ImageView) findViewById(R.id.voice_recording_volume);
		// 分别初始化录音状态的电灯图片
		mRecordLight_1 = (ImageView) findViewById(R.id.voice_recordinglight_1);
		mRecordLight_2 = (ImageView) findViewById(R.id.voice_recordinglight_2);
		mRecordLight_3 = (ImageView) findViewById(R.id.voice_recordinglight_3);
		// 初始化录音时间TextView
		mRecordTime = (TextView) findViewById(R.id.voice_record_time);
		// 初始化录音进度条
		mRecordProgressBar = (ProgressBar) findViewById(R.id.voice_record_progressbar);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		// One recorder is reused for every take, and its path is replaced before each start.
		mRecordUtil = new Mp3Recorder();
		mRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mRecord.setPressed(true);
					// A second ACTION_DOWN during a running take is ignored, so a take is started
					// only from RECORD_NO or RECORD_ED.
					if (mRecord_State != RECORD_ING) {
						startRecordLightAnimation();
						mRecord_State = RECORD_ING;
						File f = new File(PATH);
						if (!f.exists()) {
							f.mkdirs();
						}
						// Each take gets its own file name, built from the current date string
						// plus a random string from StringUtil.
						mRecordPath = PATH + "/"
								+ DateUtil.getDateString(new Date())
								+ StringUtil.createRandomString(2, 2) + ".mp3";
						mRecordUtil.setmRecordPath(mRecordPath);
						try {
							mRecordUtil.startRecording();
							Logger.e("MyMotionEvent", "startRecording()");
						} catch (Exception e) {
							e.printStackTrace();
							// The recorder did not start: no take, so release does nothing.
							stopRecordLightAnimation();
							mRecord_State = RECORD_NO;
							FileUtil.deleteFile(new File(mRecordPath));
							Toast.makeText(AudioRecordActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
						}

						// Timer thread: ticks every 200 ms and adds 0.2 s, about 300 ticks for the
						// 60 s limit. It ends once the state leaves RECORD_ING on the main thread or
						// a newer take has started.
						final int take = ++mRecord_Take;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The time is zeroed by the thread itself when it starts, not by
								// the touch handler.
								mRecord_Time = 0.00f;
								while (mRecord_State == RECORD_ING && take == mRecord_Take) {
									// After 300 ticks the time reaches the 60 s limit, and from
									// then on the loop posts the timeout without sleeping until
									// the main thread changes the state.
									if (mRecord_Time >= MAX_TIME) {
										mRecordHandler.sendEmptyMessage(0);
									} else {
										try {
											Thread.sleep(200);
											// Checked again after the sleep so no time is added and
											// no volume is read or posted after release or for a
											// newer take.
											if (mRecord_State == RECORD_ING && take == mRecord_Take) {
												mRecord_Time += 0.2;
												mRecord_Volume = mRecordUtil
														.getVolume();
												mRecordHandler
														.sendEmptyMessage(1);
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}).start();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Up and cancel share one path, which is split only by logging and by the time
					// reset below.
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						Logger.e("MyMotionEvent", "MotionEvent.ACTION_CANCEL");
					} else {
						Logger.e("MyMotionEvent", "MotionEvent.ACTION_UP");
					}
					mRecord.setPressed(false);
					// Release does something only during a running take, so an up event after a
					// failed start or after a timeout does nothing.
					if (mRecord_State == RECORD_ING) {
						stopRecordLightAnimation();
						mRecord_State = RECORD_ED;
						try {
							mRecordUtil.stopRecording();
							Logger.e("MyMotionEvent", "stopRecording()");
							mRecord_Volume = 0;
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A cancelled gesture sets the time to zero, so the test below always
						// discards that take.
						if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							mRecord_Time = 0;
						}
						// A take must last longer than MIN_TIME to be kept. For example, release
						// at 0.8 s deletes the file, while release at 1.4 s returns RESULT_OK.
						if (mRecord_Time <= MIN_TIME) {
							Toast.makeText(AudioRecordActivity.this, "录音时间过短", Toast.LENGTH_SHORT).show();
							FileUtil.deleteFile(new File(mRecordPath));
							// Setting RECORD_NO again, and resetting the time, text, progress and
							// volume bar, lets the next press start a new take on a clean screen.
							mRecord_State = RECORD_NO;
							mRecord_Time = 0.00f;
							mRecordTime.setText("0″");
							mRecordProgressBar.setProgress((int) mRecord_Time);
							ViewGroup.LayoutParams layoutParams = mRecordVolume
									.getLayoutParams();
							layoutParams.height = 0;
							mRecordVolume.setLayoutParams(layoutParams);
						} else {
							AudioRecordActivity.this.setResult(RESULT_OK);
							AudioRecordActivity.this.finish();
						}
					}
					break;
				default:
					break;
				}
				// Returning false lets the Button's own touch handling run too. Since the Button
				// consumes the down event, the later up and cancel events still reach this
				// listener.
				return false;
			}
		});
	}

	private void init() {
		// The bar sizes are converted from dp to pixels and cut to int. At density 2 this gives
		// mMINVolume 9 px and mMAXVolume 130 px, and the thirteen steps stay below the cap (58.5
		// dp against 65 dp).
		mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources().getDisplayMetrics());
		mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65f, getResources().getDisplayMetrics());
	}

	/**
	 * 启动录音状态时的电灯动画
	 */
	private void startRecordLightAnimation() {
		// The three lights are shown at 0, 1000 and 2000 ms. If recording stops earlier, the
		// messages still pending find the state is no longer RECORD_ING and skip.
		mRecordLightHandler.sendEmptyMessageDelayed(RECORD_NO, 0);// 第一个电灯
		mRecordLightHandler.sendEmptyMessageDelayed(RECORD_ING, 1000);// 第二个电灯
		mRecordLightHandler.sendEmptyMessageDelayed(RECORD_ED, 2000);// 第三个电灯
	}

	/**
	 * 关闭录音状态时的电灯动画
	 */
	private void stopRecordLightAnimation() {
		// Clearing is sent without delay, but show messages already queued are not removed; the
		// state check in the handler is what keeps them from showing.
		mRecordLightHandler.sendEmptyMessage(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The recorder is stopped even when no take is running, and an IOException is only
			// printed.
			mRecordUtil.stopRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
