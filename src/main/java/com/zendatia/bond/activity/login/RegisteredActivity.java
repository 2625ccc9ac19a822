/*
 * Drives a phone-number sign-up screen for a student or teacher account, chosen by the "action"
 * intent extra read in initUi. One shared click listener sends both the verification-code request
 * and the registration request through httpPost, each tagged with an action string. Replies come
 * back in onAfterUIRun, which picks a branch by that tag. A successful code request starts a
 * 60-second background countdown that posts to mHandler, and mHandler refreshes the code button
 * once a second. A successful registration stores the returned id and token, starts the chat login
 * with retries, and shows a popup whose buttons go back through the same click listener to open
 * the next screen for that account type.
 */
package com.zendatia.bond.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.student.EdItPersonalInfoActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherPersonInfoActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.TeacherLoginSuccessPopWindow;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 注册
 */
public class RegisteredActivity extends BaseActivity {
	private String TAG = RegisteredActivity.class.getSimpleName();
	/**
	 * Action tags passed to httpPost and matched in onAfterUIRun to route each reply; action is
	 * compared with the first two to tell the account type.
	 */
	private String action_teacher = "register_teacher";
	private String action_student = "register_student";
	private String action_code = "code";

	private EditText phone_edit;
	private EditText validation_edit;
	private EditText password_edit;
	private TextView delete_text, remaining_text;
	private RelativeLayout back_rl;
	private CheckBox tick_checkbox;
	private Button registered_btn;
	/**
	 * Set from the launching intent's "action" extra in initUi; every action.equals call below
	 * assumes the screen was started with that extra.
	 */
	private String action;
	private RelativeLayout backRl;
	private TextView password_delete_text, validation_delete_text;
	private RelativeLayout all_rl;
	private TextView agree_text;
	private ScrollView scroll;
	/**
	 * Created only when a registration reply succeeds, so it stays null until then.
	 */
	private TeacherLoginSuccessPopWindow loginSuccessPopWindow;

