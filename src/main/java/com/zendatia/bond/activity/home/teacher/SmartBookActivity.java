/*
 * Shows one lesson request offered to a teacher as a dialog-style screen and lets the teacher
 * claim it or play its attached voice note. onCreate fills the subject, hours, message and voice
 * label from the SmartBook passed in the intent. TeacherOrderReceiver refills the same views when
 * an ACTION_SMART_BOOK broadcast carries a newer booking while the screen is in the foreground.
 * Claiming posts the lesson and teacher ids, and onAfterUIRun closes the screen once the server
 * reports success. The MediaPlayer field is shared by the click handler, its completion callback
 * and onPause; each of these releases it and sets it to null before another is made.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.DiogleActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.SmartBook;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.JsonUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.exchange.ExchangeBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能预约
 */
public class SmartBookActivity extends DiogleActivity {
	private UserBean user;
	private SmartBook mSmartBook;
	private Button bookNowBtn;
	private ImageView closeBtn;
	private TextView subText, timeText, leaveMsgText,voiceText;
	private TeacherOrderReceiver mTeacherOrderReceiver;
	// 语音
	private MediaPlayer mMediaPlayer;
	/**
	 * Path of the voice clip relative to the server base URL; it is set only when the booking has
	 * a non-empty voice_url.
	 */
	private String voiceUrl;

	private String TAG = SmartBookActivity.class.getSimpleName();

