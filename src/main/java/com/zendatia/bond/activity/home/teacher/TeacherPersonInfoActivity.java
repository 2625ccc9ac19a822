/*
 * Shows and edits a teacher's profile in one of two modes, chosen by the intent extra "type". In
 * mode 0, a first-time setup, the input widgets are visible and everything, head picture included,
 * is submitted in one Common.sendFile call. In mode 1 the screen opens read-only and toggles into
 * an edit mode; text fields are saved through httpPost, and a new head picture is uploaded on its
 * own as soon as it is cropped. Form state lives in the views and in the code fields sex, degree,
 * teachAge and teacherType, which the checkbox click cases and setInfo (filling from the
 * BondApplication cached user) keep in step. Server replies come back through mHandler or
 * onAfterUIRun, and a successful save copies the form onto the cached user and its SQLite record
 * through addUserInfo.
 */
package com.zendatia.bond.activity.home.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.Common;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.TakePhotoWindos;
import com.zendatia.bond.widget.tailor.crop.Crop;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.RegexUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPersonInfoActivity extends TeacherActivity {

	private ImageView head_img;
	/**
	 * Each read-only TextView here pairs with an EditText or a LinearLayout of checkboxes, and
	 * setLayout and setEditSate swap which member of each pair is visible.
	 */
	private TextView back_text, relaname_text, sex_text, phone_text,
			address_text, school_text, education_text, teaching_time_text,
			type_text, teaching_style_text, individuality_signature_text,
			edit_info_text, subjects_style_text, money_style_text;
	private EditText relaname_edit, phone_edit, address_edit, school_edit,
			teaching_style_edit, individuality_signature_edit, money_style_edit,
			subjects_style_edit;
	private LinearLayout sex_ll, type_ll, school_ll, teaching_time_ll;
	private mOnClickListener mOnClickListener = new mOnClickListener();
	/**
	 * These form four single-choice groups (sex, degree, teaching years, teacher type). Only the
	 * click cases keep one box per group checked, because the widgets themselves are independent.
	 */
	private CheckBox man_checkBox, woman_checkBox, doctor_checkBox,
			master_checkBox, undergraduate_checkBox, junior_college_checkBox,
			tenyear_checkBox, fivetoten_year_checkBox, onetofive_year_checkBox,
			job_checkBox, parttime_job_checkBox, college_student_checkBox;
	/**
	 * Read from the intent in onCreate, defaulting to 1. Mode 0 is first-time setup; mode 1 views
	 * and edits an existing profile. Several branches test only for 0 or only for 1.
	 */
	private int type = 1;
	/**
	 * Hidden by gong_must_tip only in mode 1, so the first-time setup screen keeps them showing.
	 */
	private TextView tip_text, tip_text0, tip_text1, tip_text2, tip_text3,
			tip_text4, tip_text5, tip_text6, tip_text7, tip_text8, tip_text9;
	private String sex = "女";// 默认为女
	/**
	 * Degree codes are 1 doctor, 2 master, 3 undergraduate and 4 junior college, matching the
	 * checkbox cases and setInfo's labels.
	 */
	private String degree = "4";// 默认为大专
	/**
	 * Teaching-year codes are 1 for 1-5 years, 2 for 5-10 years and 3 for over ten years.
	 */
	private String teachAge = "1";// 默认为1-5年
	/**
	 * Teacher-type codes are 1 in-service, 2 part-time and 3 college student.
	 */
	private String teacherType = "3";// 默认为大学生
	private TakePhotoWindos takePhotoWindos;
	/**
	 * Folder on external storage that holds camera output, crop output and the final thumbnail.
	 * onCreate creates it if it is missing.
	 */
	private File mTempDir;
	/**
	 * Request code that lets onActivityResult tell the camera result apart from Crop.REQUEST_PICK
	 * and Crop.REQUEST_CROP.
	 */
	private int REQUEST_CODE_CAPTURE_CAMEIA = 123456;
	/**
	 * Starts as the cached user's head picture (a server path or a local file), or "" when there
	 * is no cached user. After a crop it becomes the local thumbnail path. The mode 0 save refuses
	 * to run while it is empty.
	 */
	private String picPath;
	/**
	 * Set by getImageFromCamera before the camera starts, and read back when the camera result
	 * arrives.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Moves from "1" to "2" when Edit is tapped in mode 1, and back to "1" after a successful
	 * reset reply.
	 */
	private String flag = "1";// 1：查看,2:编辑
	/**
	 * Tag passed to httpPost so onAfterUIRun can recognise the reset reply.
	 */
	private String ACTION_RESET_USER = "ACTION_RESET_USER";
	private RelativeLayout back_rl, backRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing cached user is tolerated here because first-time setup can run before one
		// exists.
		if (BondApplication.getInstance().getUser_2() != null)
			picPath = BondApplication.getInstance().getUser_2().getHeadPic();
		else {
			picPath = "";
		}
		type = getIntent().getIntExtra("type", 1);

		// back_text must already be bound at this point, so initUi has to have found the views
		// before this line runs. Mode 1 hides the completeness tips; mode 0 leaves them visible.
		if (type == 1) {
			back_text.setText("返回");
			gong_must_tip();
		}
		// Chooses the starting layout from type and, in mode 1, fills the fields from the cached
		// user.
		setLayout();
		// The temporary image folder must exist before the camera or crop writes into it, so it is
		// created here when absent.
		mTempDir = new File(Environment.getExternalStorageDirectory(),
				"DindDing/image");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
	}

	@Override
	protected void initUi() {
		// Binds every view and sends all clicks to the one shared listener.
		setContentView(R.layout.teacher_persion_info_layout);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		head_img = (ImageView) findViewById(R.id.head_img);
		relaname_text = (TextView) findViewById(R.id.relaname_text);
		back_text = (TextView) findViewById(R.id.back_text);
		edit_info_text = (TextView) findViewById(R.id.edit_info_text);
		sex_text = (TextView) findViewById(R.id.sex_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		address_text = (TextView) findViewById(R.id.address_text);
		school_text = (TextView) findViewById(R.id.school_text);
		education_text = (TextView) findViewById(R.id.education_text);
		teaching_time_text = (TextView) findViewById(R.id.teaching_time_text);
		type_text = (TextView) findViewById(R.id.type_text);
		teaching_style_text = (TextView) findViewById(R.id.teaching_style_text);
		individuality_signature_text = (TextView) findViewById(R.id.individuality_signature_text);
		relaname_edit = (EditText) findViewById(R.id.relaname_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		address_edit = (EditText) findViewById(R.id.address_edit);
		school_edit = (EditText) findViewById(R.id.school_edit);
		teaching_style_edit = (EditText) findViewById(R.id.teaching_style_edit);
		individuality_signature_edit = (EditText) findViewById(R.id.individuality_signature_edit);
		man_checkBox = (CheckBox) findViewById(R.id.man_checkBox);
		woman_checkBox = (CheckBox) findViewById(R.id.woman_checkBox);
		doctor_checkBox = (CheckBox) findViewById(R.id.doctor_checkBox);
		master_checkBox = (CheckBox) findViewById(R.id.master_checkBox);
		undergraduate_checkBox = (CheckBox) findViewById(R.id.undergraduate_checkBox);
		junior_college_checkBox = (CheckBox) findViewById(R.id.junior_college_checkBox);
		tenyear_checkBox = (CheckBox) findViewById(R.id.tenyear_checkBox);
		fivetoten_year_checkBox = (CheckBox) findViewById(R.id.fivetoten_year_checkBox);
		onetofive_year_checkBox = (CheckBox) findViewById(R.id.onetofive_year_checkBox);
		job_checkBox = (CheckBox) findViewById(R.id.job_checkBox);
		parttime_job_checkBox = (CheckBox) findViewById(R.id.parttime_job_checkBox);
		college_student_checkBox = (CheckBox) findViewById(R.id.college_student_checkBox);
		sex_ll = (LinearLayout) findViewById(R.id.sex_ll);
		type_ll = (LinearLayout) findViewById(R.id.type_ll);
		school_ll = (LinearLayout) findViewById(R.id.school_ll);
		teaching_time_ll = (LinearLayout) findViewById(R.id.teaching_time_ll);
		subjects_style_text = (TextView) findViewById(R.id.subjects_style_text);
		money_style_text = (TextView) findViewById(R.id.money_style_text);
		money_style_edit = (EditText) findViewById(R.id.money_style_edit);
		subjects_style_edit = (EditText) findViewById(R.id.subjects_style_edit);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		tip_text = (TextView) findViewById(R.id.tip_text);
		tip_text0 = (TextView) findViewById(R.id.tip_text0);
		tip_text1 = (TextView) findViewById(R.id.tip_text1);
		tip_text2 = (TextView) findViewById(R.id.tip_text2);
		tip_text3 = (TextView) findViewById(R.id.tip_text3);
		tip_text4 = (TextView) findViewById(R.id.tip_text4);
		tip_text5 = (TextView) findViewById(R.id.tip_text5);
		tip_text6 = (TextView) findViewById(R.id.tip_text6);
		tip_text7 = (TextView) findViewById(R.id.tip_text7);
		tip_text8 = (TextView) findViewById(R.id.tip_text8);
		tip_text9 = (TextView) findViewById(R.id.tip_text9);

		back_rl.setOnClickListener(mOnClickListener);
		backRl.setOnClickListener(mOnClickListener);
		head_img.setOnClickListener(mOnClickListener);
		back_text.setOnClickListener(mOnClickListener);
		edit_info_text.setOnClickListener(mOnClickListener);
		man_checkBox.setOnClickListener(mOnClickListener);
		woman_checkBox.setOnClickListener(mOnClickListener);
		doctor_checkBox.setOnClickListener(mOnClickListener);
		master_checkBox.setOnClickListener(mOnClickListener);
		undergraduate_checkBox.setOnClickListener(mOnClickListener);
		junior_college_checkBox.setOnClickListener(mOnClickListener);
		tenyear_checkBox.setOnClickListener(mOnClickListener);
		fivetoten_year_checkBox.setOnClickListener(mOnClickListener);
		onetofive_year_checkBox.setOnClickListener(mOnClickListener);
		job_checkBox.setOnClickListener(mOnClickListener);
		parttime_job_checkBox.setOnClickListener(mOnClickListener);
		college_student_checkBox.setOnClickListener(mOnClickListener);
		
		// Checks the name on every keystroke and shows a toast while it contains anything other
		// than Chinese or English letters. The field is left unchanged.
		relaname_edit.addTextChangedListener(new TextWatcher() {
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// Empty or blank text skips the check, so clearing the field shows no toast.
		    	if(StringUtil.isNull(relaname_edit.getText().toString().trim())) {
		    		
		    	}else {
		    		if(!Utils.isChineseAndEnglish(relaname_edit.getText().toString().trim())) {
			    		Toast.makeText(TeacherPersonInfoActivity.this, "姓名仅能使用中英文.", Toast.LENGTH_SHORT).show();		  
			    		}
				}
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		    }
		    public void afterTextChanged(Editable s) {

		    }
		});
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handles the hardware back key only on its first, non-repeated event. Mode 0 opens the
		// teacher home screen, and both modes finish. Returning false leaves the event otherwise
		// unhandled here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (type == 0)
				startActivity(new Intent(TeacherPersonInfoActivity.this,
						TeacherHomeActivity.class));
			finish();
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * One listener serves every view on the screen and also the popup's camera and gallery
	 * buttons, because each TakePhotoWindos is built with this listener.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_rl:
			case R.id.back_text:
				// The on-screen back in mode 0 starts the home screen without finishing this one;
				// in other modes it only finishes.
				if (type == 0)
					startActivity(new Intent(TeacherPersonInfoActivity.this,
							TeacherHomeActivity.class));
				else
					finish();
				break;

			case R.id.backRl:
				// The whole-screen layout hands off to ViewUtils.closeBoard, with no other effect.
				ViewUtils.closeBoard(TeacherPersonInfoActivity.this);
				break;

			// Launches the camera into a temporary file and then closes the popup; the photo comes
			// back through onActivityResult.
			case R.id.take_phto_btn:
				getImageFromCamera();
				takePhotoWindos.dismiss();
				break;

			case R.id.gallery_btn:
				// Crop.pickImage starts a gallery pick whose result arrives as Crop.REQUEST_PICK.
				Crop.pickImage(TeacherPersonInfoActivity.this);
				takePhotoWindos.dismiss();
				break;

			case R.id.head_img:
				// The picture popup opens whenever the picture may change: always in setup, but in
				// mode 1 only while flag is "2".
				if (type == 0) {
					takePhotoWindos = new TakePhotoWindos(
							TeacherPersonInfoActivity.this, mOnClickListener);
					takePhotoWindos.showAtLocation(head_img, Gravity.BOTTOM, 0,
							0);
				} else {
					if (flag.equals("2")) {
						takePhotoWindos = new TakePhotoWindos(
								TeacherPersonInfoActivity.this, mOnClickListener);
						takePhotoWindos.showAtLocation(head_img,
								Gravity.BOTTOM, 0, 0);
					}
				}
				break;

			case R.id.edit_info_text:
				Log.e("", "==type=="+type);
				// Shared by both save paths to check the phone number format.
				RegexUtils regexUtils = new RegexUtils();
				// Setup save: checks are made in order, and the first failure shows its toast and
				// stops. For example, a valid picture with an empty name stops at the real-name
				// prompt, and the phone is never checked.
				if (type == 0) {
					
					// A non-empty name must be Chinese or English only. The break leaves the
					// switch, and nothing follows it, so the save stops just as it does with
					// return.
					if(!StringUtil.isNull(relaname_edit.getText().toString().trim())) {
					    if(!Utils.isChineseAndEnglish(relaname_edit.getText().toString().trim())) {
				    		Toast.makeText(TeacherPersonInfoActivity.this, "姓名仅能使用中英文.", Toast.LENGTH_SHORT).show();
				    		break;
				    	  }
			    	}
					if (StringUtil.isNull(picPath)) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "请选择图片");
						return;
					}
					if (StringUtil
							.isNull(relaname_edit.getText().toString())) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "请输入真实姓名");
						return;
					}
					if (StringUtil.isNull(phone_edit.getText().toString())) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "请输入电话号码");
						return;
					}
					if (StringUtil.isNull(address_edit.getText().toString()
							.trim())) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "请输入常驻地址");
						return;
					}
					if (StringUtil
							.isNull(school_edit.getText().toString().trim())) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "请输入毕业院校");
						return;
					}
					if (StringUtil.isNull(picPath)) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "请选择图片");
						return;
					}
					// The mobile format is tested only after the non-empty checks, so an empty
					// phone field gets the prompt toast rather than the format toast.
					if (!regexUtils.checkMobile(phone_edit.getText()
							.toString())) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "手机格式不正确");
						return;
					}  
					if (StringUtil.isNull(subjects_style_edit.getText()
							.toString().trim())) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "请输入授课科目");
						return;
					}
					if (StringUtil.isNull(money_style_edit.getText()
							.toString().trim())) {
						ToastUtils.showTextToast(
								TeacherPersonInfoActivity.this, "请输入授课价格");
						return;
					}
					// The member id comes from the stored "user_id" preference rather than the
					// cached user, which may not exist yet during setup.
					String mno = BondApplication.getInstance().sp.getString("user_id", null);
					JSONObject json = new JSONObject();
					try {
						json.put("MNO", mno);
						// These key names belong to setUserInfo. The hourly price travels under
						// "pic", and the picture goes separately as a file.
						json.put("type", "2");
						json.put("name",relaname_edit.getText().toString().trim());
						json.put("place",address_edit.getText().toString().trim());
						json.put("phone",phone_edit.getText().toString().trim());
						json.put("sex",sex);
						json.put("school",school_edit.getText().toString().trim());
						json.put("degree",degree);
						json.put("age",teachAge);
						json.put("ttype",teacherType);
						json.put("subject",subjects_style_edit.getText().toString().trim());
						json.put("pic",money_style_edit.getText().toString().trim());
                        // Teaching style and signature are optional and are left out of the JSON
                        // when empty.
                        if(!StringUtil.isNull(teaching_style_edit.getText().toString())) 
                        	json.put("teacgstyle",teaching_style_edit.getText().toString());
                        if(!StringUtil.isNull(individuality_signature_edit.getText().toString())) 
                        	json.put("signature",individuality_signature_edit.getText().toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The progress dialog is dismissed by mHandler when any message arrives.
					showDialog();
					// Sends the JSON together with the local file at picPath, and is handed
					// mHandler for the reply.
					Common.sendFile("UserAppController.do?setUserInfo", json.toString(),
							picPath, mHandler, getApplicationContext());
				} else {
					// In mode 1, Save runs only in edit mode. Otherwise the tap switches the
					// screen into edit mode.
					if (flag.equals("2")) {
						// This sits inside the not-zero branch, so a type value other than 0 or 1
						// neither saves nor switches once flag is "2".
						if (type == 1) {
							
							// Same name rule as in setup. Unlike setup, no picture check follows,
							// because the picture is uploaded separately through setHeadPic.
							if(!StringUtil.isNull(relaname_edit.getText().toString().trim())) {
							    if(!Utils.isChineseAndEnglish(relaname_edit.getText().toString().trim())) {
						    		Toast.makeText(TeacherPersonInfoActivity.this, "姓名仅能使用中英文.", Toast.LENGTH_SHORT).show();
						    		break;
						    	  }
					    	}
							if (StringUtil
									.isNull(relaname_edit.getText().toString())) {
								ToastUtils.showTextToast(
										TeacherPersonInfoActivity.this,
										"请输入真实姓名");
								return;
							}
							if (StringUtil.isNull(phone_edit.getText()
									.toString())) {
								ToastUtils.showTextToast(
										TeacherPersonInfoActivity.this,
										"请输入电话号码");
								return;
							}
							if (StringUtil.isNull(address_edit.getText()
									.toString().trim())) {
								ToastUtils.showTextToast(
										TeacherPersonInfoActivity.this,
										"请输入常驻地址");
								return;
							}
							if (StringUtil.isNull(school_edit.getText()
									.toString())) {
								ToastUtils.showTextToast(
										TeacherPersonInfoActivity.this,
										"请输入毕业院校");
								return;
							}
							if (!regexUtils.checkMobile(phone_edit.getText()
									.toString())) {
								ToastUtils.showTextToast(
										TeacherPersonInfoActivity.this,
										"手机格式不正确");
								return;
							} 
							if (StringUtil.isNull(subjects_style_edit.getText()
									.toString().trim())) {
								ToastUtils.showTextToast(
										TeacherPersonInfoActivity.this,
										"请输入授课科目");
								return;
							}
							if (StringUtil.isNull(money_style_edit.getText()
									.toString().trim())) {
								ToastUtils.showTextToast(
										TeacherPersonInfoActivity.this,
										"请输入授课价格");
								return;
							}
							// The reset endpoint takes teachAge, teacherType and teacgStyle where
							// setUserInfo takes age, ttype and teacgstyle, so each key set must
							// stay with its own endpoint.
							HashMap<String, String> json = new HashMap<String, String>();
							// The member id comes from the cached user, so this path assumes a
							// cached user exists.
							json.put("MNO", BondApplication.getInstance().getUser_2().getId());
							json.put("type", "2");
							json.put("name",relaname_edit.getText().toString().trim());
							json.put("place",address_edit.getText().toString().trim());
							json.put("phone",phone_edit.getText().toString().trim());
							json.put("sex", sex);
							json.put("school",school_edit.getText().toString().trim());
							json.put("degree",degree);
							json.put("teachAge",teachAge);
							json.put("teacherType",teacherType);
							json.put("subject",subjects_style_edit.getText().toString().trim());
							json.put("pic",money_style_edit.getText().toString().trim());
							if(!StringUtil.isNull(teaching_style_edit.getText().toString())) 
                               json.put("teacgStyle",teaching_style_edit.getText().toString());
							if(!StringUtil.isNull(individuality_signature_edit.getText().toString())) 
                              json.put("signature",individuality_signature_edit.getText().toString());

							String mJsonData = JsonUtils.mapToJson(json);
							// The reply comes back through onAfterUIRun and is matched by
							// ACTION_RESET_USER.
							httpPost("https://api.example/UserAppController.do?resetUserInfo", ACTION_RESET_USER,
									mJsonData);
						}
					} else {
						// The first tap in mode 1 only flips to edit mode and shows the inputs;
						// nothing is sent.
						flag = "2";
						setEditSate();
					}
				}
				break;

			// A CheckBox toggles itself before onClick runs, so forcing the tapped box checked
			// here means tapping an already checked box keeps it checked instead of emptying the
			// group.
			case R.id.man_checkBox:
				sex = "男";
				man_checkBox.setChecked(true);
				woman_checkBox.setChecked(false);

				break;

			case R.id.woman_checkBox:
				sex = "女";
				man_checkBox.setChecked(false);
				woman_checkBox.setChecked(true);
				break;

			case R.id.doctor_checkBox:
				degree = "1";
				doctor_checkBox.setChecked(true);
				master_checkBox.setChecked(false);
				undergraduate_checkBox.setChecked(false);
				junior_college_checkBox.setChecked(false);
				break;

			case R.id.master_checkBox:
				degree = "2";
				doctor_checkBox.setChecked(false);
				master_checkBox.setChecked(true);
				undergraduate_checkBox.setChecked(false);
				junior_college_checkBox.setChecked(false);
				break;

			case R.id.undergraduate_checkBox:
				degree = "3";
				doctor_checkBox.setChecked(false);
				master_checkBox.setChecked(false);
				undergraduate_checkBox.setChecked(true);
				junior_college_checkBox.setChecked(false);
				break;

			case R.id.junior_college_checkBox:
				degree = "4";
				doctor_checkBox.setChecked(false);
				master_checkBox.setChecked(false);
				undergraduate_checkBox.setChecked(false);
				junior_college_checkBox.setChecked(true);
				break;

			// The code order runs opposite to the box order: the ten-plus box writes "3" and the
			// one-to-five box writes "1".
			case R.id.tenyear_checkBox:
				teachAge = "3";
				tenyear_checkBox.setChecked(true);
				fivetoten_year_checkBox.setChecked(false);
				onetofive_year_checkBox.setChecked(false);
				break;
			case R.id.fivetoten_year_checkBox:
				teachAge = "2";
				tenyear_checkBox.setChecked(false);
				fivetoten_year_checkBox.setChecked(true);
				onetofive_year_checkBox.setChecked(false);
				break;

			case R.id.onetofive_year_checkBox:
				teachAge = "1";
				tenyear_checkBox.setChecked(false);
				fivetoten_year_checkBox.setChecked(false);
				onetofive_year_checkBox.setChecked(true);
				break;

			case R.id.job_checkBox:
				// Each tap writes the code that addUserInfo and both save paths later read for the
				// teacher type.
				teacherType = "1";
				job_checkBox.setChecked(true);
				parttime_job_checkBox.setChecked(false);
				college_student_checkBox.setChecked(false);
				break;

			case R.id.parttime_job_checkBox:
				teacherType = "2";
				job_checkBox.setChecked(false);
				parttime_job_checkBox.setChecked(true);
				college_student_checkBox.setChecked(false);
				break;

			case R.id.college_student_checkBox:
				teacherType = "3";
				job_checkBox.setChecked(false);
				parttime_job_checkBox.setChecked(false);
				college_student_checkBox.setChecked(true);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Created when the activity is constructed, so messages are handled on the main thread. Every
	 * message dismisses the progress dialog first.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dissmissDialog();
			switch (msg.what) {
			// Sent by the background upload threads when they throw.
			case -1:
				showToast("设置失败");
				break;

			// Handles a full profile-save reply held as a string in msg.obj. An empty string is
			// reported as a network error.
			case 0:
				try {
					if (Utils.isNull(msg.obj.toString())) {
						showToast(R.string.networkerror);
						return;
					}
					HashMap<String, String> map = new HashMap<String, String>();
					// Seeding "path" with "" tells jsonToHashMap which extra key to pull into the
					// result map.
					map.put("path", "");
					ResultBean result = JsonUtils.jsonToHashMap(
							msg.obj.toString(), map);
					if (result.isSuccess()) {
						showToast("个人信息设置成功!");
						// In mode 1 the button goes back to Edit. In mode 0 it does not need to,
						// because the screen is left straight after.
						if(type == 1)
							edit_info_text.setText("编辑");
						//设置图片路径
						String picPath = "";
						if(result != null && result.getMap() != null){
							picPath = result.getMap().get("path");
						}
						UserBean user = BondApplication.getInstance().getUser_2();
						// First setup may run with no cached user (onCreate allows it): the saved
						// profile then starts one for the stored user id.
						if (user == null) {
							user = new UserBean();
							user.setId(BondApplication.getInstance().sp.getString("user_id", null));
						}
						// addUserInfo then overwrites this with the picPath field whenever that
						// field is non-empty, so the server path is kept only when no local
						// picture was chosen.
						user.setHeadPic(picPath);
						addUserInfo(user);
						// setInfo reads getUser_2 again, after addUserInfo has passed the user to
						// setUser.
						setInfo();
						// A successful setup continues to certification with extra flag 1. Mode 1
						// just closes.
						if (type == 0) {
							startActivity(new Intent(TeacherPersonInfoActivity.this,
									SeniorityCertificationActivity.class).putExtra("flag",1));
							finish();
						} else {
							finish();
						}
					} else {
						// If the server gives no message, the generic network error text is shown
						// instead.
						if (Utils.isNull(result.getMsg()))
							showToast(R.string.networkerror);
						else
							showToast(result.getMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.networkerror);
				}
				break;
			// Reply from the setHeadPic upload, which reads the new picture path under "path".
			case 2:
				if (Utils.isNull(msg.obj.toString())) {
					showToast(R.string.networkerror);
					return;
				}
				ResultBean result1 = JsonUtils.jsonToMap(msg.obj.toString(),
						"path");
				UserBean user = BondApplication.getInstance().getUser_2();
				if (result1.isSuccess()) {
					showToast(result1.getMsg());
					// Only when the reply carries a map is the new path stored on the cached user
					// and in SQLite. Otherwise just the message is shown.
					if (result1.getMap() != null) {
						Log.e("", "path===>>"
								+ result1.getMap().get("path"));
						user.setHeadPic(result1.getMap().get("path"));
						BondApplication.getInstance().setUser(user);
						BondApplication.getInstance().getSqLiteManger()
								.editorUser(user);
					}
				} else {
					showToast(result1.getMsg());
				}
				break;

			case 5:// 获取图片成功
				// Code 5 carries a ready Bitmap in msg.obj that is shown as the head picture.
				Bitmap bm = (Bitmap) msg.obj;
				head_img.setImageBitmap(bm);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * In mode 1 the value of flag picks between read-only text and input widgets, along with the
	 * matching button labels Edit/Back or Save/Cancel. Any other mode always shows the inputs.
	 */
	private void setEditSate() {
		if (type == 1) {
			if (flag.equals("1")) {
				edit_info_text.setText("编辑");
				back_text.setText("返回");
				relaname_text.setVisibility(View.VISIBLE);
				sex_text.setVisibility(View.VISIBLE);
				phone_text.setVisibility(View.VISIBLE);
				address_text.setVisibility(View.VISIBLE);
				school_text.setVisibility(View.VISIBLE);
				education_text.setVisibility(View.VISIBLE);
				teaching_time_text.setVisibility(View.VISIBLE);
				type_text.setVisibility(View.VISIBLE);
				teaching_style_text.setVisibility(View.VISIBLE);
				individuality_signature_text.setVisibility(View.VISIBLE);
				money_style_text.setVisibility(View.VISIBLE);
				subjects_style_text.setVisibility(View.VISIBLE);

				sex_ll.setVisibility(View.GONE);
				type_ll.setVisibility(View.GONE);
				school_ll.setVisibility(View.GONE);
				teaching_time_ll.setVisibility(View.GONE);
				
				relaname_edit.setVisibility(View.GONE);
				phone_edit.setVisibility(View.GONE);
				address_edit.setVisibility(View.GONE);
				school_edit.setVisibility(View.GONE);
				teaching_style_edit.setVisibility(View.GONE);
				individuality_signature_edit.setVisibility(View.GONE);
				subjects_style_edit.setVisibility(View.GONE);
				money_style_edit.setVisibility(View.GONE);
			} else {
				edit_info_text.setText("保存");
				back_text.setText("取消");
				relaname_text.setVisibility(View.GONE);
				sex_text.setVisibility(View.GONE);
				phone_text.setVisibility(View.GONE);
				address_text.setVisibility(View.GONE);
				school_text.setVisibility(View.GONE);
				education_text.setVisibility(View.GONE);
				teaching_time_text.setVisibility(View.GONE);
				type_text.setVisibility(View.GONE);
				teaching_style_text.setVisibility(View.GONE);
				individuality_signature_text.setVisibility(View.GONE);
				money_style_text.setVisibility(View.GONE);
				subjects_style_text.setVisibility(View.GONE);

				sex_ll.setVisibility(View.VISIBLE);
				type_ll.setVisibility(View.VISIBLE);
				school_ll.setVisibility(View.VISIBLE);
				teaching_time_ll.setVisibility(View.VISIBLE);
				
				relaname_edit.setVisibility(View.VISIBLE);
				phone_edit.setVisibility(View.VISIBLE);
				address_edit.setVisibility(View.VISIBLE);
				school_edit.setVisibility(View.VISIBLE);
				teaching_style_edit.setVisibility(View.VISIBLE);
				individuality_signature_edit.setVisibility(View.VISIBLE);
				money_style_edit.setVisibility(View.VISIBLE);
				subjects_style_edit.setVisibility(View.VISIBLE);
			}

		} else {
			edit_info_text.setText("保存");
			back_text.setText("取消");
			relaname_text.setVisibility(View.GONE);
			sex_text.setVisibility(View.GONE);
			phone_text.setVisibility(View.GONE);
			address_text.setVisibility(View.GONE);
			school_text.setVisibility(View.GONE);
			education_text.setVisibility(View.GONE);
			teaching_time_text.setVisibility(View.GONE);
			type_text.setVisibility(View.GONE);
			teaching_style_text.setVisibility(View.GONE);
			individuality_signature_text.setVisibility(View.GONE);
			money_style_text.setVisibility(View.GONE);
			subjects_style_text.setVisibility(View.GONE);
			
			sex_ll.setVisibility(View.VISIBLE);
			type_ll.setVisibility(View.VISIBLE);
			school_ll.setVisibility(View.VISIBLE);
			teaching_time_ll.setVisibility(View.VISIBLE);
			
			relaname_edit.setVisibility(View.VISIBLE);
			phone_edit.setVisibility(View.VISIBLE);
			address_edit.setVisibility(View.VISIBLE);
			school_edit.setVisibility(View.VISIBLE);
			teaching_style_edit.setVisibility(View.VISIBLE);
			individuality_signature_edit.setVisibility(View.VISIBLE);
			money_style_edit.setVisibility(View.VISIBLE);
			subjects_style_edit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏信息完整度提醒
	 * */
	public void gong_must_tip() {
		// Called only from onCreate, and only in mode 1.
		tip_text.setVisibility(View.GONE);
		tip_text1.setVisibility(View.GONE);
		tip_text2.setVisibility(View.GONE);
		tip_text0.setVisibility(View.GONE);
		tip_text3.setVisibility(View.GONE);
		tip_text4.setVisibility(View.GONE);
		tip_text5.setVisibility(View.GONE);
		tip_text6.setVisibility(View.GONE);
		tip_text7.setVisibility(View.GONE);
		tip_text8.setVisibility(View.GONE);
		tip_text9.setVisibility(View.GONE);
	}

	/**
	 * Sets the starting layout. Mode 0 shows empty inputs with a Save button; any other mode shows
	 * Edit and fills the read-only views from the cache.
	 */
	private void setLayout() {
		if (type == 0) {
			relaname_text.setVisibility(View.GONE);
			sex_text.setVisibility(View.GONE);
			phone_text.setVisibility(View.GONE);
			address_text.setVisibility(View.GONE);
			school_text.setVisibility(View.GONE);
			education_text.setVisibility(View.GONE);
			teaching_time_text.setVisibility(View.GONE);
			type_text.setVisibility(View.GONE);
			teaching_style_text.setVisibility(View.GONE);
			individuality_signature_text.setVisibility(View.GONE);
			subjects_style_text.setVisibility(View.GONE);
			money_style_text.setVisibility(View.GONE);

			sex_ll.setVisibility(View.VISIBLE);
			type_ll.setVisibility(View.VISIBLE);
			school_ll.setVisibility(View.VISIBLE);
			teaching_time_ll.setVisibility(View.VISIBLE);
			relaname_edit.setVisibility(View.VISIBLE);
			phone_edit.setVisibility(View.VISIBLE);
			address_edit.setVisibility(View.VISIBLE);
			school_edit.setVisibility(View.VISIBLE);
			teaching_style_edit.setVisibility(View.VISIBLE);
			individuality_signature_edit.setVisibility(View.VISIBLE);
			// Mode 0 is the only caller that sets these widgets visible without going through
			// setEditSate.
			teaching_style_edit.setVisibility(View.VISIBLE);
			money_style_edit.setVisibility(View.VISIBLE);
			subjects_style_edit.setVisibility(View.VISIBLE);
			edit_info_text.setText("保存");
		} else {
			edit_info_text.setText("编辑");
			setInfo();
		}
	}

	/**
	 * 向服务器发送上传图片的参数
	 * */
	private void setHeadPic() {
		// Reuses an already visible dialog rather than opening a second one.
		if (!isDialogIsShow())
			showDialog();
		// The upload runs off the main thread, and its result returns through mHandler as code 2,
		// or -1 on any exception.
		new Thread() {
			public void run() {
				try {
					String requestUrl = "https://api.example/UserAppController.do?resetImage";
					Map<String, String> params = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					// Requires a cached user. Any exception here, including a missing user, is
					// caught below and reported as code -1.
					String mno = BondApplication.getInstance().getUser_2()
							.getId();
					Log.e("", "MNO===>>" + mno);
					json.put("MNO", mno);
					params.put("jsonStr", json.toString());
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("jsonStr", json.toString());
					Map<String, String> fileMap = new HashMap<String, String>();
					// The picture goes under the "filepath" file field; only the member id goes in
					// jsonStr.
					if (picPath != null) {
						Log.e("", "图片路径==>>>" + picPath);
						fileMap.put("filepath", picPath);
					}
					String result = Common.formUpload(requestUrl, params1,
							fileMap);
					Log.e("", "上传图片返回结果====>>>" + result);
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * Copies the cached user into both the read-only views and the inputs, and re-derives the code
	 * fields degree, teachAge, teacherType and sex. It reads getUser_2 throughout, so a cached
	 * user must exist. Empty cached values leave their views and codes as they were.
	 */
	private void setInfo() {
		Log.e("", "===头像==="
				+ BondApplication.getInstance().getUser_2().getHeadPic());
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getHeadPic())) {
			// A path containing "upload" is treated as server-relative and loaded through
			// ImageLoader with the server prefix. Anything else is read as a local file.
			if (BondApplication.getInstance().getUser_2().getHeadPic()
					.contains("upload")) {
				String path = "https://api.example/"
						+ BondApplication.getInstance().getUser_2()
								.getHeadPic();
				if (!Utils.isPng(path)) {
					path = path +".png";
				} 
				ImageLoader.getInstance().displayImage("https://api.example/" + BondApplication.getInstance().getUser_2().getHeadPic(), head_img, options);
			} else {
				// Local files are shown as a 100 by 100 thumbnail from ImageUtils.
				head_img.setImageBitmap(ImageUtils.getImageThumbnail(
						BondApplication.getInstance().getUser_2().getHeadPic(),
						100, 100));
			}
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getRealName())) {
			relaname_text.setText(BondApplication.getInstance().getUser_2()
					.getRealName());
			relaname_edit.setText(BondApplication.getInstance().getUser_2()
					.getRealName());
		}
		if (!StringUtil
				.isNull(BondApplication.getInstance().getUser_2().getSex())) {
			sex_text.setText(BondApplication.getInstance().getUser_2().getSex());
			if (BondApplication.getInstance().getUser_2().getSex()
					.trim().equals("男")) {
				man_checkBox.setChecked(true);
				woman_checkBox.setChecked(false);
			} else {
				man_checkBox.setChecked(false);
				woman_checkBox.setChecked(true);
			}
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getResidentPlace())) {
			address_text.setText(BondApplication.getInstance().getUser_2()
					.getResidentPlace());
			address_edit.setText(BondApplication.getInstance().getUser_2()
					.getResidentPlace());
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getSchool())) {
			school_text.setText(BondApplication.getInstance().getUser_2()
					.getSchool().trim());
			school_edit.setText(BondApplication.getInstance().getUser_2()
					.getSchool().trim());
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getTeacgStyle())) {
			teaching_style_text.setText(BondApplication.getInstance()
					.getUser_2().getTeacgStyle());
			teaching_style_edit.setText(BondApplication.getInstance()
					.getUser_2().getTeacgStyle());
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getSignature())) {
			individuality_signature_text.setText(BondApplication.getInstance()
					.getUser_2().getSignature());
			individuality_signature_edit.setText(BondApplication.getInstance()
					.getUser_2().getSignature());
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getSubjects())) {
			subjects_style_edit.setText(BondApplication.getInstance()
					.getUser_2().getSubjects());
			subjects_style_text.setText(BondApplication.getInstance()
					.getUser_2().getSubjects());
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getTeachPrice())) {
			// The price is truncated to whole units, and anything below 1 shows as 1. For example,
			// "45.8" shows "45元/小时" and "0.5" shows "1元/小时".
			int money = (int) Double.parseDouble(BondApplication.getInstance().getUser_2()
					.getTeachPrice());
			money_style_edit.setText(money < 1 ? "1" : money+"");
			money_style_text.setText((money < 1 ? "1" : money+"")+"元/小时");
		}

		if (!StringUtil
				.isNull(BondApplication.getInstance().getUser_2().getPhone())) {
			phone_text.setText(BondApplication.getInstance().getUser_2()
					.getPhone());
			phone_edit.setText(BondApplication.getInstance().getUser_2()
					.getPhone());
		} else {
			if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
					.getAccount())) {
				phone_text.setText(BondApplication.getInstance().getUser_2()
						.getAccount());
				phone_edit.setText(BondApplication.getInstance().getUser_2()
						.getAccount());
			}
		}

		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getDegree())) {
			// Any code other than 1 to 3 is labelled junior college, so "7" displays as 大专 while
			// degree keeps the value "7".
			degree = BondApplication.getInstance().getUser_2().getDegree();
			if (degree.equals("1"))
				education_text.setText("博士");
			else if (degree.equals("2"))
				education_text.setText("硕士");
			else if (degree.equals("3"))
				education_text.setText("本科");
			else
				education_text.setText("大专");
		}

		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getTeachAge())) {
			teachAge = BondApplication.getInstance().getUser_2().getTeachAge();
			Log.e("test", "====ddddddddd==="+teachAge);
			// Any teaching-year code other than "1" or "2" is labelled over ten years.
			if (teachAge.equals("1"))
				teaching_time_text.setText("1-5年");
			else if (teachAge.equals("2"))
				teaching_time_text.setText("5-10年");
			else
				teaching_time_text.setText("10年以上");
		}

		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getTeacherType())) {
			teacherType = BondApplication.getInstance().getUser_2()
					.getTeacherType();
			if (teacherType.equals("1"))
				type_text.setText("在职老师");
			else if (teacherType.equals("2"))
				type_text.setText("兼职老师");
			else
				type_text.setText("大学生");
		}

		// A second pass over the same cached codes sets the checkboxes, with the same fall-through
		// to the last option of each group.
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getDegree())) {
			degree = BondApplication.getInstance().getUser_2().getDegree();
			if (degree.equals("1")){
				doctor_checkBox.setChecked(true);
				master_checkBox.setChecked(false);
				undergraduate_checkBox.setChecked(false);
				junior_college_checkBox.setChecked(false);
			}else if (degree.equals("2")){
				doctor_checkBox.setChecked(false);
				master_checkBox.setChecked(true);
				undergraduate_checkBox.setChecked(false);
				junior_college_checkBox.setChecked(false);
			}else if (degree.equals("3")){
				doctor_checkBox.setChecked(false);
				master_checkBox.setChecked(false);
				undergraduate_checkBox.setChecked(true);
				junior_college_checkBox.setChecked(false);
			}else {
				doctor_checkBox.setChecked(false);
				master_checkBox.setChecked(false);
				undergraduate_checkBox.setChecked(false);
				junior_college_checkBox.setChecked(true);
			}
		}

		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getTeachAge())) {
			teachAge = BondApplication.getInstance().getUser_2().getTeachAge();
			if (teachAge.equals("1")){
				tenyear_checkBox.setChecked(false);
				fivetoten_year_checkBox.setChecked(false);
				onetofive_year_checkBox.setChecked(true);
			}else if (teachAge.equals("2")){
				tenyear_checkBox.setChecked(false);
				fivetoten_year_checkBox.setChecked(true);
				onetofive_year_checkBox.setChecked(false);
			}else {
				tenyear_checkBox.setChecked(true);
				fivetoten_year_checkBox.setChecked(false);
				onetofive_year_checkBox.setChecked(false);
			}
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2()
				.getTeacherType())) {
			teacherType = BondApplication.getInstance().getUser_2()
					.getTeacherType();
			if (teacherType.equals("1")){
				job_checkBox.setChecked(true);
				parttime_job_checkBox.setChecked(false);
				college_student_checkBox.setChecked(false);
			}else if (teacherType.equals("2")){
				job_checkBox.setChecked(false);
				parttime_job_checkBox.setChecked(true);
				college_student_checkBox.setChecked(false);
			}else {
				job_checkBox.setChecked(false);
				parttime_job_checkBox.setChecked(false);
				college_student_checkBox.setChecked(true);
			}
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getSubjects())) {
			subjects_style_text.setText(BondApplication.getInstance().getUser_2().getSubjects());
			subjects_style_edit.setText(BondApplication.getInstance().getUser_2().getSubjects());
		}
		// Runs only when the truncated price is not zero, so a price of "0.5" keeps the "1"
		// already set above.
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getTeachPrice())&&(int)Double.parseDouble(BondApplication.getInstance().getUser_2().getTeachPrice())!=0) {
			money_style_text.setText((int)Double.parseDouble(BondApplication.getInstance().getUser_2().getTeachPrice())+"元/小时");
			money_style_edit.setText((int)Double.parseDouble(BondApplication.getInstance().getUser_2().getTeachPrice())+"");
		}
		
        // Unlike the other fields, sex is taken from the cache unconditionally, even when the
        // cached value is empty.
        sex = BondApplication.getInstance().getUser_2().getSex();
        
        
	}

	/**
	 * Copies the form onto the given user and stores it both in the application and through
	 * getSqLiteManger().editorUser. Text fields change only when non-empty, so a cleared optional
	 * field keeps its old value.
	 */
	private void addUserInfo(UserBean user) {
		if (!Utils.isNull(picPath))
			user.setHeadPic(picPath);
		if (!Utils.isNull(relaname_edit.getText().toString().trim()))
			user.setRealName(relaname_edit.getText().toString().trim());
		if (!Utils.isNull(phone_edit.getText().toString().trim()))
			user.setPhone(phone_edit.getText().toString().trim());
		if (!Utils.isNull(address_edit.getText().toString().trim()))
			user.setResidentPlace(address_edit.getText().toString().trim());
		if (!Utils.isNull(school_edit.getText().toString().trim()))
			user.setSchool(school_edit.getText().toString().trim());
		if (!Utils.isNull(teaching_style_edit.getText().toString().trim()))
			user.setTeacgStyle(teaching_style_edit.getText().toString().trim());
		if (!Utils.isNull(individuality_signature_edit.getText().toString().trim()))
			user.setSignature(individuality_signature_edit.getText().toString()
					.trim());
		// The checkbox codes are always written. With nothing checked they fall back to female,
		// "1", "3" and "4".
		if (man_checkBox.isChecked())
			user.setSex("男");
		else
			user.setSex("女");
		if (tenyear_checkBox.isChecked())
			user.setTeachAge("3");
		else if (fivetoten_year_checkBox.isChecked())
			user.setTeachAge("2");
		else
			user.setTeachAge("1");

		if (job_checkBox.isChecked())
			user.setTeacherType("1");
		else if (parttime_job_checkBox.isChecked())
			user.setTeacherType("2");
		else
			user.setTeacherType("3");

		if (doctor_checkBox.isChecked())
			user.setDegree("1");
		else if (master_checkBox.isChecked())
			user.setDegree("2");
		else if (undergraduate_checkBox.isChecked())
			user.setDegree("3");
		else
			user.setDegree("4");

		// Subjects and price are copied even when empty, unlike the fields above.
		user.setSubjects(subjects_style_edit.getText().toString().trim());
		user.setTeachPrice(money_style_edit.getText().toString().trim());
		BondApplication.getInstance().setUser(user);
		BondApplication.getInstance().getSqLiteManger().editorUser(user);
	}

	/*
	 * 设置个人信息
	 */
	private void sendUserMsg() {
		// Builds the setUserInfo form without subject or price and uploads it with the picture.
		// The reply is posted as code 1, or -1 on an exception.
		showDialog();
		new Thread() {
			public void run() {
				try {
					String requestUrl = "https://api.example/UserAppController.do?setUserInfo";
					Map<String, String> params = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					String mno = BondApplication.getInstance().sp.getString("user_id", null);
					json.put("MNO", mno);
					json.put("type","2");
					json.put("name", relaname_edit.getText().toString().trim());
					json.put("place", address_edit.getText().toString().trim());
					json.put("phone", phone_edit.getText().toString().trim());
					json.put("sex", sex);
					json.put("school", school_edit.getText().toString().trim());
					json.put("degree", degree);
					json.put("age", teachAge);
					json.put("ttype", teacherType);
                    if(!StringUtil.isNull(teaching_style_edit.getText().toString())) 
                      json.put("teacgstyle", teaching_style_edit.getText().toString());
                    if(!StringUtil.isNull(individuality_signature_edit.getText().toString())) 
                        json.put("signature", individuality_signature_edit.getText().toString());
					Log.e("", "=上传的参数==" + json.toString());
					params.put("jsonStr", json.toString());
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("jsonStr", json.toString());
					Map<String, String> fileMap = new HashMap<String, String>();
					if (picPath != null) {
						Log.e("", "图片路径==>>>" + picPath);
						fileMap.put("filepath", picPath);
					}
					String result = Common.formUpload(requestUrl, params1,
							fileMap);
					Log.e("", "上传图片返回结果====>>>" + result);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so fileName and picPath keep their earlier
		// values.
		if (resultCode == RESULT_OK) {
			if (requestCode == Crop.REQUEST_PICK) {
				try {
					// The picked image is scaled through getImageThumbnail at 600 by 600, saved as
					// a PNG named from the current milliseconds, and that copy is sent to the
					// cropper.
					Bitmap bm = ImageUtils.getImageThumbnail(data.getData(),
							600, 600, this);
					fileName = BondApplication.getInstance().getPicPath()
							+ "/image/" + "Bond_"
							+ String.valueOf(System.currentTimeMillis())
							+ ".png";
					Utils.saveFile(bm, fileName);
					File f  = new File(fileName);
					beginCrop(Uri.fromFile(f), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (requestCode == Crop.REQUEST_CROP) {
				// After the crop, the intermediate copy recorded in fileName by the pick or camera
				// branch is deleted. This relies on one of those branches having run first.
				handleCrop(resultCode, data);
				File f  = new File(fileName);
				f.delete();
			}
			else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				// The camera writes to the path stored before it started; the same scale, save and
				// crop steps follow as for a picked image.
				if (mCurrentPhotoPath != null) {
					Bitmap bm = ImageUtils.getImageThumbnail(mCurrentPhotoPath,
							600, 600);
					fileName = BondApplication.getInstance().getPicPath()
							+ "/image/" + "Bond_"
							+ String.valueOf(System.currentTimeMillis())
							+ ".png";
					Utils.saveFile(bm, fileName);
					File f = new File(fileName);
					beginCrop(Uri.fromFile(f), true);
				}
			}
		}
	}
	/**
	 * Shared between onActivityResult calls: set before cropping starts, and deleted once the crop
	 * result returns.
	 */
	private String fileName;

	/**
	 * The crop writes into a new millisecond-named PNG in mTempDir, and isCircle is passed
	 * straight to setCropType.
	 */
	private void beginCrop(Uri source, boolean isCircle) {
		String fileName = "Bond_" + String.valueOf(System.currentTimeMillis())
				+ ".png";
		File file = new File(mTempDir, fileName);
		Uri outputUri = Uri.fromFile(file);
		new Crop(source).output(outputUri).setCropType(isCircle)
				.start(TeacherPersonInfoActivity.this);
	}

	/**
	 * Shows the cropped image, then saves a 200 by 200 thumbnail of it in mTempDir. That
	 * thumbnail's path becomes picPath, which is what both save paths upload.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			System.out.println(" handleCrop: Crop.getOutput(result) "
					+ Crop.getOutput(result));
			Log.e("tesssddd", "==== handleCrop: Crop.getOutput(result)====="+Crop.getOutput(result));
			head_img.setImageURI(Crop.getOutput(result));
			picPath = Crop.getOutput(result).getPath();
			Bitmap bm = ImageUtils.getImageThumbnail(picPath, 200, 200);
			String fileName = "Bond_"
					+ String.valueOf(System.currentTimeMillis()) + ".png";
			Utils.saveFile(bm, mTempDir.getPath() + "/" + fileName);
			picPath = mTempDir.getPath() + "/" + fileName;
			// Mode 1 uploads the picture at once. Mode 0 keeps it until the whole profile is
			// saved.
			if (picPath != null && type == 1) {
				setHeadPic();
			}
		}
	}

	/**
	 * Builds a millisecond-named target file in mTempDir for the camera and records its path
	 * before starting, so the result handler knows where the photo was written.
	 */
	protected void getImageFromCamera() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = "Temp_camera"
				+ String.valueOf(System.currentTimeMillis());
		File file = new File(mTempDir, fileName);
		Uri fileUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		mCurrentPhotoPath = fileUri.getPath();
		startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE_CAMEIA);
	}
	
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if(bean.getCallBackContent()!=null){
			Log.e("", bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_RESET_USER)) {
				back_text.setText("取消");
				ResultBean result = JsonUtils.jsonToHashMap(bean.getCallBackContent(),null);
				// On success the screen goes back to view mode, the cached user and its SQLite
				// copy are updated from the form, and the screen closes.
				if (result.isSuccess()) {
					flag = "1";
					showToast(result.getMsg());
					UserBean user = BondApplication.getInstance().getUser_2();
					addUserInfo(user);
					setEditSate();
				    setInfo();
					finish();
				}else{
					// Code "-1" sends the user to the login error flow. Any other failure shows
					// the server's message.
					if(result.getCode().equals("-1"))
						ViewUtils.showLoginError(TeacherPersonInfoActivity.this);
					else
						showToast(result.getMsg());
				}
			}
		}else{
			showToast(R.string.networkerror);
		}
		
	}
}
