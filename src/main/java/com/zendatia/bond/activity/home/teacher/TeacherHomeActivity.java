/*
 * Shows a teacher's home screen: a banner slider, a city label, badge counts on the invitation and
 * message menus, and a button that starts or ends a class session with a countdown. Each onResume
 * posts a profile request, and onAfterUIRun routes every reply by its action string. Profile
 * replies refresh the shared user object and store it, then update the badges and restore the
 * countdown. Class-session replies start or stop a Timer that lowers onlineTime once a second and
 * posts to mHandler1, which redraws the label or ends the session. A broadcast receiver keeps the
 * city label current, and the chat event listener refreshes the message badge.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.MyMsgActivity;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.broadcastreceiver.NetService;
import com.zendatia.bond.utils.IMHelper;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.UpdateManager;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.DeletePopupWindow;
import com.zendatia.bond.view.base.ModifyMoneyPopupWindow;
import com.zendatia.bond.view.base.NoRegisterPopupWindow;
import com.zendatia.bond.view.base.VersionUpdatePopWindow;
import com.zendatia.bond.view.base.WaittingSurePopupWindow;
import com.zendatia.bond.widget.BadgeView;
import com.zendatia.bond.widget.MyAdGallery;
import com.windwolf.common.utils.NetWorkUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TeacherHomeActivity extends TeacherActivity implements EMEventListener {
	private MyAdGallery adgallery;
	private TextView messageMenuText, inviteMenuText, meMenuText, cityText;
	private LinearLayout pointLL;
	private mBroadcastReceiver broadcase;
	private String TAG = TeacherHomeActivity.class.getSimpleName();// 自己的标签
	private BadgeView inviteImgBadgeView, messageBadgeView;

	private ModifyMoneyPopupWindow modifyMoneyPopupWindow;
	private WaittingSurePopupWindow waittingSurePopupWindow;
	private NoRegisterPopupWindow noRegisterPopupWindow;
	private ImageView my_price_img, bookImg, book_state_Img;// 预约按钮
	/**
	 * Holds the price typed in the modify-money popup; the price_sure_text click sets it before
	 * resetPrice reads it, and a successful reset copies it into the user.
	 */
	private String price = "";
	private AnimationDrawable mAnimationDrawable;

	/**
	 * Action keys passed to httpPost and matched again in onAfterUIRun to tell which request a
	 * reply answers.
	 */
	private String ACTION_TEACHER_GET_ADVERTISING = "ACTION_TEACHER_GET_ADVERTISING";
	private String ACTION_RESET_PRICE = "ACTION_RESET_PRICE";
	private String ACTION_MAKE_CLASS = "ACTION_MAKE_CLASS";
	/**
	 * Becomes true after a successful profile reply; while true, setSlider does nothing, and
	 * onDestroy clears it.
	 */
	private boolean isFristBanurl = false;
	private RelativeLayout title_rl;
	private DeletePopupWindow deletePopupWindow;
	private VersionUpdatePopWindow versionUpdatePopWindow;
	/**
	 * Holds getVersionCode's integer code as a double so it can be compared with the parsed stored
	 * vision value; stays 0.0 if the lookup throws.
	 */
	private double version = 0.0;
	/**
	 * While true, the next window-focus event runs the update-popup check; that check then clears
	 * it, so the check runs only once.
	 */
	private boolean is_first = true;
	/**
	 * Unread count from the chat manager; the message badge shows this plus system_myContacter,
	 * the count taken from the server reply.
	 */
	private int myContacter_num = 0;
	private int system_myContacter = 0;
	private String myContacter;
	/**
	 * Lesson count for the invitation badge, set from the server's myLesson and reset to 0 when
	 * the invitation menu is opened.
	 */
	private int my_less_num = 0;

	private String is_need_update, apk_ver;
	private String versionName;// 本地版本

	private RelativeLayout leave_time_rl;
	private TextView leave_time_text;
	private Timer mTimer;
	/**
	 * Milliseconds left in the current class session; the Timer thread lowers it and mHandler1
	 * reads it on the main thread to format the label.
	 */
	private long onlineTime;

	/**
	 * Created on the main thread, so the Timer thread posts what 2 to redraw the remaining time
	 * and what 3 to end the session display.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Splits milliseconds into h:m:s, e.g. 3723000 ms is 3723 s, so h=1,
				// m=(3723-3600)/60=2, s=123%60=3, shown as "01:02:03".
				int h = (int) (onlineTime / 1000 / 3600);
				int m = (int) ((onlineTime / 1000 - h * 3600) / 60);
				int s = (int) (((onlineTime / 1000 - h * 3600) % 60));

				// Pads single digits with a leading zero so each part has two characters.
				String hour = h < 10 ? "0" + h : h + "";
				String min = m < 10 ? "0" + m : m + "";
				String second = s < 10 ? "0" + s : s + "";

				leave_time_text.setText(hour + ":" + min + ":" + second);
				break;

			// Countdown reached zero: marks the shared user as not in class and swaps the
			// countdown row back to the state image.
			case 3:
				BondApplication.getInstance().getUser_2().setIsCalling("0");
				leave_time_text.setText("");
				leave_time_rl.setVisibility(View.GONE);
				book_state_Img.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initUi() {
		setContentView(R.layout.teacher_home_layout);
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		adgallery = (MyAdGallery) findViewById(R.id.adgallery);
		adgallery.setDefualImageType("2");
		pointLL = (LinearLayout) findViewById(R.id.pointLL);
		cityText = (TextView) findViewById(R.id.cityText);
		broadcase = new mBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_NO_NETWORK");
		filter.addAction("ACTION_2G_NETWORK");
		filter.addAction("ACTION_3G_NETWORK");
		filter.addAction("ACTION_WIFI_NETWORK");
		filter.addAction("ACTION_NO_NETWORK");
		filter.addAction("Location");
		// Registered here and unregistered in onDestroy; mBroadcastReceiver rewrites cityText for
		// these actions.
		registerReceiver(broadcase, filter);

		my_price_img = (ImageView) findViewById(R.id.my_price_img);
		bookImg = (ImageView) findViewById(R.id.bookImg);
		meMenuText = (TextView) findViewById(R.id.meMenuText);
		inviteMenuText = (TextView) findViewById(R.id.inviteMenuText);
		messageMenuText = (TextView) findViewById(R.id.messageMenuText);
		book_state_Img = (ImageView) findViewById(R.id.book_state_Img);
		leave_time_rl = (RelativeLayout) findViewById(R.id.leave_time_rl);
		leave_time_text = (TextView) findViewById(R.id.leave_time_text);
		inviteImgBadgeView = new BadgeView(this, inviteMenuText);
		messageBadgeView = new BadgeView(this, messageMenuText);

		bookImg.setOnClickListener(new mOnClickListener());
		my_price_img.setOnClickListener(new mOnClickListener());
		meMenuText.setOnClickListener(new mOnClickListener());
		inviteMenuText.setOnClickListener(new mOnClickListener());
		messageMenuText.setOnClickListener(new mOnClickListener());

		// Every popup gets its own mOnClickListener, so popup buttons and screen views all go
		// through the same switch on view id.
		modifyMoneyPopupWindow = new ModifyMoneyPopupWindow(this,
				new mOnClickListener());
		waittingSurePopupWindow = new WaittingSurePopupWindow(this,
				new mOnClickListener());
		noRegisterPopupWindow = new NoRegisterPopupWindow(this,
				new mOnClickListener());
		deletePopupWindow = new DeletePopupWindow(this, new mOnClickListener());
		// Runs after all views and badge views exist, because it sets the city text and the
		// badges.
		initData();

		// If the package lookup throws, version stays 0.0 and the stored-vision comparison later
		// treats it as different.
		try {
			version = getVersionCode();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// A stored "0" disables the update check on first focus; any other value, or a missing
		// one, arms it.
		is_need_update = BondApplication.getInstance().sp.getString(
				"is_need_update", "0");

		if (is_need_update.equals("0")) {
			is_first = false;

		} else {
			is_first = true;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The check runs only when a stored vision exists. If it equals version, the popup shows
		// only when the stored state is "0"; if it differs, the popup always shows. E.g. version
		// 12.0 with vision "11" shows the popup whatever the state.
		if (is_first) {

			if ((BondApplication.getInstance().getUserData("vision")) == null) {

			} else {
				double vision = Double.parseDouble(BondApplication.getInstance()
						.getUserData("vision"));

				if (version == vision) {

					if (BondApplication.getInstance().getUserData("state") == null) {

					} else {
						String state = BondApplication.getInstance().getUserData(
								"state");

						if (state.trim().equals("1")) {

						} else if (state.trim().equals("0")) {
							versionUpdatePopWindow = new VersionUpdatePopWindow(
									this, new mOnClickListener(), 1);
							versionUpdatePopWindow
							.showAtLocation(title_rl, Gravity.CENTER, 0, 0);
						}
					}
				} else {
					versionUpdatePopWindow = new VersionUpdatePopWindow(this,
							new mOnClickListener(), 1);
					versionUpdatePopWindow.showAtLocation(title_rl,
							Gravity.CENTER, 0, 0);
				}
			}
			// Cleared whatever the outcome, so later focus changes never show the popup again.
			is_first = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume, so the badges, ICState and class state are refreshed after
		// returning from other screens.
		getTeacherMsg();
		// The drawable is set again each resume because onPause stops it; the cast needs
		// btn_animation to be an animation-list resource.
		bookImg.setImageResource(R.drawable.btn_animation);
		mAnimationDrawable = (AnimationDrawable) bookImg.getDrawable();
		mAnimationDrawable.start();
		adgallery.startTimer();
		// Refreshes the local unread count and registers this activity with IMHelper so onEvent
		// updates the badge while the screen is shown.
		myContacter_num = EMChatManager.getInstance().getUnreadMsgsCount();// 获取未读消息数
		IMHelper.getInstance().setEventListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Relies on onResume having set mAnimationDrawable first.
		mAnimationDrawable.stop();
		bookImg.clearAnimation();
		adgallery.stopTimer();
	}

	/**
	 * Sends invclass "1" to start a session or "0" to end it, with the teacher id and stored
	 * coordinates ("0" when none is stored). The reply is handled in the ACTION_MAKE_CLASS branch
	 * of onAfterUIRun.
	 */
	private void makeClass(String invclass) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MNO", BondApplication.getInstance().getUser_2().getId());
		map.put("calling", invclass);// 0：下课 1：上课
		map.put("longitude", BondApplication.getInstance().sp.getString(
				"lontitude", "0"));
		map.put("latitude", BondApplication.getInstance().sp.getString(
				"latitude", "0"));
		String json = JsonUtils.mapToJson(map);
		httpPost("https://app.example/teacherAppController.do?makeClass", ACTION_MAKE_CLASS, json);
	}

	/**
	 * An empty price shows a toast, and a zero or negative parsed value shows another; only a
	 * positive price is posted with the teacher id.
	 */
	private void resetPrice() {
		if (StringUtil.isNull(price)) {
			ToastUtils.showTextToast(this, "请输入价格");
		} else if (Double.parseDouble(price) <= 0) {
			ToastUtils.showTextToast(this, "价格不能为0");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("MNO", BondApplication.getInstance().getUser_2().getId());
			map.put("pic", price);
			String json = JsonUtils.mapToJson(map);
			httpPost("https://app.example/teacherAppController.do?resetPrice", ACTION_RESET_PRICE, json);
		}
	}

	/**
	 * Builds the first view from the cached user. Its banners JSON becomes a list of maps whose
	 * banurl entries feed the slider. At this point my_less_num and system_myContacter are still
	 * 0, so the message badge shows only the chat unread count.
	 */
	private void initData() {
		UserBean user = BondApplication.getInstance().getUser_2();
		if (user.getBanners() != null) {
			ArrayList<HashMap<String, String>> bmap = JsonUtils.parseJsonArray(
					user.getBanners(), "banurl", "myLesson", "myContacter");
			setSlider(bmap);
		}
		String city = BondApplication.getInstance().sp.getString("city", "未知");

		// Offline, the label shows "未知" even when a city is stored; online, it shows the stored
		// city, or "未知" when none is stored.
		if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
			cityText.setText("未知");
		} else {
			if (city != null) {
				cityText.setText(city);
			} else {
				cityText.setText("未知");
			}
		}
		myContacter_num = EMChatManager.getInstance().getUnreadMsgsCount();// 获取未读消息数

		setMsgNumber(Integer.toString(my_less_num),
				Integer.toString(myContacter_num + system_myContacter));
		setDialogIsShow(false);

	}

	/**
	 * Skipped when there is no current user; the reply arrives under
	 * ACTION_TEACHER_GET_ADVERTISING and updates user, badges and countdown.
	 */
	private void getTeacherMsg() {
		if (BondApplication.getInstance().getUser_2() != null) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("mno", BondApplication.getInstance().getUser_2().getId());
			hashMap.put("type", "2");
			String json = JsonUtils.mapToJson(hashMap);
			httpPost("https://app.example/UserAppController.do?needContent",
					ACTION_TEACHER_GET_ADVERTISING, json);
		}
	}

	/**
	 * Both arguments are numeric strings. A null or empty one leaves its badge unchanged, values
	 * above 99 show "99", and 0 or less hides the badge. E.g. "150" shows "99" and "0" hides it.
	 */
	private void setMsgNumber(String my_lesson, String myContacter) {
		if (!Utils.isNull(my_lesson)) {
			if (Integer.parseInt(my_lesson) > 0) {
				if (Integer.parseInt(my_lesson) > 99) {
					inviteImgBadgeView.setText("99");
				} else {
					inviteImgBadgeView.setText(my_lesson);
				}
				inviteImgBadgeView.setBackgroundResource(R.drawable.icon_meun_infor);
				inviteImgBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				inviteImgBadgeView.setTextColor(Color.WHITE);
				inviteImgBadgeView.show();
			} else {
				inviteImgBadgeView.hide();
			}
		}
		if (!Utils.isNull(myContacter)) {
			if (Integer.parseInt(myContacter) > 0) {
				if (Integer.parseInt(myContacter) > 99) {
					messageBadgeView.setText("99");
				} else {
					messageBadgeView.setText(myContacter);
				}
				messageBadgeView.setBackgroundResource(R.drawable.icon_meun_infor);
				messageBadgeView
				.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				messageBadgeView.setTextColor(Color.WHITE);
				messageBadgeView.show();
			} else {
				messageBadgeView.hide();
			}
		}

	}

	/**
	 * 
	 * 方法摘要：滚动图展示 <br>
	 * 参数说明 ：@param map <br>
	 * 返回类型：void<br>
	 */
	private void setSlider(ArrayList<HashMap<String, String>> map) {
		// Once a profile reply has set isFristBanurl, this returns without restarting the gallery.
		// An empty list also does nothing; otherwise each banurl is prefixed with the base address
		// and the gallery cycles every 4000 ms.
		if (!isFristBanurl) {
			if (map.size() > 0) {
				String[] resource = new String[map.size()];
				for (int i = 0; i < map.size(); i++) {
					resource[i] = "https://app.example/"
							+ (map.get(i)).get("banurl");
				}
				if (resource.length > 0) {
					adgallery.start(this, resource, null, 4 * 1000, pointLL,
							R.drawable.point_blue, R.drawable.point_white);
				} else {
					adgallery.start(this, null, new int[] { R.drawable.imager_banner_student }, 0,
							pointLL, R.drawable.point_blue, R.drawable.point_white);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its thread stops posting to mHandler1 after the activity is
		// gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();

		unregisterReceiver(broadcase);
		// Stops NetService along with this screen.
		stopService(new Intent(this, NetService.class));
		isFristBanurl = false;
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// A null reply body means the request failed, and the else branch shows the network-error
		// toast.
		if (bean.getCallBackContent() != null) {
			Log.e("daf", bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_TEACHER_GET_ADVERTISING)) {
				// Profile branch: the listed keys are read into a map and copied onto the shared
				// user, which is then stored in the application and in SQLite. The banners are
				// also saved under "2".
				ResultBean result = JsonUtils.jsonToMap(
						bean.getCallBackContent(), "banners", "CCMoney",
						"ICPic", "ICState", "TCMoney", "TChour", "TLPic",
						"TLState", "WSMoney", "completeHour", "degreePic",
						"degreeState", "evaluateCount", "grade", "identity_card_state",
						"isCalling", "is_calling", "myContacter",
						"myLesson", "phone", "realName", "refuseHour",
						"residentPlace", "school", "sex", "signature", "star",
						"subjects", "teacgStyle", "teachPrice", "online_time",
						"current_time");
				if (result.isSuccess()) {
					UserBean user = BondApplication.getInstance().getUser_2();
					HashMap<String, String> map = result.getMap();
					user.setCCMoney(map.get("CCMoney"));
					user.setICPic(map.get("ICPic"));
					user.setICState(map.get("ICState"));
					user.setTCMoney(map.get("TCMoney"));
					user.setTChour(map.get("TChour"));
					user.setTLPic(map.get("TLPic"));
					user.setTLState(map.get("TLState"));
					user.setWSMoney(map.get("WSMoney"));
					user.setCompleteHour(map.get("completeHour"));
					user.setDegreePic(map.get("degreePic"));
					user.setDegreeState(map.get("degreeState"));
					user.setEvaluateCount(map.get("evaluateCount"));
					user.setGrade(map.get("grade"));
					user.setIsCalling(map.get("isCalling"));
					// Both counts go through Integer.parseInt, so myContacter and myLesson must be
					// numeric. The message total is chat plus server, e.g. 3 + 2 gives "5".
					system_myContacter = Integer.parseInt(map.get("myContacter"));
					myContacter = String.valueOf(myContacter_num + system_myContacter);
					my_less_num = Integer.parseInt(map.get("myLesson"));
					user.setMyContacter(myContacter);
					user.setMyLesson(map.get("myLesson"));
					user.setPhone(map.get("phone"));
					user.setRealName(map.get("realName"));
					user.setRefuseHour(map.get("refuseHour"));
					user.setResidentPlace(map.get("residentPlace"));
					user.setSchool(map.get("school"));
					user.setSex(map.get("sex"));
					user.setSignature(map.get("signature"));
					user.setStar(map.get("star"));
					user.setSubjects(map.get("subjects"));
					user.setTeacgStyle(map.get("teacgStyle"));
					user.setTeachPrice(map.get("teachPrice"));
					user.setOnline_time(map.get("online_time"));
					user.setCurrent_time(map.get("current_time"));
					BondApplication.getInstance().setUser(user);
					BondApplication.getInstance().getSqLiteManger()
							.editorUser(user);
					String banner = result.getMap().get("banners");
					BondApplication.getInstance().getSqLiteManger()
							.addBanUrl("2", banner);
					isFristBanurl = true;
					setMsgNumber(Integer.toString(my_less_num),
							Integer.toString(myContacter_num
									+ system_myContacter));

					// Only a certified teacher (ICState "1") restores class state. If isCalling is
					// "1", the countdown resumes from online_time up to current_time; otherwise it
					// is hidden. States "0" and "-1" change nothing here.
					if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getICState())) {
						if (BondApplication.getInstance().getUser_2().getICState().equals("0")) {

						} else if (BondApplication.getInstance().getUser_2().getICState().equals("-1")) {

						} else if (BondApplication.getInstance().getUser_2().getICState()
								.equals("1")) {
							
							if (user.getIsCalling().equals("1")) {
								
								BondApplication.getInstance().getUser_2().setIsCalling("1");
								
								String onlin = user.getOnline_time();
								String current = user.getCurrent_time();
								startTime(current, onlin);
							}else {
								BondApplication.getInstance().getUser_2().setIsCalling("0");
								leave_time_text.setText("");
								leave_time_rl.setVisibility(View.GONE);
								book_state_Img.setVisibility(View.VISIBLE);
							}
						}
					}
					
				} else {
					// Code "-1" shows the login error; any other failure shows the server message.
					// The other two branches follow the same pattern.
					if (result.getCode().equals("-1"))
						ViewUtils.showLoginError(this);
					else
						showToast(result.getMsg());
				}
			} else if (bean.getAction().equals(ACTION_RESET_PRICE)) {
				// On success the local user gets the price the teacher typed, not a value read
				// from the reply.
				ResultBean result = JsonUtils.jsonToMap(
						bean.getCallBackContent(), "resetPrice");
				if (result.isSuccess()) {
					UserBean user = BondApplication.getInstance().getUser_2();
					user.setTeachPrice(price);
					BondApplication.getInstance().setUser(user);
					showToast(result.getMsg());
				} else {
					if (result.getCode().equals("-1"))
						ViewUtils.showLoginError(this);
					else
						showToast(result.getMsg());
				}
			} else if (bean.getAction().equals(ACTION_MAKE_CLASS)) {
				// The case is chosen by the reply message. "开始约课" starts a session, and its object
				// is the server time, used as both start and now, so onlineTime is the full
				// 10800000 ms and shows "03:00:00". Any other success message ends the session.
				ResultBean result = JsonUtils.pareJson(bean.getCallBackContent());
				if (result.isSuccess()) {

					UserBean user = BondApplication.getInstance().getUser_2();

					showToast(result.getMsg());


					if (result.getMsg().trim().equals("开始约课")) {

						String systime = result.getObject().toString();

						BondApplication.getInstance().getUser_2().setIsCalling("1");
						startTime(systime, systime);

						leave_time_rl.setVisibility(View.VISIBLE);
						book_state_Img.setVisibility(View.GONE);
					}else{
						// Ending the session cancels the countdown and sets the user's isCalling
						// flag to "0" before hiding the countdown row.
						if (mTimer != null) {
							mTimer.cancel();
						}

						user.setIsCalling("0");
						BondApplication.getInstance().getUser_2().setIsCalling("0");
						BondApplication.getInstance().setUser(user);

						leave_time_rl.setVisibility(View.GONE);
						book_state_Img.setVisibility(View.VISIBLE);
					}

				} else {
					if (result.getCode().equals("-1"))
						ViewUtils.showLoginError(this);
					else
						showToast(result.getMsg());
				}
			}

		} else {
			showToast(R.string.networkerror);
		}
	}

	// 上课剩余时间倒计时，上限三小时
	private void startTime(String sysTime, String onlinTime) {
		// Both timestamps use yyyy-MM-dd HH:mm:ss. Remaining time is three hours minus (now −
		// start), e.g. start 10:00:00 and now 11:30:00 give 10800000 − 5400000 = 5400000 ms, shown
		// as "01:30:00". A parse failure only prints the stack trace and leaves the views as they
		// were.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar mCalendar = Calendar.getInstance();
		long systemTime = -1;
		long onTime = -1;

		try {
			if (!StringUtil.isNull(onlinTime)) {
				mCalendar.setTime(format.parse(sysTime));
				systemTime = mCalendar.getTimeInMillis();
				mCalendar.setTime(format.parse(onlinTime));
				onTime = mCalendar.getTimeInMillis();

				onlineTime = 10800000 - (systemTime - onTime);

				// An empty start time, or no time left, marks the user as not calling and shows
				// the state image instead of the countdown.
				if (onlineTime>0) {
					leave_time_rl.setVisibility(View.VISIBLE);
					book_state_Img.setVisibility(View.GONE);
					
					
					// Cancels any earlier timer so two timers never lower the same onlineTime.
					if (mTimer != null) {
						mTimer.cancel();
					}

					int h = (int) (onlineTime / 1000 / 3600);
					int m = (int) ((onlineTime / 1000 - h * 3600) / 60);
					int s = (int) (((onlineTime / 1000 - h * 3600) % 60));

					String hour = h < 10 ? "0" + h : h + "";
					String min = m < 10 ? "0" + m : m + "";
					String second = s < 10 ? "0" + s : s + "";

					leave_time_text.setText(hour + ":" + min + ":" + second);

					// The first tick comes after one second and then every second, on the Timer's
					// own thread, so all view updates go through mHandler1. At zero it posts what
					// 3 and cancels itself.
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (onlineTime <= 0) {
								mHandler1.sendEmptyMessage(3);
								mTimer.cancel();
							} else {
								onlineTime -= 1000;
								mHandler1.sendEmptyMessage(2);
							}
						}
					}, 1000, 1000);
					
					
				}else{
					BondApplication.getInstance().getUser_2().setIsCalling("0");
					leave_time_text.setText("");
					leave_time_rl.setVisibility(View.GONE);
					book_state_Img.setVisibility(View.VISIBLE);
				}

			} else {
				BondApplication.getInstance().getUser_2().setIsCalling("0");
				leave_time_text.setText("");
				leave_time_rl.setVisibility(View.GONE);
				book_state_Img.setVisibility(View.VISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}


	/**
	 * "ACTION_NO_NETWORK" shows "未知地点" and "Location" shows the city extra. The other network
	 * actions reread the stored city and leave the label unchanged when none is stored.
	 */
	public class mBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_NO_NETWORK")) {
				cityText.setText("未知地点");
			} else if (intent.getAction().equals("Location")) {
				String city = intent.getStringExtra("city");
				cityText.setText(city);
			} else {
				String city = BondApplication.getInstance().sp.getString("city",
						null);
				if (city != null) {
					cityText.setText(city);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Confirming in the popup fires sure_btn, which sends the task to the background instead
		// of finishing the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			deletePopupWindow.setContext("确定退出叮叮上课？");
			deletePopupWindow.showAtLocation(cityText, Gravity.BOTTOM, 0, 0);
			// The popup answers the key: the screen stays until the user confirms.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 获取apk版本信息
	private int getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// Also stores versionName, which the update_btn click passes to UpdateManager.
		String version = packInfo.versionName;
		versionName = version;
		return packInfo.versionCode;
	}

	/**
	 * One listener type for this screen's views and for every popup's buttons, told apart by view
	 * id; it keeps no state of its own.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.sure_btn:
				deletePopupWindow.dismiss();
				moveTaskToBack(true);
				break;
			// ICState empty or "-1" opens the registration popup, and "0" opens the waiting popup.
			// With "1": if not in class, subjects and a price must be set before makeClass("1");
			// if in class, makeClass("0") ends the session.
			case R.id.bookImg:
				if (StringUtil.isNull(BondApplication.getInstance().getUser_2().getICState())) {
					// 尚未注册认证
					noRegisterPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0,
							0);
				} else {
					if (BondApplication.getInstance().getUser_2().getICState().equals("0")) {
						// 待审核
						waittingSurePopupWindow.showAtLocation(v,
								Gravity.BOTTOM, 0, 0);
					} else if (BondApplication.getInstance().getUser_2().getICState()
							.equals("-1")) {
						// 被驳回
						noRegisterPopupWindow.showAtLocation(v,
								Gravity.BOTTOM, 0, 0);
					} else if (BondApplication.getInstance().getUser_2().getICState()
							.equals("1")) {
						// 已认证
						UserBean user = BondApplication.getInstance().getUser_2();

						if (user.getIsCalling().equals("0")) {

							if (StringUtil.isNull(user.getSubjects())) {
								showToast("请设置教学科目");
							} else {
								if (StringUtil.isNull(user.getTeachPrice())) {
									showToast("请设置授课价格");
								} else {
									makeClass("1");
								}
							}

						} else {
							makeClass("0");
						}
					}

				}
				break;
			case R.id.meMenuText:
				startActivity(new Intent(TeacherHomeActivity.this,TeacherPersonCenterActivity.class));
				break;
			case R.id.inviteMenuText:

				// Clears the lesson badge locally before opening the invitation list; the profile
				// request on the next resume sets it from the server again.
				my_less_num = 0;
				setMsgNumber(Integer.toString(my_less_num),
						Integer.toString(myContacter_num
								+ system_myContacter));
				startActivity(new Intent(TeacherHomeActivity.this,
						TeacherMyInvitationActivity.class));
				break;
			case R.id.messageMenuText:
				startActivity(new Intent(TeacherHomeActivity.this,
						MyMsgActivity.class));

				break;
			case R.id.price_cancel_text:
				modifyMoneyPopupWindow.dismiss();
				break;

			// An empty price keeps the popup open with a toast; otherwise the popup closes and
			// resetPrice validates and posts.
			case R.id.price_sure_text:
				if (modifyMoneyPopupWindow != null) {
					price = modifyMoneyPopupWindow.getPrice();
					if (!StringUtil.isNull(price)) {
						modifyMoneyPopupWindow.dismiss();
						resetPrice();
					} else {
						showToast("价格不能为空");
					}
				}
				break;
			case R.id.cancel_text:
				if (noRegisterPopupWindow != null) {
					noRegisterPopupWindow.dismiss();
				}
				break;
				
			// A teacher without a real name goes to the personal-info screen with type 0 first;
			// otherwise to certification.
			case R.id.apply_text:
				if (noRegisterPopupWindow != null) {
					noRegisterPopupWindow.dismiss();
					
					if (StringUtil.isNull(BondApplication.getInstance().getUser_2().getRealName())) {
						Intent intent = new Intent(TeacherHomeActivity.this, TeacherPersonInfoActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
					}else {
						startActivity(new Intent(TeacherHomeActivity.this,SeniorityCertificationActivity.class));
					}
				}
				break;

			// Maps the stored state to the no-tip flag: "1" stores "0", and "0" stores "1" and
			// saves the version code as text (12.0 becomes "12.0"). onWindowFocusChanged parses
			// that text back to compare.
			case R.id.tick_text:

				if ((BondApplication.getInstance().getUserData("state")) == null) {

				} else {
					String state = BondApplication.getInstance().getUserData(
							"state");

					if (state.trim().equals("1")) {
						BondApplication.getInstance().setNoTipUpdateVision("0");
					} else if (state.trim().equals("0")) {
						BondApplication.getInstance().setNoTipUpdateVision("1");
						String vision = String.valueOf(version);
						BondApplication.getInstance().setVision(vision);
					}
				}

				break;

			case R.id.sure_text:
				if (waittingSurePopupWindow != null) {
					waittingSurePopupWindow.dismiss();
				}
				break;
			// Only certified teachers get the price popup, filled with the integer part of the
			// current price, e.g. "120.5" becomes "120".
			case R.id.my_price_img:
				
				if ("1".equals(BondApplication.getInstance().getUser_2()
						.getICState())) {
					Utils.BouncePopupWindows(modifyMoneyPopupWindow);
					// A teacher who has not set a price yet gets an empty field.
					String teachPrice = BondApplication.getInstance().getUser_2().getTeachPrice();
					modifyMoneyPopupWindow.setPrice(StringUtil.isNull(teachPrice) ? ""
							: "" + ((int) Double.parseDouble(teachPrice)));
					modifyMoneyPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0,
							0);
				} else {
					ToastUtils.showTextToast(
							TeacherHomeActivity.this, "您还不是认证老师!");
				}
				break;


			// The download address is the base plus the stored apk_url path; nothing happens when
			// no path is stored.
			case R.id.update_btn:

				if (versionUpdatePopWindow != null) {
					versionUpdatePopWindow.dismiss();
				}

				String path =BondApplication.getInstance().sp.getString("apk_url", null);

				if (path != null) {
					UpdateManager updateManager = new UpdateManager(
							TeacherHomeActivity.this, versionName);
					updateManager.setDownloadurl("https://app.example/" + path);
					updateManager.checkUpdate(TeacherHomeActivity.this);
				}

				break;
			default:
				break;
			}
		}

	}

	/**
	 * 消息监听器
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only new-message events are handled; the work is posted with runOnUiThread so the
		// notification and badges are updated on the main thread.
		switch (event.getEvent()) {
		case EventNewMessage:
			final EMMessage message = (EMMessage) event.getData();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					IMHelper.getInstance().showNotification(message);
					myContacter_num = EMChatManager.getInstance()
							.getUnreadMsgsCount();// 获取未读消息数
					setMsgNumber(Integer.toString(my_less_num),
							Integer.toString(myContacter_num
									+ system_myContacter));

				}

			});

			break;

		default:
			break;
		}

	}

}