	/**
	 * Shared by the form views and by the success popup, which is why it also handles go_home_btn
	 * and go_become_teacher_btn.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backRl:
				// 注册界面关闭软键盘
				ViewUtils.closeBoard(RegisteredActivity.this);
				break;
			case R.id.back_rl:
				// 返回上一个界面
				finish();
				break;
			case R.id.remaining_text:
				RegexUtils regexUtils = new RegexUtils();
				// A code is requested only for non-empty text that passes checkMobile; input of 11
				// or more characters that fails checkMobile reaches the inner else and gets the
				// same toast as short input.
				if (!Utils.isNull(phone_edit.getText().toString().trim())) {
					if (regexUtils.checkMobile(phone_edit.getText().toString()
							.trim())
							|| phone_edit.getText().toString().trim().length() >= 11) {
						if (regexUtils.checkMobile(phone_edit.getText()
								.toString().trim())) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("MOBILE", phone_edit.getText().toString()
									.trim());
							map.put("type", "1");
							String json = JsonUtils.mapToJson(map);
							// Tagged action_code, so the reply reaches the code branch of
							// onAfterUIRun.
							httpPost("https://api.example/UserAppController.do?sendCode", action_code,
									json);

						} else {
							showToast("请输入正确的手机号码");
						}
					} else {
						showToast("请输入正确的手机号码");
					}
				} else {
					showToast("请输入手机号码!");
				}
				break;
			case R.id.delete_text:// 清除注册手机号码
				phone_edit.setText("");
				break;
			case R.id.all_rl:
				// 隐藏虚拟键盘
				ViewUtils.closeBoard(RegisteredActivity.this);
				break;
			case R.id.validation_delete_text:// 清除验证码
				validation_edit.setText("");
				break;
			case R.id.password_delete_text:// 清除密码
				password_edit.setText("");
				break;
			case R.id.agree_text:// 《用户注册协议》
				startActivity(new Intent(RegisteredActivity.this,
						UserRegistrationAgreementActivity.class));
				break;
			case R.id.registered_btn:// 注册
				// Nothing is sent unless the agreement box is ticked and isCanRegister accepts all
				// fields; each rejection shows a toast instead.
				if (tick_checkbox.isChecked()) {
					if (isCanRegister()) {

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("mobile", phone_edit.getText().toString()
								.trim());
						map.put("password", password_edit.getText().toString()
								.trim());
						// Coordinates come from shared preferences and fall back to "0" when none
						// are saved; the longitude is read under the key "lontitude".
						map.put("longitude", BondApplication.getInstance().sp
								.getString("lontitude", "0"));
						map.put("latitude", BondApplication.getInstance().sp
								.getString("latitude", "0"));
						map.put("content", validation_edit.getText().toString()
								.trim());
						// The push alias is built once and then kept in preferences: the value
						// from Utils.getTelephonyDeviceID followed by the current second (0–59).
						// For example, ID "abc" at second 7 gives "abc7", and later registrations
						// reuse it.
						String Alias = BondApplication.getInstance().sp
								.getString("Alias", null);
						if (Alias == null) {
							int second = Calendar.getInstance().get(
									Calendar.SECOND);
							Alias = Utils.getTelephonyDeviceID(getApplicationContext()) + second;
							BondApplication.getInstance().sp.edit()
									.putString("Alias", Alias).commit();
						}
						map.put("push_channel_id", Alias);
						// type is "1" only for the student action; any other action, teacher
						// included, sends "2".
						if (action.equals(action_student))
							map.put("type", "1");
						else
							map.put("type", "2");
						String json = JsonUtils.mapToJson(map);
						// Tagged with action itself, so onAfterUIRun sends the reply to the
						// student or teacher branch.
						httpPost("https://api.example/UserAppController.do?regis", action, json);
					}
				} else {
					showToast("请选择协议");
				}
				break;
			case R.id.go_home_btn:// 进入主界面
				// 判断进入教师注册还是学生注册  确定跳转哪个主界面
				loginSuccessPopWindow.dismiss();
				sendBroadcast(new Intent(ACTION_FINISH_ALL_ACTIVITY));
				// After ACTION_FINISH_ALL_ACTIVITY is broadcast, the home screen for the account
				// type opens 100 ms later; an action matching neither tag opens nothing.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (action.equals(action_student)) {
							startActivity(new Intent(RegisteredActivity.this, HomeActivity.class)
									.putExtra("loginType", HomeActivity.LOGIN_REG));
						} else if (action.equals(action_teacher)) {
							startActivity(new Intent(RegisteredActivity.this, TeacherHomeActivity.class));
						}
						
					}
				}, 100);
				break;
			// Same close-all-then-delay sequence, but it opens the profile editor for the account
			// type and passes 0 in the "flag" or "type" extra.
			case R.id.go_become_teacher_btn:// 完善学生或教师信息
				if (loginSuccessPopWindow != null)
					loginSuccessPopWindow.dismiss();
				sendBroadcast(new Intent(ACTION_FINISH_ALL_ACTIVITY));
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (action.equals(action_student)) {
							Intent intent = new Intent(RegisteredActivity.this,
									EdItPersonalInfoActivity.class);
							intent.putExtra("flag", 0);
							startActivity(intent);
						} else if (action.equals(action_teacher)) {
							Intent intent = new Intent(RegisteredActivity.this, TeacherPersonInfoActivity.class);
							intent.putExtra("type", 0);
							startActivity(intent);
						}

					}
				}, 100);
				
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Binds the views, wires the listeners and reads the action extra; the agreement box starts
	 * ticked, so registration is allowed by default.
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.regisetered_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		backRl.setOnClickListener(mOnClickListener);
		phone_edit = (EditText) findViewById(R.id.phone_edit);

		validation_edit = (EditText) findViewById(R.id.validation_edit);

		password_edit = (EditText) findViewById(R.id.password_edit);

		delete_text = (TextView) findViewById(R.id.delete_text);

		remaining_text = (TextView) findViewById(R.id.remaining_text);

		tick_checkbox = (CheckBox) findViewById(R.id.tick_text);

		registered_btn = (Button) findViewById(R.id.registered_btn);

		password_delete_text = (TextView) findViewById(R.id.password_delete_text);

		validation_delete_text = (TextView) findViewById(R.id.validation_delete_text);
		agree_text = (TextView) findViewById(R.id.agree_text);
		all_rl = (RelativeLayout) findViewById(R.id.all_rl);
		scroll = (ScrollView) findViewById(R.id.scroll);

		// One touch helper on all three fields scrolls the form to the bottom shortly after each
		// tap.
		phone_edit.setOnTouchListener(new mOnTouchListener());
		password_edit.setOnTouchListener(new mOnTouchListener());
		validation_edit.setOnTouchListener(new mOnTouchListener());

		all_rl.setOnClickListener(mOnClickListener);
		agree_text.setOnClickListener(mOnClickListener);
		password_delete_text.setOnClickListener(mOnClickListener);
		validation_delete_text.setOnClickListener(mOnClickListener);
		back_rl.setOnClickListener(mOnClickListener);
		delete_text.setOnClickListener(mOnClickListener);
		remaining_text.setOnClickListener(mOnClickListener);
		tick_checkbox
				.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		tick_checkbox.setChecked(true);// 默认是选择的
		registered_btn.setOnClickListener(mOnClickListener);
		// All three fields share mTextWatcher, so any edit re-checks which clear button to show.
		phone_edit.addTextChangedListener(mTextWatcher);
		password_edit.addTextChangedListener(mTextWatcher);
		validation_edit.addTextChangedListener(mTextWatcher);
		action = getIntent().getStringExtra("action");
	
		Log.e("test","====action===="+action);
	}
	
	/**
	 * Counts chat login attempts, retries included; onError stops retrying at 5. Only the
	 * increment in loginIM changes it.
	 */
	private int LOGIN_IM_NUMBER = 0;

