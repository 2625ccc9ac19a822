/*
 * Lets a teacher send three certificate pictures for review: the ID card (type "1"), the degree
 * certificate ("2") and the teacher certificate ("3"). A picture comes from the camera or the
 * gallery, is cropped through Crop, scaled down, saved in the temp folder and kept as that kind's
 * path. Tapping a kind's state text uploads it on a background thread through Common.formUpload.
 * The reply goes through mHandler on the main thread, which locks the row, updates and stores the
 * user and shows a popup. The shared field type links these steps: each tap sets it, and cropping,
 * upload and reply read it. On open, setInfo draws the cached user, and getCertificationState asks
 * the server, whose reply redraws the screen.
 */
package com.zendatia.bond.activity.home.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.TeacherActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.utils.Common;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.view.base.SeniorityCertificationPhonePopupwindow;
import com.zendatia.bond.view.base.SubmitSuccessPopupwindow;
import com.zendatia.bond.widget.tailor.crop.Crop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.StringUtil;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资质认证
 */
public class SeniorityCertificationActivity extends TeacherActivity {
	/**
	 * Used only by the log line in setInfo; the other log calls pass their own tags.
	 */
	private String TAG = SeniorityCertificationActivity.class.getSimpleName();

	// View控件
	private RelativeLayout back_rl;

	private ImageView id_card_img, degree_img, teacher_img;
	private ImageView id_card_add_img, degree_add_img, teacher_add_img;
	private TextView teacher_state_text, id_card_state_text, degree_state_text;

	// 对话框
	private SubmitSuccessPopupwindow popupwindow;
	// 拍照对话框
	private SeniorityCertificationPhonePopupwindow takePhotoWindos;
	// 图片路径
	private String ipPath, educationPath, teahcerPath;

	// 就在那个界面过来
	private int COME_FOR_WHERE;

	// 图片存储路径
	private File mTempDir;
	// 拍照后图片的路径
	private String mCurrentPhotoPath;

	/**
	 * Set by every picture or submit tap before anything else happens. handleCrop, the upload
	 * thread and the reply handler read it later, so the last kind tapped decides which row a crop
	 * or reply fills.
	 */
	private String type = "1";// 1代表身份证，2代表学历证，3代表教师认证
	/**
	 * onActivityResult tests Crop.REQUEST_PICK and Crop.REQUEST_CROP first, so if this code ever
	 * equalled one of them, that earlier branch would take the camera result.
	 */
	private int REQUEST_CODE_CAPTURE_CAMEIA = 123456;
	/**
	 * Action tag that httpPost carries back, letting onAfterUIRun pick out the state reply.
	 */
	private String CERTIFICATIONSTATE = "CERTIFICATIONSTATE";

	/** 初始化 */
	@Override
	protected void initUi() {
		// Must come first; every findViewById below looks inside this layout.
		setContentView(R.layout.seniority_certification_layout);

		// view控件绑定。
		// 返回键
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);

		// 身份证+
		id_card_add_img = (ImageView) findViewById(R.id.id_card_add_img);
		// 身份证
		id_card_img = (ImageView) findViewById(R.id.id_card_img);

		// ===================
		// 学历证+
		degree_add_img = (ImageView) findViewById(R.id.degree_add_img);
		// 学历证
		degree_img = (ImageView) findViewById(R.id.degree_img);

		// 教师证
		teacher_img = (ImageView) findViewById(R.id.teacher_img);
		// 教师证+
		teacher_add_img = (ImageView) findViewById(R.id.teacher_add_img);
		// ===================

		// 教资可点击的
		teacher_state_text = (TextView) findViewById(R.id.teacher_state_text);
		// 身份证可点击的
		id_card_state_text = (TextView) findViewById(R.id.id_card_state_text);
		// 学历证可点击的
		degree_state_text = (TextView) findViewById(R.id.degree_state_text);

		// ========== 点击事件绑定 ==========
		// 弹出对话框
		popupwindow = new SubmitSuccessPopupwindow(this, mOnClickListener);
		// 弹出拍照对话框
		takePhotoWindos = new SeniorityCertificationPhonePopupwindow(this, mOnClickListener);
		// 返回键绑定事件
		back_rl.setOnClickListener(mOnClickListener);
		// 三个照片绑定点击事件。
		id_card_img.setOnClickListener(mOnClickListener);
		// Each kind has three views on the same listener: the picture and its "+" open the photo
		// window, and the state text submits.
		id_card_state_text.setOnClickListener(mOnClickListener);
		id_card_add_img.setOnClickListener(mOnClickListener);

