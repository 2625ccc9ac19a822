/*
 * Runs a screen where a student books lessons, either as a smart match or with a teacher passed in
 * the intent, depending on the "type" extra. initUi wires the views, fills the phone and address
 * from the logged-in user and a saved address, and hooks a record button whose callback stores the
 * voice file path and duration. One shared click listener handles all buttons; the book button
 * checks the fields, saves the address, and bookOrder sends a JSON map plus the voice file through
 * Common.sendFile, handing it myHandler. myHandler's message codes drive the result popup, the
 * lesson-hour counter, the word count and a countdown that MThread posts once a second until the
 * popup closes.
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.TeacherMsg;
import com.zendatia.bond.utils.Common;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.StudentLoginSuccessPopWindow;
import com.zendatia.bond.widget.recordbutton.AudioRecorder;
import com.zendatia.bond.widget.recordbutton.RecordButton;
import com.windwolf.common.utils.NetWorkUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 事件： 1.智能约课； 2.约课。
 */
public class SmartInvitationActivity extends BaseActivity {
	private String TAG = SmartInvitationActivity.class.getSimpleName();
	/**
	 * Values of the "type" extra and of the is_smart request field: "1" is a smart booking, "0" is
	 * a booking with a specified teacher.
	 */
	public static String SMART_INVITATION = "1";
	public static String SPECIFIED_INVITATION = "0";
	/**
	 * Action names compared with bean.getAction() in onAfterUIRun to pick how a reply is handled.
	 */
	private String ACTION_SMART_INVITATION = "ACTION_SMART_INVITATION";
	private String ACTION_INVITATION = "ACTION_INVITATION";
	/**
	 * Lesson-hour counter shown in long_text; initUi seeds it from the layout text, and the plus
	 * and minus guards keep it between 1 and 4.
	 */
	private int buy_num = 0;
	private int time;
	/**
	 * 1 means no voice message and 2 means one was recorded; it decides whether tapping the voice
	 * button opens the recording panel or plays the file.
	 */
	private int HAVE_RECORD = 1;
	private String title = "";
	/**
	 * Path of the recorded voice message, or null when none; sent as the upload file and deleted
	 * by the delete button.
	 */
	private String path;
	/**
	 * Recording length in milliseconds as text, sent as voice_time only when path is set.
	 */
	private String voidTime;
	private String type = SMART_INVITATION;
	private TeacherMsg mTeacherMsg;
	/**
	 * Seconds left on the popup countdown; each 1234 message lowers it by one.
	 */
	private int late_time = 5;// 弹框倒计时秒数
	private EditText phone_text, address_edit, message_edit, subjects_edit;
	private TextView add_text, minus_text, long_text, message_voice_text,
			message_long_text, invitation_text, del_text, title_text,
			backBtn, word_long_text;
	private RelativeLayout back_rl;

	/**
	 * Trimmed length of the message text, shown as "n/100" by message 123456.
	 */
	private int word_long;

	/**
	 * Player for the current playback; it is released and set to null on pause, on completion and
	 * before each new playback.
	 */
	private MediaPlayer mMediaPlayer;
	private StudentLoginSuccessPopWindow popWindow;
	private RelativeLayout smartInvRl;
	private MThread mThread;
	private RelativeLayout speakRl;

