/*
 * Binds a mobile number to the signed-in user in two round trips. Tapping the countdown label
 * sends the number to request a verification code (GET_VERIFICATION), and the bind button sends
 * the number, the code, the user id and the token (BIND_MOBILE). Both replies come back through
 * onAfterUIRun, which tells them apart by their action tag. A successful code request restarts a
 * 60-second countdown: a background thread decrements the shared time field once a second and
 * posts UPDATE_TEXTVIEW to mHandler, which redraws the label on the UI thread and enables it again
 * when time reaches zero. A successful bind stores the number on the cached user and closes the
 * screen.
 */
package com.zendatia.bond.activity.setup;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.HashMap;

public class BindMoblieActivity extends BaseActivity {

	private String TAG = BindMoblieActivity.class.getSimpleName();
	private String GET_VERIFICATION = "GET_VERIFICATION";
	private String BIND_MOBILE = "BIND_MOBILE";
	private TextView back_text;
	private TextView remaining_text;
	private EditText phone_edit;
	private EditText validation_edit;
	private Button bind_btn;
	/**
	 * Seconds left on the countdown; the timer thread writes it and updateTextView reads it on the
	 * UI thread.
	 */
	private int time = 60;
	private mOnClickListener mOnClickListener = new mOnClickListener();
	private RelativeLayout backRl;
	private static final int UPDATE_TEXTVIEW = 0;

	/**
	 * Created along with the activity, so it handles messages on the main thread, which is where
	 * remaining_text must be updated.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			}
		};
	};


	@Override
	protected void initUi() {
		setContentView(R.layout.bindmobile_layout);
		bind_btn = (Button) findViewById(R.id.bind_btn);
		back_text = (TextView) findViewById(R.id.back_text);
		remaining_text = (TextView) findViewById(R.id.remaining_text);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		validation_edit = (EditText) findViewById(R.id.validation_edit);
		backRl=(RelativeLayout) findViewById(R.id.backRl);
		backRl.setOnClickListener(mOnClickListener);
		bind_btn.setOnClickListener(mOnClickListener);
		back_text.setOnClickListener(mOnClickListener);
		validation_edit.setOnClickListener(mOnClickListener);
		remaining_text.setOnClickListener(mOnClickListener);

	}

	/**
	 * Each call starts a new thread that ticks until time reaches 0; the last tick makes
	 * updateTextView restore the label.
	 */
	private void startTimer() {
		new Thread() {
			public void run() {
				try {
					while (time > 0) {
						Thread.sleep(1000);
						time--;
						// A message is posted after each decrement. Starting from 60, the first
						// post comes with time 59 and the sixtieth with time 0.
						mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			Log.d(TAG, bean.getCallBackContent());
			if (bean.getAction().equals(GET_VERIFICATION)) {
				ResultBean result = JsonUtils.jsonToHashMap(
						bean.getCallBackContent(), null);
				if (result.isSuccess()) {
					// Reset before the thread starts so the loop runs a full 60 ticks; disabling
					// the label blocks a second request until the countdown ends.
					time = 60;
					remaining_text.setEnabled(false);
					showToast(result.getMsg());
					startTimer();
				} else {
					showToast(result.getMsg());
				}
			} else if (bean.getAction().equals(BIND_MOBILE)) {
				ResultBean result = JsonUtils.jsonToHashMap(
						bean.getCallBackContent(), null);
				if (result.isSuccess()) {
					// Only the in-memory user is updated, and the text field is read when the
					// reply arrives.
					BondApplication.getInstance().getUser_2().setPhone(
							phone_edit.getText().toString());
					showToast(result.getMsg());
					finish();
				} else {
					showToast(result.getMsg());
				}
			}
		} else {
			showToast("网络不给力,请检查网络后重试");
		}
	}

	

	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		// Removes only UPDATE_TEXTVIEW messages still queued; called on back and on destroy so
		// pending label updates are dropped when the screen closes.
		mHandler.removeMessages(UPDATE_TEXTVIEW);
	}

	/**
	 * 验证码时间更新
	 */
	private void updateTextView() {
		// Example: time 5 shows a five-second countdown; time 0 shows the retry text, enables the
		// label again and keeps time at 0.
		if (time > 0) {
			remaining_text.setText("倒计时" + time + "秒");
		} else {
			remaining_text.setText("重新获取");
			remaining_text.setEnabled(true);
			time = 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.remaining_text:
				RegexUtils regexUtils = new RegexUtils();
				// The number must be non-empty after trimming and pass RegexUtils.checkMobile
				// before a code is requested; the request carries it under MOBILE with type "3".
				if (!Utils.isNull(phone_edit.getText().toString().trim())) {
					if (regexUtils.checkMobile(phone_edit.getText().toString()
							.trim())) {
						HashMap<String, String> map = new HashMap<String, String>();
						UserBean user = BondApplication.getInstance().getUser_2();
						map.put("MOBILE", phone_edit.getText().toString()
								.trim());
						map.put("type", "3");
						String json = JsonUtils.mapToJson(map);
						httpPost(
								"https://app.example/UserAppController.do?sendCode",
								GET_VERIFICATION, json);
					} else {
						showToast("手机号码格式不正确");
					}
				} else {
					showToast("请输入手机号码");
				}
				break;
			case R.id.back_text:
				stopTimer();
				finish();
				break;
			case R.id.bind_btn:
				// Both fields must be non-empty; the code itself is checked only by the server,
				// and token and user_id come from the cached user.
				if (!Utils.isNull(phone_edit.getText().toString().trim())) {
					if (!Utils.isNull(validation_edit.getText().toString()
							.trim())) {
						HashMap<String, String> map = new HashMap<String, String>();
						UserBean user = BondApplication.getInstance().getUser_2();
						map.put("token", user.getToken());
						map.put("user_id", user.getId());
						map.put("mobile", phone_edit.getText().toString()
								.trim());
						map.put("rand_code", validation_edit.getText()
								.toString().trim());
						String json = JsonUtils.mapToJson(map);
						httpPost(
								"https://app.example/settingAppController.do?boundMobile",
								BIND_MOBILE, json);
					} else {
						showToast("请输入验证码");
					}
				} else {
					showToast("请输入手机号码");
				}
				break;
			// Tapping the background calls ViewUtils.closeBoard; taps on validation_edit fall
			// through to default and do nothing.
			case R.id.backRl:
				ViewUtils.closeBoard(BindMoblieActivity.this);
				break;
			default:
				break;

			}
		}
	}
}