	/**
	 * Used both as the broadcast action the receiver listens for and as the action tag of the
	 * claim request, so onReceive and onAfterUIRun both match on this one string.
	 */
	private String ACTION_SMART_BOOK = "ACTION_SMART_BOOK";

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.voiceText:
				try {
					// Any clip already loaded is stopped and released first so repeated taps do not
					// overlap.
					if (mMediaPlayer != null) {
						mMediaPlayer.release();
						mMediaPlayer = null;
					}

					mMediaPlayer = new MediaPlayer();
					// The stored clip path is appended to the server base, so the voice label
					// plays the clip of whichever booking was shown last.
					mMediaPlayer.setDataSource("https://lessons.example/"
							+ voiceUrl);
					// The remote stream is prepared in the background; playback starts once it is
					// ready, and the tap returns at once.
					mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					mMediaPlayer.prepareAsync();
					// Releasing and clearing the field on completion makes the next tap build a
					// fresh player.
					mMediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									if (mMediaPlayer != null) {
										mMediaPlayer.release();
										mMediaPlayer = null;
									}
								}
							});
				} catch (IllegalArgumentException | SecurityException
						| IllegalStateException | IOException e) {
					e.printStackTrace();
					// After a failed setup the player is released and the field cleared so the next
					// tap starts over.
					mMediaPlayer.release();
					mMediaPlayer = null;
				}

				break;
			case R.id.closeBtn:
				finish();
				break;
			case R.id.bookNowBtn:
				Map<String, String> map = new HashMap<String, String>();
				// The claim sends only the lesson id of the shown booking and the id of the user
				// looked up from the database; the reply arrives in onAfterUIRun under
				// ACTION_SMART_BOOK.
				map.put("lesson_id", mSmartBook.getLesson_id());
				map.put("teacher_id", user.getId());
				String json = JsonUtils.mapToJson(map);
				Log.e(TAG, "json===>>>" + json);
				httpPost("https://lessons.example/lessonAppController.do?grabLesson",
						ACTION_SMART_BOOK, json);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removing the title and setting the blur flag come before setContentView, because Android
		// requires window features to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		super.onCreate(savedInstanceState);
		Log.e(TAG, "===============>>>>>>");
		setContentView(R.layout.smart_book_layout);
		bookNowBtn = (Button) findViewById(R.id.bookNowBtn);
		closeBtn = (ImageView) findViewById(R.id.closeBtn);
		subText = (TextView) findViewById(R.id.subText);
		timeText = (TextView) findViewById(R.id.timeText);
		leaveMsgText = (TextView) findViewById(R.id.leaveMsgText);
		voiceText = (TextView) findViewById(R.id.voiceText);
		bookNowBtn.setOnClickListener(mOnClickListener);
		closeBtn.setOnClickListener(mOnClickListener);
		// The booking comes from the intent extra named book, and the teacher is read from the
		// local database by the user_id extra.
		mSmartBook = (SmartBook) getIntent().getExtras().get("book");
		String user_id = getIntent().getStringExtra("user_id");
		user = BondApplication.getInstance().getSqLiteManger().queryUser(user_id);
		subText.setText(mSmartBook.getSubject());
		timeText.setText(mSmartBook.getClass_hour() + "小时");
		if (!StringUtil.isNull(mSmartBook.getLeave_msg())) {
			leaveMsgText.setText(mSmartBook.getLeave_msg());
		} else {
			leaveMsgText.setText("");
		}
		voiceText.setOnClickListener(mOnClickListener);
		if (!StringUtil.isNull(mSmartBook.getVoice_url())) {
			voiceText.setVisibility(View.VISIBLE);
			voiceUrl = mSmartBook.getVoice_url();
			if (!StringUtil.isNull(mSmartBook.getVoice_time())) {
				// voice_time holds milliseconds; integer division gives whole seconds, shown as
				// minutes'seconds", e.g. 95000 becomes 95 s and then 1'35".
				long time = Long.parseLong(mSmartBook.getVoice_time()) / 1000;
				voiceText.setText(time / 60 + "'" + time % 60 + "\"");
			}
		} else {
			// With no clip the label is hidden, so it cannot be tapped to start playback.
			voiceText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTeacherOrderReceiver = new TeacherOrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SMART_BOOK);
		// The receiver is registered on every resume and removed on every pause, so pushed
		// bookings only update the screen while it is visible; the permission limits senders to
		// apps that hold it.
		registerReceiver(mTeacherOrderReceiver, filter, "com.zendatia.bond.permission.JPUSH_MESSAGE", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mTeacherOrderReceiver != null) {
			unregisterReceiver(mTeacherOrderReceiver);
		}
		// Leaving the screen stops any playing clip and releases its player.
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exB) {
		// The progress dialog is dismissed for every reply, including a null one, which is treated
		// as a network error.
		dissmissDialog();
		if (exB.getCallBackContent() != null) {
			Log.d(TAG, exB.getCallBackContent());
			// 抢单
			if (exB.getAction().equals(ACTION_SMART_BOOK)) {
				ResultBean result = JsonUtils.pareJson(exB.getCallBackContent());
				// A successful claim closes the screen; a refused one shows the server message and
				// leaves the booking open for another try.
				if (result.isSuccess()) {
					showToast(result.getMsg());
					this.finish();
				} else {
					showToast(result.getMsg());
				}
			}
		} else {
			showToast(R.string.networkerror);
		}
	}

	/**
	 * 广播接收器
	 */
	private class TeacherOrderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Refreshes the same views as onCreate from the booking in the broadcast, replacing
			// mSmartBook so that a later claim uses the new lesson id.
			if (intent.getAction().equals(ACTION_SMART_BOOK)) {
				Log.e(TAG, "=======================>>接受到广播");
				mSmartBook = (SmartBook) intent.getExtras().get("book");
				String user_id = getIntent().getStringExtra("user_id");
				user = BondApplication.getInstance().getSqLiteManger()
						.queryUser(user_id);
				subText.setText(mSmartBook.getSubject());
				timeText.setText(mSmartBook.getClass_hour() + "小时");
				if (!StringUtil.isNull(mSmartBook.getLeave_msg())) {
					leaveMsgText.setText(mSmartBook.getLeave_msg());
				} else {
					leaveMsgText.setText("");
				}
				voiceText.setOnClickListener(mOnClickListener);
				if (!StringUtil.isNull(mSmartBook.getVoice_url())) {
					voiceText.setVisibility(View.VISIBLE);
					voiceUrl = mSmartBook.getVoice_url();
					if (!StringUtil.isNull(mSmartBook.getVoice_time())) {
						long time = Long.parseLong(mSmartBook.getVoice_time()) / 1000;
						voiceText.setText(time / 60 + "'" + time % 60 + "\"");
					}
				} else {
					voiceText.setVisibility(View.GONE);
				}
			}
		}
	}
}
