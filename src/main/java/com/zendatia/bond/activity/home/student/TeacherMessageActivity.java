/*
 * Shows a teacher's full profile to a parent, starting from a Teacher record passed in the
 * launching intent and filling the screen once the server returns the detailed TeacherMsg. initUi
 * binds the views, hides the content, writes placeholder values and then starts the profile
 * request. onAfterUIRun routes the response to setTeacher, setEva and setSlider. The teacher field
 * (from the intent) and teacherMsg (from the server) are both read later by the message, booking,
 * evaluation and share handlers. The gallery's timer runs only between onResume and onPause.
 */
package com.zendatia.bond.activity.home.student;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.EvaluationActivity;
import com.zendatia.bond.activity.home.MessageActivity;
import com.zendatia.bond.activity.home.UserMessageActivity;
import com.zendatia.bond.activity.login.LoginActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.EvaBean;
import com.zendatia.bond.bean.PhotoWallBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.Teacher;
import com.zendatia.bond.bean.TeacherMsg;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.SharePopupWindow;
import com.zendatia.bond.widget.MyAdGallery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** 家长查看老师资料界面 **/
public class TeacherMessageActivity extends BaseActivity {

	private String TAG = TeacherMessageActivity.class.getSimpleName();
	/**
	 * Passed to httpPost as the action and compared in onAfterUIRun, so a response is handled only
	 * when it carries this same string.
	 */
	private String ACTION_GET_TEACHER_MSG = "ACTION_GET_TEACHER_MSG";
	/**
	 * Record read from the intent extra "teacher"; supplies avatar paths, sex, distance, star and
	 * evaluation count, and is passed on unchanged to EvaluationActivity.
	 */
	private Teacher teacher;

	/**
	 * Detailed profile parsed from the server response; null until onAfterUIRun succeeds, and read
	 * by the share, message and booking handlers.
	 */
	private TeacherMsg teacherMsg;
	private TextView teacherName;// 老师姓名
	private TextView teacherDistance;// 距离
	private TextView teachAgeText;// 教龄
	private TextView subjectsText;// 科目
	private TextView moneyText;// 价格
	private TextView evaluationNum;// 评价数量
	private TextView signatureText;// 个性签名
	private TextView identityText;// 身份认证
	private TextView educationText;// 学历认证
	private TextView teachIdText;// 教师资格认证
	private TextView studentNum;// 学员数量
	private TextView teachTime;// 完成课时
	private RatingBar ratingBar;// 综合评价星级
	private TextView jobText;// 职业
	private TextView teachStyle;// 教学风格
	private TextView address;// 教学说明地址
	private Button messageBtn;// 私信按钮
	private Button bookBtn;// 预约按钮
	private ImageView back_img;// 返回

	private RelativeLayout eavRl;// 评价条目
	private LinearLayout evaList;// 评价列表
	/**
	 * One instance serves every clickable view here and is also handed to SharePopupWindow, so the
	 * popup's platform rows land in the same switch as the screen's buttons.
	 */
	private mOnClickListener mOnClickListener;
	private ImageView share_img;
	private SharePopupWindow sharePopupWindow;
	private ImageView teacherHeard;// 头像
	private TextView degree_text;
	private MyAdGallery gallery;// 照片墙
	private LinearLayout pointLL;// 点点的容器

	private ScrollView scrollview;
	private RelativeLayout rl;
	/**
	 * Replaced by the server's photo list in onAfterUIRun; setSlider builds the gallery URLs from
	 * it.
	 */
	private ArrayList<PhotoWallBean> photo_list;

	/**
	 * Teaching-age label derived in setTeacher from the age code; stays empty when the code is
	 * missing or not 1 to 3, and is inserted into the share text.
	 */
	private String teacher_age = "";

