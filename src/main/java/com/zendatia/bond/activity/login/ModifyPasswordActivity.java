/*
 * Resets an account password with an SMS verification code. initUi binds the views, routes every
 * click through one shared listener and every edit of the three fields through one shared watcher,
 * and prefills and locks the phone field when a user is logged in. The code button and confirm
 * button post requests tagged with an action string, and onAfterUIRun routes each response by that
 * tag. A successful code request starts a background countdown on the shared time field, whose
 * ticks reach the label through mHandler on the main thread until the button is enabled again.
 */
package com.zendatia.bond.activity.login;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.HashMap;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {
	private String TAG = ModifyPasswordActivity.class.getSimpleName();
	private RelativeLayout back_rl;
	private EditText phone_edit;
	private EditText validation_edit;
	private EditText new_password_edit;
	private TextView remaining_text;
	private Button sure_btn;
	private TextView delete_text;
	private TextView validation_delete_text;
	private TextView new_password_delete_text;
	/**
	 * Seconds left before another code can be requested; set to 60 on the main thread, decremented
	 * by the countdown thread and read by updateTextView.
	 */
	private int time;
	/**
	 * This tag and EDIT_PASSWORD_ACTION are passed to httpPost and compared in onAfterUIRun to
	 * tell the two responses apart.
	 */
	private String GET_CODE_ACTION = "GET_CODE";
	private String EDIT_PASSWORD_ACTION = "EDIT_PASSWORD";
	private RelativeLayout backRl;
	private RelativeLayout all_rl;
	private ScrollView scroll;
	/**
	 * Message code for one countdown tick; it is the only code mHandler acts on.
	 */
	private static final int UPDATE_TEXTVIEW = 0;

	@Override
	protected void initUi() {
		setContentView(R.layout.modify_password_layout);
		back_rl = (RelativeLayout) this.findViewById(R.id.back_rl);
		phone_edit = (EditText) this.findViewById(R.id.phone_edit);
		validation_edit = (EditText) this.findViewById(R.id.validation_edit);
		new_password_edit = (EditText) this
				.findViewById(R.id.new_password_edit);
		remaining_text = (TextView) this.findViewById(R.id.remaining_text);
		sure_btn = (Button) this.findViewById(R.id.sure_btn);
		delete_text = (TextView) this.findViewById(R.id.delete_text);
		validation_delete_text = (TextView) this
				.findViewById(R.id.validation_delete_text);
		new_password_delete_text = (TextView) this
				.findViewById(R.id.new_password_delete_text);
		backRl = (RelativeLayout) this.findViewById(R.id.backRl);
		all_rl = (RelativeLayout) findViewById(R.id.all_rl);
		scroll = (ScrollView) findViewById(R.id.scroll);
		backRl.setOnClickListener(mOnClickListener);
		validation_edit.addTextChangedListener(mTextWatcher);
		new_password_edit.addTextChangedListener(mTextWatcher);
		phone_edit.addTextChangedListener(mTextWatcher);
		back_rl.setOnClickListener(mOnClickListener);
		validation_delete_text.setOnClickListener(mOnClickListener);
		new_password_delete_text.setOnClickListener(mOnClickListener);
		all_rl.setOnClickListener(mOnClickListener);
		remaining_text.setOnClickListener(mOnClickListener);
		sure_btn.setOnClickListener(mOnClickListener);
		// With a logged-in user the phone field holds that account and is disabled, so code
		// requests and resets can only target it.
		if (BondApplication.getInstance().getUser_2() != null) {
			phone_edit.setText(BondApplication.getInstance().getUser_2()
					.getAccount().trim());
			phone_edit.setEnabled(false);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_rl:
				ViewUtils.closeBoard(ModifyPasswordActivity.this);
				break;
			case R.id.new_password_delete_text:
				new_password_edit.setText("");
				break;
			case R.id.validation_delete_text:
				validation_edit.setText("");
				break;
			case R.id.back_rl:
				finish();
				break;
			case R.id.remaining_text:
				RegexUtils regexUtils = new RegexUtils();
				// An empty number is checked before the format check, and each failure shows its
				// own toast and sends nothing.
				if (!Utils.isNull(phone_edit.getText().toString().trim())) {
					if (regexUtils.checkMobile(phone_edit.getText().toString()
							.trim())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("MOBILE", phone_edit.getText().toString()
								.trim());
						map.put("type", "2");
						String jsonString = JsonUtils.mapToJson(map);
						httpPost("https://api.example/UserAppController.do?sendCode", GET_CODE_ACTION,
								jsonString);
					} else {
						ToastUtils.showTextToast(ModifyPasswordActivity.this,
								"请输入正确的手机号码");
					}
				} else {
					ToastUtils.showTextToast(ModifyPasswordActivity.this,
							"请输入手机号码");
				}
				break;
			case R.id.sure_btn:
				// Checks run in a fixed order (phone, code, password, length) and stop at the
				// first failure, so only one toast appears per tap.
				if (Utils.isNull(phone_edit.getText().toString().trim())) {
					System.out.println("5555555555555555555");
					showToast("请输入手机号码!");
					ToastUtils.showTextToast(ModifyPasswordActivity.this,
							"请输入手机号码");
				} else {
					if (Utils.isNull(validation_edit.getText().toString()
							.trim())) {
						System.out.println("55555858888855555");
						ToastUtils.showTextToast(ModifyPasswordActivity.this,
								"请输入验证码");
					} else {
						if (Utils.isNull(new_password_edit.getText().toString()
								.trim())) {
							ToastUtils.showTextToast(
									ModifyPasswordActivity.this, "请输入密码");
						} else {
							// Only a trimmed length under 6 is rejected; for example "  abc12 "
							// trims to 5 characters and is refused.
							if (new_password_edit.getText().toString().trim()
									.length() < 6) {
								ToastUtils.showTextToast(
										ModifyPasswordActivity.this,
										"请输入6-12位新密码");
							} else {
								HashMap<String, String> map = new HashMap<String, String>();
								// Unlike the checks above, these values are sent without trimming.
								map.put("MOBILE", phone_edit.getText()
										.toString());
								map.put("passWord", new_password_edit.getText()
										.toString());
								map.put("code", validation_edit.getText()
										.toString());
								String jsonString = JsonUtils.mapToJson(map);
								httpPost("https://api.example/UserAppController.do?resetPass",
										EDIT_PASSWORD_ACTION, jsonString);
							}
						}
					}
				}
				break;
			// No break here; control falls into default, which only breaks.
			case R.id.backRl:
				ViewUtils.closeBoard(ModifyPasswordActivity.this);
			default:
				break;
			}
		}
	};

	/**
	 * 更新倒计时
	 */
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the handler, the activity's main thread, so the
		// countdown thread never touches the label directly.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared by all three fields; each callback reads every field again instead of using s, so it
	 * does not matter which field changed.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// With both code and password filled, the password check below runs last and leaves
			// only the password clear button visible.
			if (validation_edit.getText().toString().trim().length() > 0) {
				validation_delete_text.setVisibility(View.VISIBLE);
				new_password_delete_text.setVisibility(View.GONE);
			} else {
				validation_delete_text.setVisibility(View.GONE);
			}
			if (new_password_edit.getText().toString().trim().length() > 0) {
				validation_delete_text.setVisibility(View.GONE);
				new_password_delete_text.setVisibility(View.VISIBLE);
			} else {
				new_password_delete_text.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after onTextChanged and sets the same visibilities again, so its result is what
			// stays on screen; this watcher only ever hides delete_text.
			if (phone_edit.getText().toString().trim().length() > 0) {
				validation_delete_text.setVisibility(View.GONE);
				new_password_delete_text.setVisibility(View.GONE);
			} else {
				delete_text.setVisibility(View.GONE);
			}
			if (validation_edit.getText().toString().trim().length() > 0) {
				delete_text.setVisibility(View.GONE);
				validation_delete_text.setVisibility(View.VISIBLE);
				new_password_delete_text.setVisibility(View.GONE);
			} else {
				validation_delete_text.setVisibility(View.GONE);
			}
			if (new_password_edit.getText().toString().trim().length() > 0) {
				validation_delete_text.setVisibility(View.GONE);
				new_password_delete_text.setVisibility(View.VISIBLE);
			} else {
				new_password_delete_text.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		// The dialog is dismissed before anything else, so it closes even when there is no
		// response body.
		dissmissDialog();
		// A null body counts as a network failure: a toast is shown and no action branch runs.
		if (exchangeBean.getCallBackContent() != null) {
			Log.d(TAG, exchangeBean.getCallBackContent());
		} else {
			showToast("网络不给力,请检查网络后重试");
			return;
		}

		if (exchangeBean.getAction().equals(GET_CODE_ACTION)) {
			// The code response is parsed with a null key and the reset response with "userID";
			// both branches read only isSuccess and getMsg.
			ResultBean result = JsonUtils.jsonToHashMap(
					exchangeBean.getCallBackContent(), null);
			if (result.isSuccess()) {
				// On success the label is locked and restyled before the countdown starts; on
				// failure it stays clickable.
				time = 60;
				remaining_text.setEnabled(false);
				remaining_text.setTextColor(getResources().getColor(R.color.divide_line));
				remaining_text.setBackgroundDrawable(null);
				remaining_text.setBackgroundResource(R.drawable.btn_blueborder_on);
				startTimer();
				showToast(result.getMsg());
			} else {
				showToast(result.getMsg());
			}
		} else if (exchangeBean.getAction().equals(EDIT_PASSWORD_ACTION)) {
			ResultBean result = JsonUtils.jsonToMap(
					exchangeBean.getCallBackContent(), "userID");
			if (result.isSuccess()) {
				showToast(result.getMsg());
				// A successful reset closes the screen after the toast is shown.
				finish();
			} else {
				showToast(result.getMsg());
			}
		}
	}

	private void startTimer() {
		Thread t = new Thread() {
			public void run() {
				try {
					// time is decremented before each one-second sleep, so the first tick shows 59
					// and the 60th tick sees 0 and restores the button.
					while (time > 0) {
						time--;
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		};
		t.start();
	}

	/**
	 * Clears only queued tick messages; a countdown thread that is already running keeps posting
	 * new ones.
	 */
	private void stopTimer() {
		mHandler.removeMessages(UPDATE_TEXTVIEW);
	}

	private void updateTextView() {
		// Any value above zero shows the seconds left; zero or less brings back the normal colour,
		// text, background and clickability.
		if (time > 0) {
			remaining_text.setText("倒计时"+time+"秒");
		} else {
			remaining_text.setTextColor(getResources().getColor(R.color.light_blue));
			remaining_text.setText("重新获取");
			remaining_text.setEnabled(true);
			remaining_text.setBackgroundResource(R.drawable.btn_remaining_select);
			time = 0;
		}
	}

}