		degree_img.setOnClickListener(mOnClickListener);
		degree_state_text.setOnClickListener(mOnClickListener);
		degree_add_img.setOnClickListener(mOnClickListener);

		teacher_state_text.setOnClickListener(mOnClickListener);
		teacher_img.setOnClickListener(mOnClickListener);
		teacher_add_img.setOnClickListener(mOnClickListener);
		// ========== 点击事件绑定完成 ==========

		setDialogIsShow(false);

		// Draws from the user already held in memory. The server's state arrives later and
		// triggers a second setInfo from onAfterUIRun.
		setInfo();

		// 创建图片存储目录: the app's own cache folder, not shared storage, as the pictures are identity
		// papers; it is emptied when the screen goes away.
		mTempDir = new File(getExternalCacheDir(), "DindDing");
		// Made here, before getImageFromCamera or beginCrop can write a file into it.
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
		// 获取图片认证状态。3张证件情况。
		getCertificationState();
		// 是否从首页过来
		COME_FOR_WHERE = getIntent().getIntExtra("flag", 0);

	}

	/** 返回键按下 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first key-up of Back counts, so a held key closes the screen once. A launching
		// intent with flag 1 reopens the teacher home first, like back_rl does. Any other value,
		// including a missing extra (0), just finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (COME_FOR_WHERE == 1) {
				startActivity(new Intent(this, TeacherHomeActivity.class));
			}
			finish();
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/** The certificate pictures taken, cropped and scaled here are kept no longer than the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// listFiles gives null when the folder is absent or unreadable, hence the check. Only the
		// folder's entries are deleted; the folder itself stays.
		File[] files = mTempDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * One listener serves all three server pictures. Only completion does anything: it clears the
	 * matching view's background once the bitmap is shown.
	 */
	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
			// The id of the view passed in tells which of the three loads finished.
			switch (v.getId()) {
			case R.id.id_card_img:
				id_card_img.setBackgroundResource(0);
				break;
			case R.id.degree_img:
				degree_img.setBackgroundResource(0);
				break;
			case R.id.teacher_img:
				teacher_img.setBackgroundResource(0);
				break;

			default:
				break;
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	/**
	 * Redraws all three rows from the cached user. A picture is fetched only when its path is
	 * non-empty and its state is not "-1". A state of "-1" resets the row to its placeholder,
	 * enabled, labelled "提交审核". Any other non-empty state locks the row, labelled "正在审核" for "0"
	 * and "已认证" for "1". An empty state changes nothing.
	 */
	private void setInfo() {
		// 设置证件图片。
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getTLPic())) {
			if (!BondApplication.getInstance().getUser_2().getTLState().equals("-1")) {
				// The same placeholder covers loading, empty URI and failure. The file is cached
				// on disk, EXIF rotation is applied, and corners are rounded with a radius of 20.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_approve_teacher).showImageForEmptyUri(R.drawable.image_approve_teacher)
						.showImageOnFail(R.drawable.image_approve_teacher).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
				// The stored value is a path relative to the server base, so it is appended to it.
				ImageLoader.getInstance().displayImage("https://server.example/" + BondApplication.getInstance().getUser_2().getTLPic(), teacher_img, options, mImageLoadingListener);
			}
		}
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getDegreePic())) {
			if (!BondApplication.getInstance().getUser_2().getDegreeState().equals("-1")) {
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_approve_degree).showImageForEmptyUri(R.drawable.image_approve_degree)
						.showImageOnFail(R.drawable.image_approve_degree).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
				Log.e(TAG, "PIC===>>http://server.example/" + BondApplication.getInstance().getUser_2().getDegreePic());
				ImageLoader.getInstance().displayImage("https://server.example/" + BondApplication.getInstance().getUser_2().getDegreePic(), degree_img, options,
						mImageLoadingListener);
			}
		}

		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getICPic())) {
			if (!BondApplication.getInstance().getUser_2().getICState().equals("-1")) {
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_approve_id).showImageForEmptyUri(R.drawable.image_approve_id)
						.showImageOnFail(R.drawable.image_approve_id).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();
				ImageLoader.getInstance().displayImage("https://server.example/" + BondApplication.getInstance().getUser_2().getICPic(), id_card_img, options, mImageLoadingListener);
			}
		}

		// Worked case: ICState "0" takes this branch, so the state text and picture are disabled,
		// the "+" is hidden, the border turns grey and the label reads "正在审核". ICState "-1" skips
		// it and takes the else-if below.
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getICState()) && !BondApplication.getInstance().getUser_2().getICState().equals("-1")) {
			String id_state = BondApplication.getInstance().getUser_2().getICState();
			id_card_state_text.setEnabled(false);
			id_card_add_img.setVisibility(View.GONE);
			id_card_img.setEnabled(false);
			id_card_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);
			if (id_state.equals("0")) {
				id_card_state_text.setText("正在审核");
			} else if (id_state.equals("1")) {
				id_card_state_text.setText("已认证");
			}
		} else if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getICState()) && BondApplication.getInstance().getUser_2().getICState().equals("-1")) {
			id_card_state_text.setText("提交审核");
			id_card_state_text.setEnabled(true);
			id_card_img.setImageResource(R.drawable.image_approve_id);
			id_card_add_img.setVisibility(View.VISIBLE);
			id_card_img.setEnabled(true);
			id_card_state_text.setBackgroundResource(R.drawable.btn_blue_select);
		}

		// Same rule as the ID card row, applied to the degree state.
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getDegreeState()) && !BondApplication.getInstance().getUser_2().getDegreeState().equals("-1")) {
			String degree_state = BondApplication.getInstance().getUser_2().getDegreeState();

			degree_add_img.setVisibility(View.GONE);
			degree_state_text.setEnabled(false);
			degree_img.setEnabled(false);
			degree_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);
			if (degree_state.equals("0")) {
				degree_state_text.setText("正在审核");
			} else if (degree_state.equals("1")) {
				degree_state_text.setText("已认证");
			}
		} else if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getDegreeState()) && BondApplication.getInstance().getUser_2().getDegreeState().equals("-1")) {
			degree_state_text.setText("提交审核");
			degree_state_text.setEnabled(true);
			degree_img.setImageResource(R.drawable.image_approve_degree);
			degree_add_img.setVisibility(View.VISIBLE);
			degree_img.setEnabled(true);
			degree_state_text.setBackgroundResource(R.drawable.btn_blue_select);
		}

		// Same rule again, for the teacher certificate state.
		if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getTLState()) && !BondApplication.getInstance().getUser_2().getTLState().equals("-1")) {
			String id_state = BondApplication.getInstance().getUser_2().getTLState();
			teacher_add_img.setVisibility(View.GONE);
			teacher_state_text.setEnabled(false);
			teacher_img.setEnabled(false);
			teacher_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);
			if (id_state.equals("0")) {
				teacher_state_text.setText("正在审核");
			} else if (id_state.equals("1")) {
				teacher_state_text.setText("已认证");
			}
		} else if (!StringUtil.isNull(BondApplication.getInstance().getUser_2().getTLState()) && BondApplication.getInstance().getUser_2().getTLState().equals("-1")) {
			teacher_state_text.setText("提交审核");
			teacher_add_img.setVisibility(View.VISIBLE);
			teacher_img.setImageResource(R.drawable.image_approve_teacher);
			teacher_state_text.setEnabled(true);
			teacher_img.setEnabled(true);
			teacher_state_text.setBackgroundResource(R.drawable.btn_blue_select);

		}

	}

	/**
	 * 认证的点击事件
	 * 
	 * @see View.OnClickListener
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		// Both popups were built with this listener, so besides the row views it also gets their
		// buttons: take photo, gallery, go home and continue.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回键
			case R.id.back_rl:
				if (COME_FOR_WHERE == 1) {
					startActivity(new Intent(SeniorityCertificationActivity.this, TeacherHomeActivity.class));
				}
				finish();
				break;
			// The camera is started before the window is dismissed. The photo's path is kept in
			// mCurrentPhotoPath for onActivityResult.
			case R.id.take_phto_btn:// 拍照
				getImageFromCamera();
				takePhotoWindos.dismiss();
				break;
			case R.id.gallery_btn:// 相册
				takePhotoWindos.dismiss();

				// The chosen image returns to onActivityResult under Crop.REQUEST_PICK and is then
				// cropped.
				Crop.pickImage(SeniorityCertificationActivity.this);
				break;
			case R.id.id_card_img:
			case R.id.id_card_add_img:// 身份证+
				// Set before the window opens, so the crop that follows fills the ID card slot.
				type = "1";
				takePhotoWindos.showAtLocation(id_card_img, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.id_card_state_text:// 提交
				// No upload starts until this kind has a cropped picture; an empty path only shows
				// a toast.
				type = "1";
				if (StringUtil.isNull(ipPath)) {
					ToastUtils.showTextToast(SeniorityCertificationActivity.this, "请选择图片");
					return;
				}
				teacherCertification();
				break;
			// ==========
			case R.id.degree_img:
			case R.id.degree_add_img:// 学历证+
				type = "2";
				takePhotoWindos.showAtLocation(degree_add_img, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.degree_state_text:// 提交
				type = "2";
				if (StringUtil.isNull(educationPath)) {
					ToastUtils.showTextToast(SeniorityCertificationActivity.this, "请选择图片");
					return;
				}
				teacherCertification();// 完成
				break;
			// ==========
			case R.id.teacher_img:
			case R.id.teacher_add_img:// 教师证+
				type = "3";
				takePhotoWindos.showAtLocation(teacher_add_img, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.teacher_state_text:// 提交
				type = "3";
				if (StringUtil.isNull(teahcerPath)) {
					ToastUtils.showTextToast(SeniorityCertificationActivity.this, "请选择图片");
					return;
				}
				teacherCertification();// 完成
				break;
			// Opens the home screen without finishing this one.
			case R.id.go_home_btn:// 返回首页
				popupwindow.dismiss();
				startActivity(new Intent(SeniorityCertificationActivity.this, TeacherHomeActivity.class));
				break;
			// Relabels only the row of the current type, without asking the server again.
			case R.id.continuer_certification_btn:// 继续认证
				popupwindow.dismiss();
				if (type.equals("1")) {
					// 身份证
					id_card_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);
					id_card_state_text.setText("正在审核");
					id_card_state_text.setEnabled(false);

				} else if (type.equals("2")) {
					degree_state_text.setEnabled(false);
					degree_state_text.setText("正在审核");
					degree_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);
				} else {
					teacher_state_text.setEnabled(false);
					teacher_state_text.setText("正在审核");
					teacher_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);
				}
			default:
				break;
			}
		}
	};

	/** 教师资质认证 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// The Handler is built with no looper argument while the activity is created on the main
		// thread, so this runs there and can touch views.
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog from teacherCertification is closed whatever the outcome.
			dissmissDialog();
			switch (msg.what) {
			case -1:// 上传失败
				showToast("提交审核失败");
				break;
			case 1:// 上传返回结果
				try {
					// Parses the upload reply; the server's stored picture path is read back from
					// the result map under "path".
					ResultBean result = JsonUtils.jsonToMap(msg.obj.toString(), "path");
					if (result.isSuccess()) {
						String state_msg = "正在审核";
						Log.e("test_backdata", result.getMsg());
						Log.e("test", "====path====" + result.getMap().get("path"));
						UserBean user = BondApplication.getInstance().getUser_2();
						// The row chosen here is whichever kind type holds when the reply arrives.
						if (type.equals("1")) {// 身份证
							id_card_state_text.setText(state_msg);
							id_card_state_text.setEnabled(false);
							id_card_img.setEnabled(false);
							id_card_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);

							user.setICPic(result.getMap().get("path"));
							user.setICState("0");
							BondApplication.getInstance().setUser(user);

							// The popup state is set to "3" only when the other two states are
							// non-null and not "-1". For example, IC just set to "0" with degree
							// "1" and teacher "0" gives setState("3").
							if (BondApplication.getInstance().getUser_2() != null) {
								if (BondApplication.getInstance().getUser_2().getDegreeState() != null && BondApplication.getInstance().getUser_2().getTLState() != null) {
									if (!BondApplication.getInstance().getUser_2().getDegreeState().equals("-1") && !BondApplication.getInstance().getUser_2().getTLState().equals("-1")) {
										popupwindow.setState("3");
									}
								}
							}
						} else if (type.equals("2")) {
							degree_state_text.setText(state_msg);
							degree_state_text.setEnabled(false);
							degree_img.setEnabled(false);
							degree_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);
							// ================
							user.setDegreePic(result.getMap().get("path"));
							user.setDegreeState("0");
							BondApplication.getInstance().setUser(user);
							if (BondApplication.getInstance().getUser_2() != null) {
								if (BondApplication.getInstance().getUser_2().getICState() != null && BondApplication.getInstance().getUser_2().getTLState() != null) {
									if (!BondApplication.getInstance().getUser_2().getICState().equals("-1") && !BondApplication.getInstance().getUser_2().getTLState().equals("-1")) {
										popupwindow.setState("3");
									}
								}
							}
						} else {
							teacher_state_text.setText(state_msg);
							teacher_state_text.setBackgroundResource(R.drawable.btn_grayborder_click);
							teacher_state_text.setEnabled(false);
							teacher_img.setEnabled(false);
							user.setTLPic(result.getMap().get("path"));
							user.setTLState("0");
							BondApplication.getInstance().setUser(user);
							if (BondApplication.getInstance().getUser_2() != null) {
								if (BondApplication.getInstance().getUser_2().getICState() != null && BondApplication.getInstance().getUser_2().getDegreeState() != null) {
									if (!BondApplication.getInstance().getUser_2().getICState().equals("-1") && !BondApplication.getInstance().getUser_2().getDegreeState().equals("-1")) {
										popupwindow.setState("3");
									}
								}
							}

						}
						// 存进数据库
						BondApplication.getInstance().getSqLiteManger().editorUser(user);
						// Shown after every successful upload, whether or not setState ran.
						popupwindow.showAtLocation(degree_state_text, Gravity.BOTTOM, 0, 0);

					} else {
						// On a failed result the server's own message is shown.
						showToast(result.getMsg());
					}

				} catch (Exception e) {
					// Any parsing or view error ends in the network error toast.
					e.printStackTrace();
					showToast(R.string.networkerror);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 教资认证 */
	private void teacherCertification() {
		// Closed in mHandler, on both success and failure.
		showDialog();
		// The upload runs off the main thread; its results reach the UI only through mHandler.
		new Thread() {
			public void run() {
				try {
					String requestUrl = "https://server.example/teacherAppController.do?teacherCertification";

					Map<String, String> map = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					// MNO comes from the "user_id" preference, null when unset; the token comes
					// from the cached user.
					String mno = BondApplication.getInstance().sp.getString("user_id", null); // 教师编号
					String token = BondApplication.getInstance().getUser_2().getToken();// token
					json.put("MNO", mno);
					json.put("type", type);
					json.put("token", token);
					map.put("jsonStr", json.toString());

					Map<String, String> stringp = new HashMap<String, String>();
					stringp.put("jsonStr", json.toString());
					// 图片上传。
					Map<String, String> files = new HashMap<String, String>();
					// The file sent under "filepath" is the scaled copy for the current type; any
					// other type sends no file.
					if (type.equals("1")) {
						files.put("filepath", ipPath);
					} else if (type.equals("2")) {
						files.put("filepath", educationPath);
					} else if (type.equals("3")) {
						files.put("filepath", teahcerPath);
					}
					// The reply body is returned as a string and passed on as msg.obj.
					String result = Common.formUpload(requestUrl, stringp, files);

					Log.e("", "上传图片数据====>>>type=" + type);
					Log.e("", "上传图片返回结果====>>>" + result);

					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					// Any failure, including a JSON or network exception, is reported to the
					// handler as what = -1.
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	};

	/** onActivityResult */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the stored paths keep their earlier values.
		if (resultCode == RESULT_OK) {
			// 相册
			if (requestCode == Crop.REQUEST_PICK) {
				// Gallery and camera pictures both go through the same rectangular crop, since
				// isCircle is false; handleCrop takes the crop's result.
				beginCrop(data.getData(), false);
				// 剪切
			} else if (requestCode == Crop.REQUEST_CROP) {
				Log.e("img", "=======gsdgd======");
				handleCrop(resultCode, data);
			} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && mCurrentPhotoPath != null) {
				// 拍照完成，打开剪切
				beginCrop(Uri.fromFile(new File(mCurrentPhotoPath)), false);
			}
		}
	}

	private void beginCrop(Uri source, boolean isCircle) {
		// A timestamped name keeps successive crops from overwriting each other inside mTempDir.
		String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		File cropFile = new File(mTempDir, fileName);
		// 拍照后的图片进行剪切
		Uri outputUri = Uri.fromFile(cropFile);
		new Crop(source).output(outputUri).setCropType(isCircle).start(SeniorityCertificationActivity.this);
	}

	/**
	 * Runs only after onActivityResult has checked RESULT_OK, so this second check always passes
	 * there.
	 */
	private void handleCrop(int resultCode, Intent result) {

		if (resultCode == RESULT_OK) {
			System.out.println(" handleCrop: Crop.getOutput(result) " + Crop.getOutput(result));
			Log.e("img", "====gsgsd=====" + Crop.getOutput(result));
			// 身份证
			if (type.equals("1")) {
				id_card_add_img.setVisibility(View.GONE);
				// The crop's path is only an intermediate. Its picture is scaled to fit 600x600,
				// shown, and saved as a new timestamped file, and the path is replaced by that
				// file. The upload therefore sends the scaled copy, not the full crop.
				ipPath = Crop.getOutput(result).getPath();

				Bitmap bm = ImageUtils.getImageThumbnail(ipPath, 600, 600);
				id_card_img.setImageBitmap(bm);
				String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				Utils.saveFile(bm, mTempDir.getPath() + "/" + fileName);
				ipPath = mTempDir.getPath() + "/" + fileName;
			} else if (type.equals("2")) {
				degree_add_img.setVisibility(View.GONE);
				// 学历证
				educationPath = Crop.getOutput(result).getPath();

				Bitmap bm = ImageUtils.getImageThumbnail(educationPath, 600, 600);
				degree_img.setImageBitmap(bm);
				String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				Utils.saveFile(bm, mTempDir.getPath() + "/" + fileName);
				educationPath = mTempDir.getPath() + "/" + fileName;
			} else {
				teacher_add_img.setVisibility(View.GONE);
				// 教师证
				teahcerPath = Crop.getOutput(result).getPath();
				Bitmap bm = ImageUtils.getImageThumbnail(teahcerPath, 600, 600);
				teacher_img.setImageBitmap(bm);
				String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				Utils.saveFile(bm, mTempDir.getPath() + "/" + fileName);
				teahcerPath = mTempDir.getPath() + "/" + fileName;
			}

		}
	}

	/** 拍照 */
	protected void getImageFromCamera() {
		// 相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The timestamp keeps camera files apart. The name has no extension, and the camera writes
		// to it through EXTRA_OUTPUT.
		String fileName = "Temp_camera" + String.valueOf(System.currentTimeMillis());
		File cropFile = new File(mTempDir, fileName);
		Uri fileUri = Uri.fromFile(cropFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// 拍照后的图片进行剪切
		mCurrentPhotoPath = fileUri.getPath();
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
	}

	/** 获取0,-1,1，认证状态 */
	public void getCertificationState() {
		HashMap<String, String> map = new HashMap<String, String>();
		String mno = BondApplication.getInstance().getUser_2().getId();
		map.put("MNO", mno);
		String json = JsonUtils.mapToJson(map);
		httpPost("https://server.example/teacherAppController.do?getTeacherState", CERTIFICATIONSTATE, json);

	}

	/** onAfterUIRun */
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// Runs for every reply, including empty ones.
		dissmissDialog();
		// An empty reply body leaves the screen as setInfo first drew it.
		if (!Utils.isNull(bean.getCallBackContent())) {
			Log.e("test", bean.getCallBackContent());
			if (bean.getAction().equals(CERTIFICATIONSTATE)) {
				try {
					// The "msg" field is used as the state, defaulting to "0" when absent, and is
					// written to the ID card state only. setInfo then redraws all rows. For
					// example, {"msg":"-1"} resets the ID card row to "提交审核".
					String state = new JSONObject(bean.getCallBackContent()).optString("msg", "0");
					BondApplication.getInstance().getUser_2().setICState(state);
					setInfo();
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

	}
}