	@Override
	protected void initUi() {
		setContentView(R.layout.teacher_message_layout);

		mOnClickListener = new mOnClickListener();

		photo_list = new ArrayList<PhotoWallBean>();

		scrollview = (ScrollView) findViewById(R.id.teacherSv);
		rl = (RelativeLayout) findViewById(R.id.rl);

		// Both containers stay hidden until setTeacher shows them, so the placeholders written by
		// initTeacher are not seen before real data arrives.
		scrollview.setVisibility(View.GONE);
		rl.setVisibility(View.GONE);

		teacherName = (TextView) findViewById(R.id.teacherName);
		teacherDistance = (TextView) findViewById(R.id.teacherDistance);
		teachAgeText = (TextView) findViewById(R.id.teachAgeText);
		subjectsText = (TextView) findViewById(R.id.subjectsText);
		moneyText = (TextView) findViewById(R.id.moneyText);
		evaluationNum = (TextView) findViewById(R.id.evaluationNum);
		signatureText = (TextView) findViewById(R.id.signatureText);
		identityText = (TextView) findViewById(R.id.identityText);
		educationText = (TextView) findViewById(R.id.educationText);
		teachIdText = (TextView) findViewById(R.id.teachIdText);
		studentNum = (TextView) findViewById(R.id.studentNum);
		teachTime = (TextView) findViewById(R.id.teachTime);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		// Disabled so the rating bar only displays the score and cannot be changed by touch.
		ratingBar.setEnabled(false);
		jobText = (TextView) findViewById(R.id.jobText);
		teachStyle = (TextView) findViewById(R.id.teachStyle);
		address = (TextView) findViewById(R.id.address);
		evaList = (LinearLayout) findViewById(R.id.evaList);
		messageBtn = (Button) findViewById(R.id.messageBtn);
		messageBtn.setOnClickListener(mOnClickListener);
		bookBtn = (Button) findViewById(R.id.bookBtn);
		bookBtn.setOnClickListener(mOnClickListener);
		eavRl = (RelativeLayout) findViewById(R.id.eavRl);
		eavRl.setOnClickListener(mOnClickListener);
		back_img = (ImageView) findViewById(R.id.back_img);
		share_img = (ImageView) findViewById(R.id.share_img);
		gallery = (MyAdGallery) findViewById(R.id.adgallery);
		pointLL = (LinearLayout) findViewById(R.id.pointLL);
		degree_text = (TextView) findViewById(R.id.degree_text);

		share_img.setOnClickListener(mOnClickListener);
		back_img.setOnClickListener(mOnClickListener);
		teacherHeard = (ImageView) findViewById(R.id.teacherHeard);

		// Placeholders are written first; initData then sends the request whose response later
		// overwrites them in setTeacher.
		initTeacher();
		initData();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (sharePopupWindow != null) {
			sharePopupWindow = null;
		}
	}

	protected void onResume() {
		super.onResume();
		// Gallery auto-advance runs only while the screen is in the foreground; onPause stops it
		// again.
		gallery.startTimer();
	}

	protected void onPause() {
		super.onPause();
		gallery.stopTimer();
	}

