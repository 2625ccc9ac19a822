/*
 * Shows and edits the signed-in student's nickname, phone, address, birth year and head picture,
 * switching between a read-only mode and an edit mode tracked by the flag field ("1" read, "2"
 * edit). The "flag" intent extra picks the path. From registration (0) the form opens editable,
 * and saving sends everything in one multipart upload through sendUserMsg before opening
 * HomeActivity. Otherwise (default 1) saving goes through httpPost and the reply arrives in
 * onAfterUIRun. A new picture comes from the camera or gallery, is copied, cropped and shrunk into
 * mTempDir, and outside registration is uploaded at once by setHeadPic. Worker threads report to
 * mHandler by message code, and each success updates the application's user and its SQLite copy.
 */
package com.zendatia.bond.activity.home.student;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.Common;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.utils.ViewUtils;
import com.zendatia.bond.view.base.TakePhotoWindos;
import com.zendatia.bond.widget.tailor.crop.Crop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.exchange.ExchangeBean;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EdItPersonalInfoActivity extends BaseActivity {

	private EditText nickname_edit;
	private EditText phone_edit;
	private EditText address_edit;
	private TextView phone_text;
	private TextView nickname_text;
	private TextView address_text;
	private ImageView head_img;
	private RelativeLayout backRl;
	private TextView back_text;
	private TextView edit_text;
	private RelativeLayout back_rl;
	private TakePhotoWindos takePhotoWindos;
	/**
	 * Path of the 200x200 thumbnail made by handleCrop; both upload threads attach it as
	 * "filepath" only when it is non-null, so no file is sent before a crop finishes.
	 */
	private String picPath;
	/**
	 * Intermediate 600x600 PNG written before cropping; onActivityResult deletes it once the crop
	 * returns.
	 */
	private String fileName;
	/**
	 * Entry path read from the "flag" extra and compared with COME_TO_REGISTER and COME_TO_USER
	 * throughout.
	 */
	private int WHERE_COME;
	private File mTempDir;
	private TextView birthday_text;
	private String TAG = EdItPersonalInfoActivity.class.getSimpleName();
	private UserBean user;
	private int COME_TO_REGISTER = 0;
	private int COME_TO_USER = 1;
	private String ACTION_RESET_USER = "ACTION_RESET_USER";
	/**
	 * Either the stored user's birthday or a "yyyy-MM-dd" string built by the date picker; sent
	 * with every save when not blank.
	 */
	private String birthday;
	/**
	 * "1" means read-only and "2" means editing; only setLeaveState and setEditState change it,
	 * and it gates the head-picture popup, the birthday picker and the meaning of the save button.
	 */
	private String flag = "1";
	/**
	 * Created on the activity's thread, so the worker threads' messages are handled on the UI
	 * thread; every message first closes the progress dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			dissmissDialog();
			switch (msg.what) {
			// Reply to sendUserMsg. Only non-blank edit values overwrite the stored user, so blank
			// fields keep their old values.
			case 1:
				if (!Utils.isNull(msg.obj.toString())) {
					ResultBean result = JsonUtils.jsonToMap(msg.obj.toString(), "path");
					if(result.isSuccess()){
						showToast("个人信息设置成功!");
						UserBean user = BondApplication.getInstance().getUser_2();
						if (!StringUtil.isNull(nickname_edit.getText().toString().trim())) {
							user.setNickName(nickname_edit.getText().toString().trim());
						}
						if (!StringUtil.isNull(phone_edit.getText().toString().trim())) {
							user.setPhone(phone_edit.getText().toString().trim());
						}
						if (!StringUtil.isNull(address_edit.getText().toString().trim())) {
							user.setHomeAdd(address_edit.getText().toString().trim());
						}
						if (!StringUtil.isNull(birthday)) {
							user.setBirthday(birthday);
						}
						// The "path" key is the one requested from jsonToMap above; the head
						// picture changes only when the server returns it.
						if (result.getMap() != null) {
							String path = result.getMap().get("path");
							if (path != null) {
								user.setHeadPic(path);
							}
						}
						BondApplication.getInstance().setUser(user);
						BondApplication.getInstance().getSqLiteManger().editorUser(user);
						// Registration path: after a 300 ms delay it opens HomeActivity with
						// loginType 2 and finishes this screen.
						if (WHERE_COME == COME_TO_REGISTER) {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(EdItPersonalInfoActivity.this, HomeActivity.class);
									intent.putExtra("loginType", 2);
									startActivity(intent);
									finish();
								}
							}, 300);
						} else {
							setLeaveState();
							nickname_text.setText(nickname_edit.getText().toString().trim());
							phone_text.setText(phone_edit.getText().toString().trim());
							address_text.setText(address_edit.getText().toString().trim());
						}
					}else{
						showToast(result.getMsg());
					}
				} else {
					showToast(R.string.networkerror);
				}
				break;
			// Reply to setHeadPic. The new path is written into the user field loaded in initUi,
			// not a fresh copy from getUser_2.
			case 2:// 修改头像
				try {
					if (!Utils.isNull(msg.obj.toString())) {
						ResultBean result = JsonUtils.jsonToMap(msg.obj.toString(), "path");
						if(result.isSuccess()){
							showToast(result.getMsg());
							user.setHeadPic(result.getMap().get("path"));
							BondApplication.getInstance().setUser(user);
							BondApplication.getInstance().getSqLiteManger().editorUser(user);
						}else{
							showToast(result.getMsg());
						}
					} else {
						showToast(R.string.networkerror);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.networkerror);
				}
				break;
			// Sent by either worker thread when building or sending the request throws.
			case -1:
				showToast("设置失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Request code for the camera intent, told apart from Crop.REQUEST_PICK and Crop.REQUEST_CROP
	 * in onActivityResult.
	 */
	private int REQUEST_CODE_CAPTURE_CAMEIA= 123456;
	/**
	 * File the camera was asked to write to; read back when the camera returns.
	 */
	private String mCurrentPhotoPath;

	@Override
	protected void initUi() {
		setContentView(R.layout.eidt_personal_info_layout);
		birthday_text = (TextView) findViewById(R.id.birthday_text);
		back_text = (TextView) findViewById(R.id.back_text);
		edit_text = (TextView) findViewById(R.id.edit_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		nickname_text = (TextView) findViewById(R.id.nickname_text);
		address_text = (TextView) findViewById(R.id.address_text);
		head_img = (ImageView) findViewById(R.id.head_img);
		nickname_edit = (EditText) findViewById(R.id.nickname_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		address_edit = (EditText) findViewById(R.id.address_edit);
		backRl = (RelativeLayout) findViewById(R.id.backRl);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		back_rl.setOnClickListener(new mOnClickListener());
		backRl.setOnClickListener(new mOnClickListener());
		takePhotoWindos = new TakePhotoWindos(this, new mOnClickListener());
		head_img.setOnClickListener(new mOnClickListener());
		birthday_text.setOnClickListener(new mOnClickListener());

		back_text.setOnClickListener(new mOnClickListener());
		edit_text.setOnClickListener(new mOnClickListener());
		// A missing extra counts as coming from the user screen.
		WHERE_COME = getIntent().getIntExtra("flag", COME_TO_USER);
		user = BondApplication.getInstance().getUser_2();
		if (WHERE_COME == COME_TO_REGISTER) {
			back_text.setText("取消");
			setEditState();
		} else if (WHERE_COME == COME_TO_USER) {
			setLeaveState();
			if (!Utils.isNull(user.getNickName())) { // 姓名
				nickname_text.setText(user.getNickName());
			} else { // 用手机号码表示
				// With no nickname, the account is masked. For example "13812345678" gives "138" +
				// "****" + "5678", from substring(0,3) and substring(7).
				String phone = user.getAccount();
				if (!Utils.isNull(phone) && phone.length() >= 7) {
					String nickName = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
					nickname_text.setText(nickName);
				}
			}

			// Falls back to the account when no separate phone is stored.
			if (!Utils.isNull(user.getPhone())) {// 手机号码
				phone_text.setText(user.getPhone());
			} else {
				if (!Utils.isNull(user.getAccount())) {
					phone_text.setText(user.getAccount());
				} else {
					phone_text.setText("");
				}
			}

			if (!Utils.isNull(user.getHomeAdd())) { // 地址
				address_text.setText(user.getHomeAdd());
			}

			// A stored value that already contains the year character is shown as is. A
			// "1990-05-12" style value shows only its first dash-separated part plus that
			// character.
			if (!Utils.isNull(user.getBirthday())) { // 出生时间
				if (user.getBirthday().contains("年")) {
					birthday_text.setText(user.getBirthday());
				} else {
					String[] str = user.getBirthday().split("-");
					birthday_text.setText(str[0] + "年");
				}
				// Copied so that saving without opening the picker resends the stored birthday.
				birthday = user.getBirthday();
			}
			if (!Utils.isNull(user.getHeadPic())) { // 头像
				// A path containing "upload" is treated as relative to the server base address and
				// gets ".png" unless Utils.isPng accepts it. Any other path is treated as a local
				// file and decoded to a 100x100 thumbnail.
				if (user.getHeadPic().contains("upload")) {
					String path = "https://api.example/" + BondApplication.getInstance().getUser_2().getHeadPic();
					if (!Utils.isPng(path)) {
						path += ".png";
					}
					// The default head drawable covers loading, empty and failed loads;
					// RoundedBitmapDisplayer(180) rounds the corners with a 180 px radius.
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_hand_default_big).showImageForEmptyUri(R.drawable.icon_hand_default_big).showImageOnFail(R.drawable.icon_hand_default_big)
							.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(180)).build();
					ImageLoader.getInstance().displayImage(path, head_img, options, null);
				} else {
					head_img.setImageBitmap(ImageUtils.getImageThumbnail(BondApplication.getInstance().getUser_2().getHeadPic(), 100, 100));
				}
			}
		}

		// Shared folder for camera output, crop output and upload thumbnails; created on first
		// use.
		mTempDir = new File(Environment.getExternalStorageDirectory(), "DindDing/image");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
		// Only warns on each change and does not block typing; the save click repeats the check
		// and stops there.
		nickname_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!StringUtil.isNull(nickname_edit.getText().toString().trim()) && !Utils.isChineseAndEnglish(nickname_edit.getText().toString().trim())) {
					Toast.makeText(EdItPersonalInfoActivity.this, "姓名仅能使用中英文.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Shows the dialog only if none is already showing, then uploads MNO plus the optional
	 * thumbnail on a new thread and reports to mHandler as code 2, or -1 on an exception.
	 */
	private void setHeadPic() {
		if (!isDialogIsShow()) {
			showDialog();
		}
		new Thread() {
			public void run() {
				try {
					String requestUrl = "https://api.example/" + "UserAppController.do?resetImage";
					Map<String, String> params = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					String mno = BondApplication.getInstance().getUser_2().getId();
					Log.e(TAG, "MNO===>>" + mno);
					json.put("MNO", mno);
					params.put("jsonStr", json.toString());
					Map<String, String> jsonParams = new HashMap<String, String>();
					jsonParams.put("jsonStr", json.toString());
					Map<String, String> fileMap = new HashMap<String, String>();
					if (picPath != null) {
						Log.e(TAG, "图片路径==>>>" + picPath);
						fileMap.put("filepath", picPath);
					}
					String result = Common.formUpload(requestUrl, jsonParams, fileMap);
					Log.e(TAG, "上传图片返回结果====>>>" + result);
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

	// 保存用户信息
	private void sendUserMsg() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					String requestUrl = "https://api.example/" + "UserAppController.do?setUserInfo";
					Map<String, String> params = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					String mno = BondApplication.getInstance().getUser_2().getId();
					Log.e(TAG, "MNO===>>" + mno);
					json.put("MNO", mno);
					json.put("type", "1");
					if (!Utils.isNull(nickname_edit.getText().toString().trim())) {
						json.put("name", nickname_edit.getText().toString().trim());
					}
					if (!Utils.isNull(phone_edit.getText().toString().trim())) {
						json.put("phone", phone_edit.getText().toString().trim());
					}
					if (!Utils.isNull(address_edit.getText().toString().trim())) {
						json.put("place", address_edit.getText().toString().trim());
					}
					if (!Utils.isNull(birthday)) {
						json.put("birthday", birthday.trim());
					}
					Map<String, String> jsonParams = new HashMap<String, String>();
					Log.e(TAG, "json.toString()===>>" + json.toString());
					jsonParams.put("jsonStr", json.toString());
					Map<String, String> fileMap = new HashMap<String, String>();
					// During registration handleCrop does not upload, so a picture chosen there
					// travels with this request.
					if (picPath != null) {
						Log.e(TAG, "图片路径==>>>" + picPath);
						fileMap.put("filepath", picPath);
					}
					String result = Common.formUpload(requestUrl, jsonParams, fileMap);
					Log.e(TAG, "上传图片返回结果====>>>" + result);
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
	public void onAfterUIRun(ExchangeBean bean) {
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			Log.d(TAG, bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_RESET_USER)) {
				ResultBean result = JsonUtils.jsonToHashMap(bean.getCallBackContent(), null);
				if (result.isSuccess()) {
					showToast(result.getMsg());
					nickname_text.setText(nickname_edit.getText().toString().trim());
					phone_text.setText(phone_edit.getText().toString().trim());
					address_text.setText(address_edit.getText().toString().trim());
					user.setNickName(nickname_edit.getText().toString().trim());
					user.setPhone(phone_edit.getText().toString().trim());
					user.setHomeAdd(address_edit.getText().toString().trim());
					user.setBirthday(birthday);
					BondApplication.getInstance().setUser(user);
					BondApplication.getInstance().getSqLiteManger().editorUser(user);
					setLeaveState();
				} else if (result.getCode().equals("-1")) {
					ViewUtils.showLoginError(this);
				} else {
					showToast(result.getMsg());
				}
			}
		} else {
			showToast(R.string.networkerror);
		}
	}

	/**
	 * One stateless class serves every clickable view and the photo popup's two buttons, branching
	 * on the view id.
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
			case R.id.back_rl:
				// From registration, back opens HomeActivity without finishing this screen.
				if (WHERE_COME == COME_TO_REGISTER) {
					startActivity(new Intent(EdItPersonalInfoActivity.this, HomeActivity.class));
				} else {
					finish();
				}
				break;
			case R.id.backRl:
				ViewUtils.closeBoard(EdItPersonalInfoActivity.this);
				break;
			case R.id.take_phto_btn:// 拍照
				getImageFromCamera();
				takePhotoWindos.dismiss();
				break;
			case R.id.gallery_btn:// 从相册选取
				Crop.pickImage(EdItPersonalInfoActivity.this);
				takePhotoWindos.dismiss();
				break;
			case R.id.head_img:
				// The photo popup opens only in edit mode ("2").
				if (!flag.equals("1")) {
					if (flag.equals("2")) {
						takePhotoWindos.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					}
				}
				break;
			case R.id.edit_text: // 保存
				// The registration save checks only the name characters; the 11-character phone
				// rule below applies only to the other path.
				if (WHERE_COME == COME_TO_REGISTER) {
					// 提交用户信息
					if (!StringUtil.isNull(nickname_edit.getText().toString().trim()) && !Utils.isChineseAndEnglish(nickname_edit.getText().toString().trim())) {
						Toast.makeText(EdItPersonalInfoActivity.this, "姓名仅能使用中英文.", Toast.LENGTH_SHORT).show();
						return;
					}
					sendUserMsg();
				} else {
					if (flag.equals("1")) { // 编辑
						setEditState();
					} else { // 为保存
						// Length is counted after trimming, so exactly 11 characters are required;
						// the content is not checked.
						if (phone_edit.getText().toString().trim().length() == 11) {
							/* 保存 联网请求保存数据 */
							if (!StringUtil.isNull(nickname_edit.getText().toString().trim()) && !Utils.isChineseAndEnglish(nickname_edit.getText().toString().trim())) {
								Toast.makeText(EdItPersonalInfoActivity.this, "姓名仅能使用中英文.", Toast.LENGTH_SHORT).show();
								return;
							}
							// Unlike sendUserMsg, name, place and phone are sent even when empty;
							// birthday only when set.
							HashMap<String, String> map = new HashMap<>();
							map.put("MNO", user.getId());
							map.put("type", "1");// 学生
							map.put("name", nickname_edit.getText().toString().trim());
							map.put("place", address_edit.getText().toString().trim());
							map.put("phone", phone_edit.getText().toString().trim());
							if (!StringUtil.isNull(birthday)) {
								map.put("birthday", birthday);
							}
							String json = JsonUtils.mapToJson(map);
							httpPost("https://api.example/" + "UserAppController.do?resetUserInfo", ACTION_RESET_USER, json);
						} else {
							showToast("请输入11位的手机号码");
						}
					}
				}
				break;
			case R.id.birthday_text: // 生日编辑
				// Seeds the picker. "1990年" gives 1990 with today's month and day; "1990-05-12"
				// gives 1990, month 4 (zero-based, as Calendar and DatePickerDialog use), day 12.
				if (flag.equals("2")) {// 编辑模式下才能选择
					int year = Calendar.getInstance().get(Calendar.YEAR);
					int month = Calendar.getInstance().get(Calendar.MONTH);
					int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					if (!StringUtil.isNull(birthday)) {
						if (birthday.contains("年")) {
							year = Integer.parseInt(birthday.replace("年", ""));
						} else {
							String[] str = birthday.split("-");
							year = Integer.parseInt(str[0]);
							month = Integer.parseInt(str[1]) - 1;
							day = Integer.parseInt(str[2]);
						}
					}
					new DatePickerDialog(EdItPersonalInfoActivity.this, new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							String dayOfMonths;
							if (dayOfMonth < 10) {// 判断day是否小于10，小于的话在前面补“0”
								dayOfMonths = "0" + dayOfMonth;
							} else {
								dayOfMonths = "" + dayOfMonth;
							}
							String monthOfYears;
							if ((monthOfYear + 1) < 10) {// 判断month是否小于10，小于的话在前面补“0”
								monthOfYears = "0" + (monthOfYear + 1);
							} else {
								monthOfYears = "" + (monthOfYear + 1);
							}
							int currentYear = Calendar.getInstance().get(Calendar.YEAR);
							if (year > currentYear) {
								showToast("你还没有出生呢!");
							} else {
								birthday_text.setText(year + "年");
								birthday = year + "-" + monthOfYears + "-" + dayOfMonths;// 调整时间格式
							}
						}
					}, year, // 默认年月日picker选择框的年月日
							month, day).show();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Refills the edit boxes from getUser_2 on each call, so any earlier unsaved typing is
	 * replaced. The phone falls back to the trimmed account.
	 */
	private void setEditState() {
		flag = "2";
		edit_text.setText("保存");
		back_text.setText("取消");
		address_text.setVisibility(View.GONE);
		nickname_text.setVisibility(View.GONE);
		phone_text.setVisibility(View.GONE);

		UserBean user = BondApplication.getInstance().getUser_2();
		if (!StringUtil.isNull(user.getNickName())) {
			nickname_edit.setText(user.getNickName());
		} else {
			nickname_edit.setText("");
		}

		if (!StringUtil.isNull(user.getPhone())) {
			phone_edit.setText(user.getPhone());
		} else {
			if (!StringUtil.isNull(user.getAccount().trim())) {
				phone_edit.setText(user.getAccount().trim());
			} else {
				phone_edit.setText("");
			}
		}

		if (!StringUtil.isNull(user.getHomeAdd())) {
			address_edit.setText(user.getHomeAdd());
		} else {
			address_edit.setText("");
		}
		nickname_edit.setVisibility(View.VISIBLE);
		phone_edit.setVisibility(View.VISIBLE);
		address_edit.setVisibility(View.VISIBLE);
	}

	/**
	 * Only switches visibility and labels; the read-only texts are refreshed by the callers.
	 */
	private void setLeaveState() {
		flag = "1";
		edit_text.setText("编辑");
		back_text.setText("返回");
		address_text.setVisibility(View.VISIBLE);
		nickname_text.setVisibility(View.VISIBLE);
		phone_text.setVisibility(View.VISIBLE);
		nickname_edit.setVisibility(View.GONE);
		phone_edit.setVisibility(View.GONE);
		address_edit.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == Crop.REQUEST_PICK) { // 从相册选取返回
				try {
					Bitmap bm = ImageUtils.getImageThumbnail(data.getData(), 600, 600, EdItPersonalInfoActivity.this);
					fileName = BondApplication.getInstance().getPicPath() + "/image/" + "Bond_" + String.valueOf(System.currentTimeMillis()) + ".png";
					ImageUtils.saveFile(bm, fileName);
					File savedFile = new File(fileName);
					beginCrop(Uri.fromFile(savedFile), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == Crop.REQUEST_CROP) { // 裁剪返回
				handleCrop(resultCode, data);
				// fileName still holds the intermediate copy written before beginCrop.
				if (fileName != null) {
					File tempFile = new File(fileName);
					tempFile.delete();
				}
			}else if(requestCode == REQUEST_CODE_CAPTURE_CAMEIA){//相机
				if (mCurrentPhotoPath != null) {
					Bitmap bm = ImageUtils.getImageThumbnail(mCurrentPhotoPath,600,600);
					fileName = BondApplication.getInstance().getPicPath() + "/image/" + "Bond_" + String.valueOf(System.currentTimeMillis()) + ".png";
					ImageUtils.saveFile(bm, fileName);
					File savedFile = new File(fileName);
					beginCrop(Uri.fromFile(savedFile), true);
				}
			}
		}
	}

	/**
	 * Crop output goes to a timestamped JPG in mTempDir; isCircle selects the crop shape.
	 */
	private void beginCrop(Uri source, boolean isCircle) {

		String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		File cropFile = new File(mTempDir, fileName);
		Uri outputUri = Uri.fromFile(cropFile);
		new Crop(source).output(outputUri).setCropType(isCircle).start(this);
	}

	/**
	 * Shows the cropped image, then points picPath at a new 200x200 thumbnail in mTempDir, so
	 * uploads send the thumbnail rather than the full crop.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			System.out.println(" handleCrop: Crop.getOutput(result) " + Crop.getOutput(result));
			head_img.setImageURI(Crop.getOutput(result));
			picPath = Crop.getOutput(result).getPath();
			Bitmap bm = ImageUtils.getImageThumbnail(picPath, 200, 200);
			String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			Utils.saveFile(bm, mTempDir.getPath() + "/" + fileName); // 保存缩略图到相应的目录
			picPath = mTempDir.getPath() + "/" + fileName;
			// Outside registration the picture is uploaded at once; in registration it waits for
			// sendUserMsg.
			if (picPath != null && WHERE_COME != COME_TO_REGISTER) {
				setHeadPic();
			}
		}
	}
	// 调用照相机
	protected void getImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        String fileName = "Temp_camera" + String.valueOf(System.currentTimeMillis());  
        File cropFile=new File(mTempDir,fileName);
        Uri fileUri = Uri.fromFile(cropFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);  
          
		mCurrentPhotoPath = fileUri.getPath();
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);  
    }  
	
}