	@Override
	protected void initUi() {
		setContentView(R.layout.student_smartinvitation_layout);
		speakRl = (RelativeLayout) findViewById(R.id.speakRl);
		RecordButton recordBtn = (RecordButton) findViewById(R.id.speak_text);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		AudioRecorder mAudioRecorder = new AudioRecorder();
		recordBtn.setAudioRecord(mAudioRecorder);
		recordBtn.setRecordListener(new RecordButton.RecordListener() {
			@Override
			public void recordEnd(String filePath) {
				Log.e("", "filePath====>>>" + filePath);
				path = filePath;
				speakRl.setVisibility(View.GONE);

				try {
					// A short-lived player used only to read the new file's duration; it is
					// released right after.
					MediaPlayer mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					int t = mediaPlayer.getDuration();
					// MediaPlayer.getDuration returns -1 when no duration is known, so the length
					// label is only set for a real value.
					if (t > -1) {
						voidTime = String.valueOf(t);

						// Worked example: 75500 ms gives t = 75, shown as 1'15", while voidTime
						// keeps the millisecond value "75500".
						t = t / 1000;
						message_long_text.setText(t / 60 + "'" + t % 60 + "\"");
					}
					mediaPlayer.release();

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// These steps also run after a caught exception, so the screen marks a recording
				// as present even if its duration could not be read.
				del_text.setVisibility(View.VISIBLE);
				message_voice_text
						.setBackgroundResource(R.drawable.message_state_select);
				message_long_text.setVisibility(View.VISIBLE);
				HAVE_RECORD = 2;
			}
		});
		backBtn = (TextView) findViewById(R.id.backBtn);
		subjects_edit = (EditText) findViewById(R.id.subjects_edit);// 课程
		minus_text = (TextView) findViewById(R.id.minus_text);// 减
		add_text = (TextView) findViewById(R.id.add_text);// 加
		long_text = (TextView) findViewById(R.id.long_text);// 课时
		phone_text = (EditText) findViewById(R.id.phone_text);// 电话
		address_edit = (EditText) findViewById(R.id.address_edit);// 地址
		message_edit = (EditText) findViewById(R.id.message_edit);// 留言
		message_voice_text = (TextView) findViewById(R.id.message_voice_text);// 语音留言
		message_long_text = (TextView) findViewById(R.id.message_long_text);// 录音时长
		invitation_text = (TextView) findViewById(R.id.invitation_text);
		del_text = (TextView) findViewById(R.id.del_text);// 删除录音
		title_text = (TextView) findViewById(R.id.title_text);
		smartInvRl = (RelativeLayout) findViewById(R.id.smartInvRl);
		word_long_text = (TextView) findViewById(R.id.word_long_text);// 留言长度

		message_edit.addTextChangedListener(textWatcher);
		smartInvRl.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		// Moves the cursor to the end of any text the layout preloads in the phone and address
		// fields.
		Editable etext = phone_text.getText();
		int position = etext.length();
		if (position > 0) {
			Selection.setSelection(etext, position);
		}

		Editable etexts = address_edit.getText();
		int positions = etexts.length();
		if (positions > 0) {
			Selection.setSelection(etexts, positions);
		}

		minus_text.setOnClickListener(mOnClickListener);
		add_text.setOnClickListener(mOnClickListener);

		message_voice_text.setOnClickListener(mOnClickListener);
		invitation_text.setOnClickListener(mOnClickListener);
		backBtn.setOnClickListener(mOnClickListener);
		del_text.setOnClickListener(mOnClickListener);

		// Integer.parseInt throws if the layout's starting text in long_text is not a whole
		// number.
		buy_num = Integer.parseInt(long_text.getText().toString().trim());

		title = getIntent().getStringExtra("title");
		title_text.setText(title);

		// 如果是普通约课，type为0
		type = getIntent().getStringExtra("type");
		// Only "0" selects a specified teacher; any other value, or a missing extra, takes the
		// smart branch.
		if (type != null && type.equals(SPECIFIED_INVITATION)) {
			// The "teacherMsg" extra must be present here; mTeacherMsg is set only in this branch,
			// so teacher_id and teach_price are sent only for specified bookings.
			mTeacherMsg = (TeacherMsg) getIntent().getExtras().get("teacherMsg");

			if (!StringUtil.isNull(mTeacherMsg.getTname())) {
				title_text.setText(mTeacherMsg.getTname());
			}
			if (!StringUtil.isNull(mTeacherMsg.getSubjects())) {
				subjects_edit.setText(mTeacherMsg.getSubjects());
			}
			// The subject comes from the teacher and cannot be edited.
			subjects_edit.setFocusable(false);
			subjects_edit.setFocusableInTouchMode(false);

		} else {
			// 如果是智能约课，type为1
			phone_text.setEnabled(true);
			title_text.setText("智能约课");
		}

		// Phone falls back from the user's phone to the account, then to empty.
		if (!StringUtil
				.isNull(BondApplication.getInstance().getUser_2().getPhone())) {
			phone_text.setText(BondApplication.getInstance().getUser_2()
					.getPhone());
		} else if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getAccount())) {
			phone_text.setText(BondApplication.getInstance().getUser_2()
					.getAccount());
		} else {
			phone_text.setText("");
		}