	private void initData() {
		// Requires the launching intent to carry a Serializable extra under "teacher".
		teacher = (Teacher) getIntent().getExtras().getSerializable("teacher");
		// head_pic is preferred and pic is the fallback; when both are empty no avatar is loaded
		// and the layout's default image remains.
		if (!Utils.isNull(teacher.getHead_pic())) {
			String path = teacher.getHead_pic();
			// A path that Utils.isPng rejects gets ".png" appended, e.g. "img/t1" becomes
			// "img/t1.png".
			if (!Utils.isPng(path)) {
				path = path + ".png";
			}
			initLoadImage();
			ImageLoader.getInstance().displayImage(
					"https://service.example/" + path, teacherHeard, options,
					null);
		} else if (!Utils.isNull(teacher.getPic())) {
			String path = teacher.getPic();
			if (!Utils.isPng(path)) {
				path = path + ".png";
			}
			initLoadImage();
			ImageLoader.getInstance().displayImage(
					"https://service.example/" + path, teacherHeard, options,
					null);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The teacher number is sent under key "TNO", using teacher_id when present and id
		// otherwise.
		if (!StringUtil.isNull(teacher.getTeacher_id())) {
			map.put("TNO", teacher.getTeacher_id());
		} else {
			map.put("TNO", teacher.getId());
		}
		String json = JsonUtils.mapToJson(map);
		// The response comes back through onAfterUIRun with ACTION_GET_TEACHER_MSG as its action.
		httpPost("https://service.example/orderAppController.do?getTarInfo", ACTION_GET_TEACHER_MSG, json);

	}

	// 初始化老师资料显示
	private void initTeacher() {
		// Resets every field to a neutral state: empty texts, zero counts, the male icon and all
		// three certificates shown as not verified.
		teacherName.setText("");
		ViewUtils.setDrawableText(getApplicationContext(), teacherName, R.drawable.icon_male, 3);
		teacherDistance.setText("");
		teachAgeText.setText(getString(R.string.teachAge, ""));
		subjectsText.setText(getString(R.string.subjects, ""));
		moneyText.setText("");
		ratingBar.setRating(0);
		// Uses the same bracket format that setTeacher writes, so the count looks the same before
		// and after loading.
		evaluationNum.setText("[0]");
		signatureText.setText("");
		ViewUtils.setDrawableText(getApplicationContext(), identityText, R.drawable.attestation_off, 1);
		ViewUtils.setDrawableText(getApplicationContext(), educationText, R.drawable.attestation_off, 1);
		ViewUtils.setDrawableText(getApplicationContext(), teachIdText, R.drawable.attestation_off, 1);
		studentNum.setText("0");
		teachTime.setText("0");
		jobText.setText("");
		teachStyle.setText("");
		address.setText("");
	}

	// 展示老师资料
	private void setTeacher(TeacherMsg teacherMsg) {
		
		// Data is present now, so the content hidden in initUi is revealed.
		scrollview.setVisibility(View.VISIBLE);
		rl.setVisibility(View.VISIBLE);
		
		// 姓名
		teacherName.setText(teacherMsg.getTname());
		// 性别
		if (teacher.getSex().equals("男")) {
			// Only the exact value "男" selects icon_male; any other sex value selects icon_man.
			ViewUtils.setDrawableText(getApplicationContext(), teacherName, R.drawable.icon_male, 3);
		} else {
			ViewUtils.setDrawableText(getApplicationContext(), teacherName, R.drawable.icon_man, 3);
		}
		// 距离
		teacherDistance.setText(teacher.getDistance() + " km");
		// 科目
		subjectsText.setText(getString(R.string.subjects, teacherMsg.getSubjects()));
		// 价格
		
		moneyText.setText((int) Double.parseDouble(teacherMsg.getPrice()) + "");
		
		// 星级
		if (!Utils.isNull(teacher.getStar())) {
			// The star value is parsed as a whole number; when it is empty the rating stays at the
			// 0 set in initTeacher.
			ratingBar.setRating(Integer.parseInt(teacher.getStar()));
		}
		// 评论数量
		if (!StringUtil.isNull(teacher.getEvaluate_count())) {
			// The count is shown in brackets, e.g. "12" becomes "[12]"; an empty count shows
			// "[0]".
			evaluationNum.setText("[" + teacher.getEvaluate_count() + "]");
		} else {
			evaluationNum.setText("[0]");
		}
		
		// 个性签名
		if(!StringUtil.isNull(teacherMsg.getSignature())) {
			signatureText.setText(teacherMsg.getSignature());
		} else {
			// An empty signature is replaced by the default text from the Signature string
			// resource.
			signatureText.setText(R.string.Signature);
		}
		// 是否实名认证
		
		if (teacherMsg.getIcs().equals("1")) {
			// Only "1" counts as verified, shown with the on icon and light blue text; any other
			// value gets the off icon and gray text. The two checks below follow the same rule.
			ViewUtils.setDrawableText(getApplicationContext(),
					identityText, R.drawable.attestation_on, 1);
			identityText.setTextColor(getResources().getColor(R.color.light_blue));
		} else {
			ViewUtils.setDrawableText(getApplicationContext(),
					identityText, R.drawable.attestation_off, 1);
			identityText.setTextColor(getResources().getColor(R.color.gray));
		}
		// 是否学历认证
		
		if (teacherMsg.getDs().equals("1")) {
			ViewUtils.setDrawableText(getApplicationContext(),
					educationText, R.drawable.attestation_on, 1);
			educationText.setTextColor(getResources().getColor(R.color.light_blue));
		} else {
			ViewUtils.setDrawableText(getApplicationContext(),
					educationText, R.drawable.attestation_off, 1);
			educationText.setTextColor(getResources().getColor(R.color.gray));
		}
		// 是否教师证认证
		
		if (teacherMsg.getTls().equals("1")) {
			ViewUtils.setDrawableText(getApplicationContext(),
					teachIdText, R.drawable.attestation_on, 1);
			teachIdText.setTextColor(getResources().getColor(R.color.light_blue));
		} else {
			ViewUtils.setDrawableText(getApplicationContext(),
					teachIdText, R.drawable.attestation_off, 1);
			teachIdText.setTextColor(getResources().getColor(R.color.gray));
		}
		// 学生数量
		studentNum.setText(teacherMsg.getStrdentCount());
		// 完成课时
		teachTime.setText(teacherMsg.getTchour());

		// Degree codes map 1 to 4 onto the labels below; any other code leaves the label empty, so
		// "2" with school S shows "S·硕士" and an unknown code shows "S·".
		String degree_type = "";

		if (!StringUtil.isNull(teacherMsg.getDegree())) {
			if (teacherMsg.getDegree().equals("1")) {
				degree_type = "博士";
			} else if (teacherMsg.getDegree().equals("2")) {
				degree_type = "硕士";
			} else if (teacherMsg.getDegree().equals("3")) {
				degree_type = "本科";
			} else if (teacherMsg.getDegree().equals("4")) {
				degree_type = "大专";
			}
		} else {
			degree_type = "";
		}

		degree_text.setText(teacherMsg.getSchool() + "·" + degree_type);
		// 教龄
		
		if (!StringUtil.isNull(teacherMsg.getAge())) {
			// Age codes 1 to 3 set both the label and teacher_age; other codes keep the
			// placeholder from initTeacher.
			if (teacherMsg.getAge().equals("1")) {
				teacher_age = "1-5年";
				teachAgeText.setText(getString(R.string.teachAge, "1-5年"));
			} else if (teacherMsg.getAge().equals("2")) {
				teacher_age = "5-10年";
				teachAgeText.setText(getString(R.string.teachAge, "5-10年"));
			} else if (teacherMsg.getAge().equals("3")) {
				teacher_age = "10年以上";
				teachAgeText.setText(getString(R.string.teachAge, "10年以上"));
			}
		}
		// 职业
		
		if (!StringUtil.isNull(teacherMsg.getTtype())) {
			// Job codes 1 to 3 pick a fixed label; any other code leaves the text empty as
			// initTeacher set it.
			if (teacherMsg.getTtype().equals("1")) {
				jobText.setText("在职老师");
			} else if (teacherMsg.getTtype().equals("2")) {
				jobText.setText("兼职老师");
			} else if (teacherMsg.getTtype().equals("3")) {
				jobText.setText("大学生");
			}
		}
		// 教学风格
		teachStyle.setText(teacherMsg.getStyle());
		// 教学地点
		address.setText(teacherMsg.getPlace());

	}

	/**
	 * Handles the screen's buttons and the share popup's rows, dispatching by view id.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// All four share cases differ only in platform: the link gets "&&dis=" plus the
			// distance appended, an empty link shows a toast, and the popup is dismissed either
			// way. They act only once share_img has created the popup.
			case R.id.share_wechat_ll:
				if (sharePopupWindow != null) {
					if (!StringUtil.isNull(teacherMsg.getShare_url())
							&& teacherMsg.getShare_url() != null) {
						showShare(
								true,
								Wechat.NAME,
								teacherMsg.getShare_url() + "&&dis="
										+ teacher.getDistance());
					} else {
						showToast("分享的链接不能为空");
					}
					sharePopupWindow.dismiss();
				}
				break;
			case R.id.share_circlefriend_ll:
				if (sharePopupWindow != null) {
					if (!StringUtil.isNull(teacherMsg.getShare_url())
							&& teacherMsg.getShare_url() != null) {
						showShare(
								true,
								WechatMoments.NAME,
								teacherMsg.getShare_url() + "&&dis="
										+ teacher.getDistance());
					} else {
						showToast("分享的链接不能为空");
					}
					sharePopupWindow.dismiss();
				}
				break;
			case R.id.share_weibo_ll:
				if (sharePopupWindow != null) {
					if (!StringUtil.isNull(teacherMsg.getShare_url())
							&& teacherMsg.getShare_url() != null) {
						showShare(
								true,
								SinaWeibo.NAME,
								teacherMsg.getShare_url() + "&&dis="
										+ teacher.getDistance());
					} else {
						showToast("分享的链接不能为空");
					}
					sharePopupWindow.dismiss();
				}
				break;
			case R.id.share_qqcircle_ll:
				if (sharePopupWindow != null) {
					if (!StringUtil.isNull(teacherMsg.getShare_url())
							&& teacherMsg.getShare_url() != null) {
						showShare(
								true,
								QQ.NAME,
								teacherMsg.getShare_url() + "&&dis="
										+ teacher.getDistance());
					} else {
						showToast("分享的链接不能为空");
					}
					sharePopupWindow.dismiss();
				}
				break;
			case R.id.messageBtn:
				// A null user from getUser_2 is treated as not logged in, so the user is sent to
				// LoginActivity instead.
				if (BondApplication.getInstance().getUser_2() == null) {
					showToast("请先注册或登录后，再发送私信");
					startActivity(new Intent(TeacherMessageActivity.this, LoginActivity.class));
				} else {
					Intent i = new Intent(TeacherMessageActivity.this, UserMessageActivity.class);
					// Opens the private-message screen for this teacher, identified by the
					// server-side id, with message type "1".
					i.putExtra("otherId", teacherMsg.getId());
					i.putExtra("Head", teacher.getHead_pic());
					i.putExtra("name", teacherMsg.getTname());
					i.putExtra("MsgType", "1");
					i.putExtra("flag", MessageActivity.COME_FROM_TEACHER_MSG);
					startActivity(i);
				}
				break;
			case R.id.bookBtn:
				if (BondApplication.getInstance().getUser_2() == null) {
					showToast("请先注册或登录后，再预约");
					startActivity(new Intent(TeacherMessageActivity.this, LoginActivity.class));
				} else {
					// The whole TeacherMsg is passed under "teacherMsg" with type "0".
					Intent intent = new Intent(TeacherMessageActivity.this, SmartInvitationActivity.class);
					intent.putExtra("type", "0");
					intent.putExtra("teacherMsg", teacherMsg);
					startActivity(intent);
				}
				break;
			case R.id.eavRl:
				Intent intent = new Intent(TeacherMessageActivity.this, EvaluationActivity.class);
				// Opens the evaluation list with flag 2 and the intent-supplied teacher.
				intent.putExtra("flag", 2);
				intent.putExtra("teacher", teacher);
				startActivity(intent);
				break;
			case R.id.back_img:
				finish();
				break;
			case R.id.share_img:
				// A new popup is built on each tap; its row clicks come back to this same
				// listener.
				sharePopupWindow = new SharePopupWindow(TeacherMessageActivity.this, mOnClickListener);
				sharePopupWindow.showAtLocation(share_img, Gravity.BOTTOM, 0, 0);
			}

		}

	}

	public void onParseDataRun(ExchangeBean bean) {
		super.onParseDataRun(bean);
	}

	public void onAfterUIRun(ExchangeBean bean) {
		// The progress dialog is dismissed before any outcome is handled.
		dissmissDialog();
		// Null callback content is treated as a network failure and only the toast is shown.
		if (bean.getCallBackContent() != null) {
			Log.d(TAG, bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_GET_TEACHER_MSG)) {
				ResultBean result = JsonUtils.parseTeacherMsg(bean.getCallBackContent());
				// The order matters: setTeacher also fills teacher_age, and setSlider reads both
				// photo_list and teacherMsg, so it must run after they are assigned.
				if (result.isSuccess()) {
					teacherMsg = (TeacherMsg) result.getObject();
					setTeacher(teacherMsg);
					photo_list = teacherMsg.getPhoto_list();
					setEva(teacherMsg.getEvaluation());
					setSlider();
				} else {
					// Code "-1" goes to ViewUtils.showLoginError; any other failure shows the
					// server's message.
					if (result.getCode().equals("-1")) {
						ViewUtils.showLoginError(this);
					} else {
						showToast(result.getMsg());
					}
				}
			}
		} else {
			showToast("网络不给力,请检查网络后重试!");
		}

	}
	
	private void setEva(ArrayList<EvaBean> list) {

		// Formats today's date in the same pattern so it can be matched inside each evaluation
		// time below.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < list.size(); i++) {
			// One row is inflated per evaluation and appended to evaList, so the rows add up with
			// each call.
			View view = View.inflate(this, R.layout.evaluation_item, null);

			// evaBar
			RatingBar evaBar = (RatingBar) view.findViewById(R.id.evaBar);
			evaBar.setEnabled(false);
			// An empty star value leaves the row's rating bar at its layout default.
			if (!Utils.isNull(list.get(i).getStar())) {
				int star = Integer.parseInt(list.get(i).getStar());
				evaBar.setRating(star);
			}
			// evaluationName
			TextView evaluationName = (TextView) view.findViewById(R.id.evaluationName);
			// The name is used when present; otherwise the phone, then tmobile, is passed through
			// Utils.parPhone.
			if (!StringUtil.isNull(list.get(i).getName())) {
				evaluationName.setText(list.get(i).getName());
			} else if (!StringUtil.isNull(list.get(i).getPhone())) {
				evaluationName.setText(Utils.parPhone(list.get(i).getPhone()));
			} else {
				evaluationName.setText(Utils.parPhone(list.get(i).getTmobile()));
			}
			// evaMessage
			TextView evaMessage = (TextView) view.findViewById(R.id.evaMessage);
			evaMessage.setText(list.get(i).getDiscuss());
			TextView evaTime = (TextView) view.findViewById(R.id.evaTime);
			if (!StringUtil.isNull(list.get(i).getTime())) {
				// When the time contains today's date in yyyy-MM-dd form, that part is removed and
				// only the rest is shown; times from other days appear unchanged.
				evaTime.setText((list.get(i).getTime()).replace(dateFormat.format(Calendar.getInstance().getTime()), ""));
			}
			// 评论人的头像
			ImageView evaHeard = (ImageView) view.findViewById(R.id.evaHeard);

			if (!StringUtil.isNull(list.get(i).getPic())) {

				// The reviewer's avatar is loaded only when a path is given, and the path is used
				// as is, without the ".png" suffix added in initData.
				ImageLoader.getInstance().displayImage("https://service.example/" + list.get(i).getPic(), evaHeard,
						options);
			}

			evaList.addView(view);
		}
	}
	
	private void setSlider() {
		// Every photo path is made absolute by prefixing the service base URL.
		String partPath[] = new String[photo_list.size()];
		for (int i = 0; i < photo_list.size(); i++) {
			partPath[i] = "https://service.example/" + photo_list.get(i).getPhoto_url();
		}
		// Uses the photo list with a 4000 ms interval; if it is empty, the trimmed default photo
		// from teacherMsg; if that is empty too, the bundled drawable with interval 0.
		if (partPath.length > 0) {
			gallery.start(this, partPath, null, 4000, pointLL, R.drawable.point_blue, R.drawable.point_white);
		} else {
			if (teacherMsg != null && !StringUtil.isNull(teacherMsg.getDefault_teacher_photo())) {
				String default_teacher_photo = teacherMsg.getDefault_teacher_photo().trim();
				partPath = new String[1];
				partPath[0] = "https://service.example/" + default_teacher_photo;

				gallery.start(this, partPath, null, 4000, pointLL, R.drawable.point_blue, R.drawable.point_white);
			} else {
				int[] idArray = { R.drawable.image_default_big };
				gallery.start(this, null, idArray, 0, pointLL, R.drawable.point_blue, R.drawable.point_white);
			}
		}
	}
	
	/**
	 * shareUrl carries the share link built in onClick, not an image. It becomes the text suffix on
	 * Weibo and the title and URL on other platforms.
	 */
	private void showShare(boolean silent, String platform, String shareUrl) {

        // Builds a one-key share for the given platform from the loaded profile and shows it,
        // reporting the result through OneKeyShareCallback.
        ShareSDK.initSDK(getApplicationContext());
        OnekeyShare oks = new OnekeyShare();
        oks.setShareFromQQAuthSupport(true);
		
        String name = teacherMsg.getTname();
        String school = teacherMsg.getSchool();
        String head_path = null;
        // The share image follows the same avatar preference as initData: head_pic first, then
        // pic.
        if(!Utils.isNull(teacher.getHead_pic())){
        	head_path = teacher.getHead_pic();
        }else if(!Utils.isNull(teacher.getPic())){
        	head_path = teacher.getPic();
        }
        head_path = "https://service.example/" + head_path;
        String share_title = "我是"+name+",我在叮叮上课";
        // teacher_age comes from setTeacher, so the content reads correctly only after the profile
        // has loaded.
        String share_content = "Hi,我是"+name+",来自"+school+",教龄"+teacher_age+",欢迎来约!";
        
        Log.e("test", "=====head_path======="+head_path);

        // 微博只有文本，链接拼在标题后
        if(platform.equals(SinaWeibo.NAME)) {
        	// Weibo gets only text, with the link appended directly after the title.
        	oks.setText(share_title  + shareUrl);
        } else {
        	// Other platforms get the title and the longer introduction as separate fields.
        	oks.setTitle(share_title);
            oks.setText(share_content);
        }

		if(shareUrl != null){
			// The same link serves as both the title link and the shared URL.
			oks.setTitleUrl(shareUrl);
		}
		if(shareUrl != null){
			oks.setUrl(shareUrl);
		}
        
		oks.setImageUrl(head_path);
		oks.setSilent(false);
		oks.setShareFromQQAuthSupport(false);
		if(platform != null){
			// Setting a platform limits the share to that one destination.
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize();
		oks.setCallback(new OneKeyShareCallback());
		oks.show(getApplicationContext());
	}
	
	/**
	 * Converts share results into handler messages: success sends 1, an error sends 2, and
	 * cancellation is only logged.
	 */
	public class OneKeyShareCallback implements PlatformActionListener {

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Log.e(TAG, "--------------------分享成功---------------"+plat.getName());
			shareHander.sendEmptyMessage(1);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			shareHander.sendEmptyMessage(2);
			Log.e(TAG , "=>" + t.toString());
			Log.e(TAG, "--------------分享失败--------------"+plat.getName());
		}

		@Override
		public void onCancel(Platform plat, int action) {
			Log.e(TAG, "-----------取消分享--------------"+plat.getName());
		}

	}

	/**
	 * Reacts to share results: message 1 has no visible effect and message 2 shows a failure
	 * toast.
	 */
	Handler shareHander = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				break;
			case 2:
				ToastUtils.showTextToast(TeacherMessageActivity.this, "分享失败！");
				break;

			default:break;
			}
			super.handleMessage(msg);
		}
	};
	
}