	/**
	 * At most one clear button is shown. Phone, code and password are checked in that order, and
	 * each non-empty field hides the other two, so the last non-empty one wins. For example, with
	 * phone and password both filled, only password_delete_text is shown.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (phone_edit.getText().toString().trim().length() > 0) {
				delete_text.setVisibility(View.VISIBLE);
				password_delete_text.setVisibility(View.GONE);
				validation_delete_text.setVisibility(View.GONE);

			} else {
				delete_text.setVisibility(View.GONE);
			}
			if (validation_edit.getText().toString().trim().length() > 0) {
				delete_text.setVisibility(View.GONE);
				password_delete_text.setVisibility(View.GONE);
				validation_delete_text.setVisibility(View.VISIBLE);
			} else {
				validation_delete_text.setVisibility(View.GONE);
			}
			if (password_edit.getText().toString().trim().length() > 0) {
				delete_text.setVisibility(View.GONE);
				password_delete_text.setVisibility(View.VISIBLE);
				validation_delete_text.setVisibility(View.GONE);

			} else {
				password_delete_text.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (phone_edit.getText().toString().trim().length() > 0) {
				delete_text.setVisibility(View.VISIBLE);
				password_delete_text.setVisibility(View.GONE);
				validation_delete_text.setVisibility(View.GONE);

			} else {
				delete_text.setVisibility(View.GONE);
			}
			if (validation_edit.getText().toString().trim().length() > 0) {
				delete_text.setVisibility(View.GONE);
				password_delete_text.setVisibility(View.GONE);
				validation_delete_text.setVisibility(View.VISIBLE);
			} else {
				validation_delete_text.setVisibility(View.GONE);
			}
			if (password_edit.getText().toString().trim().length() > 0) {
				delete_text.setVisibility(View.GONE);
				password_delete_text.setVisibility(View.VISIBLE);
				validation_delete_text.setVisibility(View.GONE);

			} else {
				password_delete_text.setVisibility(View.GONE);
			}
		}
	};

	
	/**
	 * 登录IM
	 */
	private void loginIM(final String emID , final String emPassword){
		// Every call, the first and each retry, bumps the counter before the asynchronous login
		// starts.
		LOGIN_IM_NUMBER ++;
		EMChatManager.getInstance().login(emID, emPassword, new EMCallBack() {
			
			@Override
			public void onSuccess() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// manually load all local groups and conversations
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				// 失败后5秒重试, 共最多5次
				if (BondApplication.getInstance().getUser_2() != null && LOGIN_IM_NUMBER != 5) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The Handler is built inside runOnUiThread so it binds to the main
						// looper, and the 5000 ms delay spaces out the attempts.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								loginIM(BondApplication.getInstance().getUser_2().getId(), "<IM_PASSWORD>");
								
							}
						}, 5*1000);

						
					}
				});
				}
				
			}
		});
	}
	
	/**
	 * Handles every httpPost reply after dismissing the progress dialog. A null body means the
	 * request failed and gives the network toast; otherwise the action tag picks the code, student
	 * or teacher branch.
	 */
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		super.onAfterUIRun(bean);
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			Log.e(TAG, bean.getAction());
			if (bean.getAction().equals(action_code)) {
				ResultBean result = JsonUtils.jsonToHashMap(
						bean.getCallBackContent(), null);
				if (result.isSuccess()) {
					// A reply marked as success can still carry this failure message; the message
					// is shown and the countdown does not start.
					if (result.getMsg().equals("发送短信失败,请稍后再试!")) {
						showToast(result.getMsg());
					} else {
						// The countdown starts at 60, and the button stays disabled and restyled
						// until updateTextView re-enables it at zero.
						time = 60;
						remaining_text.setEnabled(false);
						remaining_text.setTextColor(getResources().getColor(
								R.color.divide_line));
						remaining_text.setBackgroundResource(0);
						remaining_text
								.setBackgroundResource(R.drawable.btn_blueborder_on);
						startTimer();
					}

				} else {
					showToast(result.getMsg());
				}
			} else if (bean.getAction().equals(action_student)) {
				// userID and token are passed as keys in the map given to jsonToHashMap and are
				// read back from result.getMap() below.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userID", "");
				map.put("token", "");
				ResultBean result = JsonUtils.jsonToHashMap(
						bean.getCallBackContent(), map);
				if (result.isSuccess()) {
					// The id is committed to preferences before the chat login, because loginIM is
					// called with the value read back from there.
					BondApplication.getInstance().sp.edit()
							.putString("user_id", result.getMap().get("userID"))
							.commit();
					loginIM(BondApplication.getInstance().sp.getString("user_id", null), "<IM_PASSWORD>");
					BondApplication.getInstance().setJpushAlias();
					// userType "1" marks a student here and the teacher branch uses "2", matching
					// the type sent with the registration request.
					UserBean userBean = new UserBean();
					userBean.setId(result.getMap().get("userID"));
					userBean.setUserType("1");
					userBean.setToken(result.getMap().get("token"));
					userBean.setAccount(phone_edit.getText().toString().trim());
					BondApplication.getInstance().setUser(userBean);
					BondApplication.getInstance().getSqLiteManger()
							.editorUser(userBean);

					// The popup's buttons call mOnClickListener, which handles them through
					// go_home_btn and go_become_teacher_btn.
					loginSuccessPopWindow = new TeacherLoginSuccessPopWindow(
							this, mOnClickListener);
					loginSuccessPopWindow.setBtnState("继续完善个人资料");
					loginSuccessPopWindow.showAtLocation(registered_btn,
							Gravity.BOTTOM, 0, 0);
				} else {
					showToast(result.getMsg());
				}
			} else if (bean.getAction().equals(action_teacher)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userID", "");
				map.put("token", "");
				ResultBean result = JsonUtils.jsonToHashMap(
						bean.getCallBackContent(), map);
				// Same steps as the student branch, except the chat login uses the id from
				// userBean and runs after the user has been stored.
				if (result.isSuccess()) {
					BondApplication.getInstance().setJpushAlias();
					BondApplication.getInstance().sp.edit()
							.putString("user_id", result.getMap().get("userID"))
							.commit();
					Log.e(TAG, "ID===Teacher>>>"+result.getMap().get("userID"));
					UserBean userBean = new UserBean();
					userBean.setId(result.getMap().get("userID"));
					userBean.setToken(result.getMap().get("token"));
					userBean.setUserType("2");
					userBean.setAccount(phone_edit.getText().toString().trim());
					BondApplication.getInstance().setUser(userBean);
					BondApplication.getInstance().getSqLiteManger()
							.editorUser(userBean);
					loginIM(userBean.getId(), "<IM_PASSWORD>");
					loginSuccessPopWindow = new TeacherLoginSuccessPopWindow(
							this, mOnClickListener);
					loginSuccessPopWindow.setBtnState("我要申请成为老师,继续完善个人信息");
					loginSuccessPopWindow.showAtLocation(registered_btn,
							Gravity.BOTTOM, 0, 0);
				} else {
					showToast(result.getMsg());
				}
			}
		} else {
			showToast("网络不给力,请检查网络后重试!");
		}

	}

	/**
	 * On each touch-down, waits 300 ms and briefly makes the unfocused fields non-focusable. It
	 * then scrolls the form to the bottom, moves focus to password_edit and restores focusability
	 * on all three fields.
	 */
	private class mOnTouchListener implements View.OnTouchListener {

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (phone_edit.isFocused()) {
							password_edit.setFocusable(false);
							validation_edit.setFocusable(false);

						} else if (password_edit.isFocused()) {
							phone_edit.setFocusable(false);
							validation_edit.setFocusable(false);

						} else if (validation_edit.isFocused()) {
							phone_edit.setFocusable(false);
							password_edit.setFocusable(false);

						}
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
						password_edit.requestFocus();
						password_edit.setFocusable(true);
						password_edit.setFocusableInTouchMode(true);
						phone_edit.setFocusable(true);
						phone_edit.setFocusableInTouchMode(true);
						validation_edit.setFocusable(true);
						validation_edit.setFocusableInTouchMode(true);

					}
				}, 300);
			}
			// Returning false leaves the event unconsumed, so the EditText still handles the tap
			// itself.
			return false;
		}

	}

	/**
	 * Sets the box to the state it just reported; CompoundButton.setChecked with an unchanged
	 * value does not call this listener again, so no loop occurs.
	 */
	private class mOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				tick_checkbox.setChecked(true);
			} else {
				tick_checkbox.setChecked(false);
			}

		}

	}

	/**
	 * 非空判断
	 * 
	 * @return true：可以注册 false：不可以注册
	 */
	private boolean isCanRegister() {
		// Checks run in order and only the first problem is toasted: empty phone, empty code,
		// empty password, phone under 11 characters, then password under 6. For example, a
		// 10-digit phone with a 5-character password reports only the phone length.
		boolean flag = false;
		if (Utils.isNull(phone_edit.getText().toString().trim())) {
			showToast("请输入手机号码!");
		} else if (Utils.isNull(validation_edit.getText().toString().trim())) {
			showToast("请输入验证码");
		} else if (Utils.isNull(password_edit.getText().toString().trim())) {
			showToast("请输入密码");
		} else if (phone_edit.getText().toString().trim().length() < 11) {
			showToast("请输入11位手机号码!");
		} else if (password_edit.getText().toString().trim().length() < 6) {
			showToast("请输入6-12位密码!");
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * Seconds left on the code countdown; set on the UI thread and decremented by the timer
	 * thread.
	 */
	private int time;
	private static final int UPDATE_TEXTVIEW = 0;

	/**
	 * Created with the activity on the UI thread, so UPDATE_TEXTVIEW messages from the timer
	 * thread are handled where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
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
	 * 开始计时器 并更新UI
	 */
	private void startTimer() {
		// Decrements time before each 1 s sleep, then posts one update. Starting from 60, the
		// button shows 59, 58 … 1, and the 60th message shows the reset text; the loop ends when
		// time reaches 0.
		new Thread() {
			public void run() {
				try {

					while (time > 0) {

						time--;
						Thread.sleep(1000); // sleep 1000ms
						mHandler.sendEmptyMessage(UPDATE_TEXTVIEW);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 关闭计时器
	 */
	private void stopTimer() {
		// Removes only pending update messages; a running countdown thread keeps going.
		mHandler.removeMessages(UPDATE_TEXTVIEW);
	}

	/**
	 * 更新获取验证码界面UI
	 */
	private void updateTextView() {
		// Shows the remaining seconds while time is positive. At zero or below it restores the
		// enabled, clickable button and clamps time to 0.
		if (time > 0) {
			remaining_text.setText("倒计时" + time + "秒");

		} else {
			remaining_text.setText("重新获取");
			remaining_text.setTextColor(getResources().getColor(
					R.color.light_blue));
			remaining_text.setEnabled(true);
			remaining_text.setBackgroundResource(R.drawable.btn_remaining_select);
			time = 0;
		}
	}
}