		if (!StringUtil
				.isNull(BondApplication.getInstance().getUser_2().getHomeAdd())) {

			address_edit.setText(BondApplication.getInstance().getUser_2()
					.getHomeAdd());
		} else {
			address_edit.setText("");
		}

		HAVE_RECORD = 1;// 初始化,没有留言
		del_text.setVisibility(View.GONE);
		message_voice_text
				.setBackgroundResource(R.drawable.btn_audio_select);
		message_long_text.setVisibility(View.GONE);

		// The address saved under "<userId>/address" by the last valid booking overrides the
		// user's home address.
		String address = BondApplication.getInstance().sp.getString(
				BondApplication.getInstance().getUser_2().getId() + "/address",
				null);
		if (address != null) {
			address_edit.setText(address);
		}

	}

	/**
	 * 约课申请
	 * 
	 * @param type
	 *            0=约指定老师，1=智能约课
	 */
	private void bookOrder(String type) {

		// Without a network only a toast is shown and nothing is sent.
		if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
			showToast(R.string.networkerror);

		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("student_id", BondApplication.getInstance().getUser_2()
					.getId());
			map.put("is_smart", type);
			map.put("subject", subjects_edit.getText().toString().trim());
			map.put("class_hour", long_text.getText().toString().trim());
			map.put("phone", phone_text.getText().toString().trim());
			map.put("class_add", address_edit.getText().toString().trim());
			map.put("leave_msg", message_edit.getText().toString().trim());
			if (mTeacherMsg != null) {
				map.put("teacher_id", mTeacherMsg.getId());
				map.put("teach_price", mTeacherMsg.getPrice());
			}
			if (path != null) {
				map.put("voice_time", voidTime);
			}
			// Removes any "jsonStr=" text from the mapToJson output before it is sent.
			String str = JsonUtils.mapToJson(map).replace("jsonStr=", "");

			// The dialog is dismissed by myHandler's -1 and 0 cases.
			showDialog();
			// path may be null when no voice message was recorded.
			Common.sendFile("lessonAppController.do?callLesson", str, path,
					myHandler, this);
		}

	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();

		if (bean.getCallBackContent() != null) {
			Log.d(TAG, bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_INVITATION)) {

				ResultBean rb = JsonUtils.pareJson(bean.getCallBackContent());
				if (rb.isSuccess()) {
					popWindow = new StudentLoginSuccessPopWindow(
							SmartInvitationActivity.this, mOnClickListener);
					// Popup type 2 is used for specified bookings and type 1 for smart ones; only
					// type 2 opens MyInvitationActivity when the popup closes.
					popWindow.setType(2);
					popWindow.showAtLocation(invitation_text, Gravity.BOTTOM, 0,
							0);
					popWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									startActivity(new Intent(
											SmartInvitationActivity.this,
											MyInvitationActivity.class));
									finish();
								}
							});
					mThread = new MThread();
					startThread();
				} else {

					if (rb.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(rb.getMsg());
					}
				}

			} else if (bean.getAction().equals(ACTION_SMART_INVITATION)) {
				ResultBean rb = JsonUtils.pareJson(bean.getCallBackContent());

				if (rb.isSuccess()) {
					// A success reply with exactly this message counts as "no teacher matched" and
					// is only toasted, with no popup.
					if (rb.getMsg().equals("没有匹配到符合条件的教师！")) {
						showToast(rb.getMsg());
					} else {
						popWindow = new StudentLoginSuccessPopWindow(
								SmartInvitationActivity.this, mOnClickListener);
						popWindow.setType(1);
						popWindow.showAtLocation(invitation_text,
								Gravity.BOTTOM, 0, 0);
						mThread = new MThread();
						startThread();
					}

				} else {

					if (rb.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(rb.getMsg());
					}
				}

			}
		} else {
			showToast(R.string.networkerror);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops any voice playback when the screen leaves the foreground.
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放录音留言
	 * 
	 * @param name
	 */
	private void playMusic(String name) {
		try {
			// Releases a previous player first so only one playback runs at a time.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(name);
			// prepare() is synchronous, so start() can follow at once.
			mMediaPlayer.prepare();
			mMediaPlayer.start();

			// The player releases itself when playback ends, leaving mMediaPlayer null for the
			// next call.
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.e(TAG, "-----------------stop----------------");
							if (mMediaPlayer != null) {
								mMediaPlayer.stop();
								mMediaPlayer.release();
								mMediaPlayer = null;
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			// After a failure the field is cleared so later calls and onPause skip it.
			mMediaPlayer = null;
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
			case R.id.back_rl:
				finish();
				break;

			case R.id.del_text:
				HAVE_RECORD = 1;// 没有留言
				del_text.setVisibility(View.GONE);
				message_voice_text
						.setBackgroundResource(R.drawable.btn_audio_select);
				message_long_text.setVisibility(View.GONE);

				// path is non-null here because del_text is only shown by recordEnd and is hidden
				// again by this case and by initUi.
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				path = null;
				break;

			// Button inside the result popup, which receives this listener; the countdown is
			// stopped before dismissing, and the dismiss listener may then navigate away.
			case R.id.go_home_btn:
				if (popWindow != null) {
					stopThread();
					popWindow.dismiss();
				}
				break;

			case R.id.smartInvRl:// 关闭软件盘
				ViewUtils.closeBoard(SmartInvitationActivity.this);
				break;
			case R.id.add_text:
				// The counter changes through myHandler messages; with the 4 and 1 guards a start
				// value of 1 can only move within 1 to 4.
				if (buy_num < 4) {
					myHandler.sendEmptyMessage(0x123456);// 课时计数器（+）操作
				}
				break;
			case R.id.minus_text:
				if (buy_num > 1) {
					myHandler.sendEmptyMessage(0x1234);// 课时计数器（-）操作

				}
				break;
			case R.id.message_voice_text:
				// 没有录音时显示录音面板，否则播放留言
				if (HAVE_RECORD == 1) {
					speakRl.setVisibility(View.VISIBLE);
				} else {
					playMusic(path);// 播放留言
				}
				break;
			case R.id.invitation_text:// 预约

				// Checks run in order: subject, hours, an 11-character phone and address; only the
				// first failure is toasted, and the phone check counts characters without checking
				// for digits.
				if (Utils.isNull(subjects_edit.getText().toString().trim())) {
					showToast("约课科目不能为空");
				} else {
					if (Utils.isNull(long_text.getText().toString().trim())) {
						showToast("约课时长不能为空");
					} else {
						if (phone_text.getText().toString().trim().length() != 11) {
							showToast("请输入11位的手机号码");
						} else {
							if (Utils.isNull(address_edit.getText().toString()
									.trim())) {
								showToast("约课地点不能为空");
							} else {
								// 约课界面保留用户上一个记录
								BondApplication
										.getInstance()
										.sp.edit()
										.putString(
												BondApplication.getInstance()
														.getUser_2().getId()
														+ "/address",
												address_edit.getText()
														.toString().trim())
										.commit();

								// The address is saved before the request is sent, so it is kept
								// even if the booking fails.
								bookOrder(type);

							}
						}
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Created as a field of the activity, so its messages run on the main thread and may touch
	 * views, including ones posted by MThread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				dissmissDialog();
				showToast(R.string.networkerror);
				break;
			case 0:
				dissmissDialog();
				// Case 0 expects the reply text in msg.obj.
				String json = msg.obj.toString();
				try {

					if (!StringUtil.isNull(json)) {
						ResultBean result = JsonUtils.pareJson(json);
						if (result.isSuccess()) {

							if (result.getMsg().equals("没有匹配到符合条件的教师！")) {
								showToast(result.getMsg());
							} else {
								popWindow = new StudentLoginSuccessPopWindow(
										SmartInvitationActivity.this,
										mOnClickListener);

								// For a specified booking, closing the popup stops the countdown
								// and opens the booking list.
								if (type.equals(SPECIFIED_INVITATION)) {
									popWindow.setType(2);
									popWindow
											.setOnDismissListener(new PopupWindow.OnDismissListener() {
												@Override
												public void onDismiss() {
													stopThread();
													startActivity(new Intent(
															SmartInvitationActivity.this,
															MyInvitationActivity.class));
													finish();

												}
											});
								} else {
									popWindow.setType(1);
								}

								popWindow.showAtLocation(invitation_text,
										Gravity.BOTTOM, 0, 0);

								// Reset to 5 before each countdown so a second booking starts from
								// the full count.
								late_time = 5;
								mThread = new MThread();
								startThread();
							}

						} else {
							if (result.getCode() == null) {
								showToast("约课失败,请尝试重新邀约");
							} else {
								if (result.getCode().equals("-1")) {// 未登录
									ViewUtils
											.showLoginError(SmartInvitationActivity.this);
								} else {

									showToast(result.getMsg());
								}
							}

						}
					} else {
						showToast(R.string.networkerror);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.networkerror);
				}
				break;
			// 0x1234 (4660) and 1234 are different codes: this one lowers the hour counter, while
			// 1234 ticks the countdown.
			case 0x1234:
				buy_num = buy_num - 1;
				long_text.setText(buy_num + "");
				break;
			case 0x123456:
				buy_num = buy_num + 1;
				long_text.setText(buy_num + "");
				break;
			// Posted by MThread when the countdown reaches zero.
			case 668:
				if (popWindow != null) {
					popWindow.dismiss();
				}
				break;
			// Starting at 5, ticks show 4, 3, 2, 1 and 0; on the next pass MThread sees 0 and
			// posts 668 to close the popup.
			case 1234:// 弹框计时器
				if (popWindow != null) {
					late_time = late_time - 1;
					popWindow
							.setChangeTime(String.valueOf(late_time));
				}

				break;
			case 123456:
				word_long_text.setText(word_long + "/100");
				break;
			default:
				break;
			}
		};
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Only lengths 1 to 100 update the counter; above 100 a toast is shown and the text is
			// kept; when the text becomes empty the counter keeps its last value.
			if (message_edit.getText().toString().trim().length() > 0
					&& message_edit.getText().toString().trim().length() <= 100) {

				word_long = message_edit.getText().toString().trim().length();
				myHandler.sendEmptyMessage(123456);

			} else if (message_edit.getText().toString().trim().length() > 100) {

				ToastUtils.showTextToast(SmartInvitationActivity.this,
						"留言文字不能超过100字");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses a bound below 100, and since both callbacks post 123456, a single edit can
			// update the counter twice.
			if (message_edit.getText().toString().trim().length() > 0
					&& message_edit.getText().toString().trim().length() < 100) {

				word_long = message_edit.getText().toString().trim().length();
				myHandler.sendEmptyMessage(123456);

			}

		}
	};

	/**
	 * 开启一个线程做倒计时
	 */
	private void startThread() {
		// Flags any running countdown to stop before starting a new one so only one thread posts
		// ticks.
		if (mThread != null) {
			mThread.isStop = true;
		}
		mThread = new MThread();
		mThread.start();
	}

	/**
	 * 关闭开启的线程
	 */
	private void stopThread() {
		// Only sets the flag; the thread ends after its current sleep.
		if (mThread != null) {
			mThread.isStop = true;
		}
	}

	/**
	 * Countdown thread that posts a tick message each second until isStop is set.
	 */
	private class MThread extends Thread {

		boolean isStop = false;

		@Override
		public void run() {
			super.run();
			while (!isStop) {
				if (!isStop) {
					if (late_time > 0) {
						myHandler.sendEmptyMessage(1234);
					} else {

						if (popWindow != null) {
							// stopThread flags the thread held in mThread, which is this one while
							// it is the current countdown.
							stopThread();
							myHandler.sendEmptyMessage(668);
						}
					}
					try {
						// One-second pause between ticks, so the popup counts down in real
						// seconds.
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					popWindow.dismiss();
					break;
				}
			}
		}

	}

}
