/*
 * Shows and edits a wall of up to five photos, keeping the server's copy in local_photo_list and
 * the user's pending edits in change_phote_list. Loading goes through httpPost with the GETPHOTOS
 * tag and comes back in onAfterUIRun, which fills both lists and redraws through notifiDataView.
 * In edit mode a tap on a slot opens photoWindow. Its buttons start a camera capture or gallery
 * pick that ends in a crop, and handleCrop or dellImageView change only the working list. Saving
 * compares the two lists and fires edit, delete and upload requests, counting them in requestTime.
 * The handler and onAfterUIRun count each reply down and reload the wall when the count reaches
 * zero.
 */
package com.zendatia.bond.activity.home.teacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.PhotoWallBean;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.Common;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.view.base.TeacherWallPhotoWindow;
import com.zendatia.bond.widget.tailor.crop.Crop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.windwolf.common.utils.ImageUtils;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPhoneWallActivity extends BaseActivity implements View.OnClickListener {
	private TextView back_text, edit_text, show_text;
	private ImageView one_imageview, two_imageview, three_imageview, four_imageview, five_imageview;
	private DisplayImageOptions options;
	private String imgSavePath;
	private ImageView[] imageViewList;
	private int imgWidth, imgHeight;
	/**
	 * One-based slot number, as a string, of the slot last tapped in edit mode; the delete button
	 * and the crop result map "1".."5" to view indexes 0..4.
	 */
	private String imgItem = "1";
	/**
	 * Directory on external storage that holds camera captures, crop output and the resized copies
	 * saved by handleCrop.
	 */
	private File mTempDir;
	/**
	 * Request codes for startActivityForResult: a camera capture comes back as PHOTO_GRAPH, and
	 * both a gallery pick and a crop come back as REQUEST_CROP.
	 */
	private int PHOTO_GRAPH = 1;
	private int PHOTO_GROUP = 2;
	private int REQUEST_CROP = 3;
	/**
	 * Action tags passed to httpPost and matched against bean.getAction() in onAfterUIRun to tell
	 * a photo list reply from a delete reply.
	 */
	private String GETPHOTOS = "GETPHOTOS";
	private String DELPHOTO = "DELPHOTO";
	private TeacherWallPhotoWindow photoWindow;
	private RelativeLayout edit_rl;
	/**
	 * Photos as the server last returned them, and a working copy of cloned beans that edits
	 * change; saving sends the differences between the two.
	 */
	private ArrayList<PhotoWallBean> local_photo_list;
	private ArrayList<PhotoWallBean> change_phote_list;
	private boolean isEdit;
	/**
	 * Number of save requests still awaiting a reply; it rises once per request in onClick and
	 * falls once per reply, and reaching zero ends the batch with a reload.
	 */
	private int requestTime = 0;

	@Override
	protected void initUi() {
		setContentView(R.layout.teacher_wall_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		edit_rl = (RelativeLayout) findViewById(R.id.edit_rl);
		one_imageview = (ImageView) findViewById(R.id.one_imageview);
		two_imageview = (ImageView) findViewById(R.id.two_imageview);
		three_imageview = (ImageView) findViewById(R.id.three_imageview);
		four_imageview = (ImageView) findViewById(R.id.four_imageview);
		five_imageview = (ImageView) findViewById(R.id.five_imageview);
		show_text = (TextView) findViewById(R.id.show_text);
		edit_text = (TextView) findViewById(R.id.edit_text);
		imgWidth = BondApplication.getInstance().SCREEN_WIDTH;
		// Crop output is 3:2 at the screen width; the division runs first, so 1080 gives 360 * 2 =
		// 720 and 1000 gives 333 * 2 = 666.
		imgHeight = imgWidth / 3 * 2;
		setDialogIsShow(false);
		show_text.setText("开始编辑封面和照片展示");
		imageViewList = new ImageView[] { one_imageview, two_imageview, three_imageview, four_imageview, five_imageview };
		local_photo_list = new ArrayList<PhotoWallBean>();
		change_phote_list = new ArrayList<PhotoWallBean>();
		photoWindow = new TeacherWallPhotoWindow(TeacherPhoneWallActivity.this, TeacherPhoneWallActivity.this);
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0))
				.showImageOnLoading(R.drawable.defaul_reading).showImageForEmptyUri(R.drawable.defaul_reading)
				.showImageOnFail(R.drawable.defaul_reading).cacheOnDisk(true).considerExifParams(true).build();
		mTempDir = new File(Environment.getExternalStorageDirectory(), "DindDing");
		if (!mTempDir.exists()) {
			mTempDir.mkdirs();
		}
		// Starts the asynchronous load; the slots are filled only when onAfterUIRun gets the
		// reply.
		getPhotos();
		back_text.setOnClickListener(this);
		one_imageview.setOnClickListener(this);
		two_imageview.setOnClickListener(this);
		three_imageview.setOnClickListener(this);
		four_imageview.setOnClickListener(this);
		five_imageview.setOnClickListener(this);
		edit_text.setOnClickListener(this);
		edit_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			if (isEdit) {
				isEdit = false;
				// Cancel drops the pending changes: they start again from the photos as loaded.
				change_phote_list.clear();
				for (int i = 0; i < local_photo_list.size(); i++) {
					change_phote_list.add((PhotoWallBean) local_photo_list.get(i).clone());
				}
				notifiDataView();
			}else {
				finish();
			}
			break;
		case R.id.take_btn:
			// take_btn starts a camera capture and take_phto_btn a gallery pick, both ending in a
			// crop; the window is dismissed first.
			if (photoWindow != null) {
				photoWindow.dismiss();
			}
			beginCrop(1);
			break;
		case R.id.take_phto_btn:
			if (photoWindow != null) {
				photoWindow.dismiss();
			}
			beginCrop(2);
			break;
		case R.id.delete_photo_btn:
			// Removes the photo at the tapped slot from the working list only; the server delete
			// happens at save time.
			if (imgItem.equals("1")) {
				dellImageView(0);
			}else if (imgItem.equals("2")) {
				dellImageView(1);
			}else if (imgItem.equals("3")) {
				dellImageView(2);
			}else if (imgItem.equals("4")) {
				dellImageView(3);
			}else if (imgItem.equals("5")) {
				dellImageView(4);
			}
			if (photoWindow != null) {
				photoWindow.dismiss();
			}
			break;
		case R.id.edit_text:
			// The first tap enters edit mode; the next tap saves.
			if (!isEdit) {
				isEdit = true;
				notifiDataView();
			}else {
				if (isEdit) {
					// A local photo whose pw_id is still in the working list but with a different
					// url was recropped and is re-sent with getEditPhoto; one whose pw_id is gone
					// was deleted and gets getDelete. requestTime rises once per request, matching
					// the single decrement each reply makes.
					boolean isUpadate = false;
					edit_text.setEnabled(false);
					for (int i = 0; i < local_photo_list.size(); i++) {
						showDialog();
						PhotoWallBean local_bean = local_photo_list.get(i);
						boolean isExists = false;
						for (int j = 0; j < change_phote_list.size(); j++) {
							PhotoWallBean change_bean = change_phote_list.get(j);
							if (local_bean.getPw_id().equals(change_bean.getPw_id())) {
								isExists = true;
								if (!local_bean.getPhoto_url().equals(change_bean.getPhoto_url())) {
									isUpadate = true;
									requestTime ++;
									getEditPhoto(change_bean.getPw_id(), change_bean.getPhoto_url());
								}
							}
						}
						if (!isExists) {
							isUpadate = true;
							requestTime++;
							getDelete(local_bean.getPw_id());
						}
						
					}
					// Beans with an empty pw_id were added by handleCrop for empty slots and have
					// no server record yet, so they are uploaded with their slot index as
					// order_no.
					for (int j = 0; j < change_phote_list.size(); j++) {
						PhotoWallBean change_bean = change_phote_list.get(j);
						if (change_bean.getPw_id().equals("")) {
							isUpadate = true;
							requestTime++;
							sendImg(String.valueOf(change_bean.getImgItem()), change_bean.getPhoto_url());
						}
					}
					// Nothing differed, so no request was sent and the counter is unchanged; any
					// dialog opened in the loop is closed here.
					if (!isUpadate) {
						dissmissDialog();
						ToastUtils.showTextToast(TeacherPhoneWallActivity.this, "请操作图片后再保存");
					}
					edit_text.setEnabled(true);
				}
			}
			
			break;
		case R.id.one_imageview:
			// Slot taps act only in edit mode; in view mode the slots are display only.
			if (isEdit) {
				imgItem = "1";
				editeImageView(v, 0);
			}
			break;
		case R.id.two_imageview:
			if (isEdit) {
				imgItem = "2";
				editeImageView(v, 1);
			}
			break;
		case R.id.three_imageview:
			if (isEdit) {
				imgItem = "3";
				editeImageView(v, 2);
			}
			break;
		case R.id.four_imageview:
			if (isEdit) {
				imgItem = "4";
				editeImageView(v, 3);
			}
			break;
		case R.id.five_imageview:
			if (isEdit) {
				imgItem = "5";
				editeImageView(v, 4);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the tapped slot as an update when the working list already has a bean at that index,
	 * else as a new photo, and stores the index in the window only in the new case. handleCrop
	 * later reads isUpdate and getImageItem back from the window to decide whether to add a bean.
	 */
	private void editeImageView(View v, int item) {
		boolean isImgUpadate = false;
		for (int i = 0; i < change_phote_list.size(); i++) {
			if (item ==change_phote_list.get(i).getImgItem()) {
				isImgUpadate = true;
				photoWindow.setNoDelete(0);
			}
		}
		// 该位置还没有图片时，不显示删除按钮
		if (!isImgUpadate) {
			photoWindow.setImageItem(item);
			photoWindow.setNoDelete(1);
		}
		photoWindow.setUpdate(isImgUpadate);
		photoWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Drops the first working bean whose slot index matches and restores the slot's empty look:
	 * the first slot gets image_default, the others the plus image. Nothing changes if no bean has
	 * that index.
	 */
	private void dellImageView(int item) {
		for (int i = 0; i < change_phote_list.size(); i++) {
			if (change_phote_list.get(i).getImgItem() == item) {
				change_phote_list.remove(i);
				if (item == 0) {
					imageViewList[item].setImageResource(R.drawable.image_default);
				}else {
					imageViewList[item].setImageResource(R.drawable.btn_label_plus_select);
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera capture is cropped next; a gallery pick was launched with REQUEST_CROP and crop
		// extras, so it arrives as REQUEST_CROP like a finished crop. Cancelled results are
		// ignored.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_GRAPH) {
				beginCrop(3);
			} else if (requestCode == Crop.REQUEST_PICK) {

			} else if (requestCode == REQUEST_CROP) {
				// The slot index comes from imgItem, set when the slot was tapped before the
				// picker opened.
				if (imgItem.equals("1")) {
					handleCrop(0);
				}else if (imgItem.equals("2")) {
					handleCrop(1);
				}else if (imgItem.equals("3")) {
					handleCrop(2);
				}else if (imgItem.equals("4")) {
					handleCrop(3);
				}else if (imgItem.equals("5")) {
					handleCrop(4);
				}
				
			}
		}
	}

	/**
	 * type 1 opens the camera, 2 the gallery with cropping, 3 crops the camera file; each run
	 * picks a fresh timestamped file name and stores its path in imgSavePath, which is where the
	 * result is later read.
	 */
	private void beginCrop(int type) {
		Intent intent = new Intent();
		if (type == 1) {
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".png";
			imgSavePath = mTempDir.getPath() + "/" + fileName;
			File f = new File(mTempDir.getPath(), fileName);
			Uri u = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intent, PHOTO_GRAPH);
		} else {
			if (type == 2) {
				intent.setAction(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			} else if (type == 3) {
				intent.setAction("com.android.camera.action.CROP");
				// Reads imgSavePath before it is replaced below: at this point it still holds the
				// camera capture from type 1.
				intent.setDataAndType(Uri.fromFile(new File(imgSavePath)), "image/*");
			}
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 3); // 裁剪框比例
			intent.putExtra("aspectY", 2);
			String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".png";
			imgSavePath = mTempDir.getPath() + "/" + fileName;
			File f = new File(mTempDir.getPath(), fileName);
			Uri u = Uri.fromFile(f);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra("outputX", imgWidth);
			intent.putExtra("outputY", imgHeight);
			// With return-data false the crop result is read from the EXTRA_OUTPUT file, not from
			// the returned Intent.
			intent.putExtra("return-data", false);
			startActivityForResult(intent, REQUEST_CROP);
		}
	}

	/**
	 * Loads the crop output at imgSavePath scaled to imgWidth by imgHeight, shows it in the slot,
	 * and saves it as a new file whose path replaces imgSavePath. That local path becomes the
	 * bean's photo_url, so at save time the url no longer equals the server's and the photo is
	 * sent.
	 */
	private void handleCrop(int item) {
		Bitmap bm = ImageUtils.getImageThumbnail(imgSavePath, imgWidth, imgHeight);
		imageViewList[item].setImageBitmap(bm);
		String fileName = "Bond_" + String.valueOf(System.currentTimeMillis()) + ".png";
		imgSavePath = mTempDir.getPath() + "/" + fileName;
		ImageUtils.saveFile(bm, imgSavePath);
		// For an empty slot a bean with empty pw_id is added so the save pass uploads it; for a
		// filled slot the bean already in the list is reused.
		if (!photoWindow.isUpdate()) {
			PhotoWallBean photoBean = new PhotoWallBean();
			photoBean.setPhoto_url("");
			photoBean.setPw_id("");
			photoBean.setImgItem(photoWindow.getImageItem());
			change_phote_list.add(photoBean);
		}
		// Only the first bean at this slot index gets the new path.
		for (int i = 0; i < change_phote_list.size(); i++) {
			if (change_phote_list.get(i).getImgItem() == item) {
				PhotoWallBean bean = change_phote_list.get(i);
				bean.setPhoto_url(imgSavePath);
				break;
			}
		}

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Upload reply (what 1) and edit reply (what 2): on success the server copy is rebuilt
			// from the working list with slot indexes renumbered 0, 1, 2... in list order, closing
			// gaps left by deletions.
			case 1:
				try {
					ResultBean result = JsonUtils.jsonToMap(msg.obj.toString(), "photo_url,pw_id");
					if (result.isSuccess()) {
						local_photo_list.clear();
						for (int i = 0; i < change_phote_list.size(); i++) {
							change_phote_list.get(i).setImgItem(i);
							local_photo_list.add((PhotoWallBean) change_phote_list.get(i).clone());
						}
					} else {
						showToast(result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.networkerror);
				}
				break;
			case 2:
				try {
					ResultBean result = JsonUtils.jsonToMap(msg.obj.toString(), "path");
					if (result.isSuccess()) {
						local_photo_list.clear();
						for (int i = 0; i < change_phote_list.size(); i++) {
							change_phote_list.get(i).setImgItem(i);
							local_photo_list.add((PhotoWallBean) change_phote_list.get(i).clone());
						}
					} else {
						showToast(result.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(R.string.networkerror);
				}
				break;
			// An exception in the upload thread; the count still goes down below.
			case -1:
				showToast("上传图片失败");
				break;
			default:
				break;
			}
			// Each upload or edit ends here, failed or not: once the last one is back the wall is loaded again.
			requestTime--;
			if (requestTime == 0) {
				isEdit = false;
				getPhotos();
			}
		}
	};

	/**
	 * Uploads a new photo file on a background thread as a multipart form: jsonStr carries
	 * user_id, order_no and token, and the file goes under filepath. The reply or a failure is
	 * posted to mHandler, which was created on the main thread and handles it there.
	 */
	public void sendImg(final String order_no, final String path) {
		new Thread() {
			@Override
			public void run() {
				String result = "";
				Message msg;
				try {

					String requestUrl = "https://api.bond.example/UserAppController.do?uploadPhoto";

					// 上传文件字段名为filepath
					Map<String, String> params = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					String mno = BondApplication.getInstance().sp.getString("user_id", null);
					String token = BondApplication.getInstance().getUser_2().getToken();
					json.put("user_id", mno);
					json.put("order_no", order_no);
					json.put("token", token);

					params.put("jsonStr", json.toString());

					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("jsonStr", json.toString());

					Map<String, String> fileMap = new HashMap<String, String>();
					fileMap.put("filepath", path);
					result = Common.formUpload(requestUrl, params1, fileMap);
					msg = Message.obtain();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg = Message.obtain();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}

			}
		}.start();
	}

	public void getPhotos() {
		// The dialog opens only when no save batch is outstanding; onAfterUIRun parses the reply.
		if (requestTime == 0) {
			showDialog();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		String mno = BondApplication.getInstance().sp.getString("user_id", null);
		map.put("user_id", mno);
		map.put("token", BondApplication.getInstance().getUser_2().getToken());
		String json = JsonUtils.mapToJson(map);
		httpPost("https://api.bond.example/UserAppController.do?getPhotos", GETPHOTOS, json);
	}

	/**
	 * Asks the server to delete one photo by pw_id under the DELPHOTO tag; the reply counts down
	 * requestTime in onAfterUIRun.
	 */
	public void getDelete(String pw_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		String mno = BondApplication.getInstance().sp.getString("user_id", null);
		map.put("user_id", mno);
		map.put("token", BondApplication.getInstance().getUser_2().getToken());
		map.put("pw_id", pw_id);
		String json = JsonUtils.mapToJson(map);
		httpPost("https://api.bond.example/UserAppController.do?delPhoto", DELPHOTO, json);
	}

	/**
	 * Like sendImg, but the JSON names the existing pw_id instead of order_no and the reply
	 * reaches mHandler as what 2.
	 */
	public void getEditPhoto(final String pw_id, final String path) {
		new Thread() {
			@Override
			public void run() {
				String result = "";
				Message msg;
				try {

					String requestUrl = "https://api.bond.example/UserAppController.do?editPhoto";

					// 上传文件字段名为filepath
					Map<String, String> params = new HashMap<String, String>();
					JSONObject json = new JSONObject();
					String mno = BondApplication.getInstance().sp.getString("user_id", null);
					String token = BondApplication.getInstance().getUser_2().getToken();
					json.put("user_id", mno);
					json.put("token", token);
					json.put("pw_id", pw_id);

					params.put("jsonStr", json.toString());

					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("jsonStr", json.toString());

					Map<String, String> fileMap = new HashMap<String, String>();
					fileMap.put("filepath", path);
					result = Common.formUpload(requestUrl, params1, fileMap);
					msg = Message.obtain();
					msg.what = 2;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg = Message.obtain();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}

			}
		}.start();
	}

	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// requestTime is checked before a delete reply counts down, so during a save the dialog
		// stays up until the reload that follows the last reply.
		if (requestTime == 0) {
			dissmissDialog();
		}
		super.onAfterUIRun(bean);
		String callBackContent = bean.getCallBackContent();
		try {
			if (callBackContent != null) {
				JSONObject object = new JSONObject(bean.getCallBackContent().trim());
				object.optString("msg", "操作失败");
				if (object.optBoolean("success", false)) {

					// A photo list reply replaces both lists: each bean's slot index is order_no,
					// or the array position when order_no is missing. An empty array leaves the
					// slots and the edit flag as they were.
					if (bean.getAction().trim().equals(GETPHOTOS)) {
						change_phote_list.clear();
						local_photo_list.clear();
						JSONArray array = object.getJSONArray("data");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject photoJson = array.getJSONObject(i);
								PhotoWallBean photoBean = new PhotoWallBean();
								photoBean.setPw_id(photoJson.optString("pw_id", ""));
								photoBean.setImgItem(Integer.parseInt(photoJson.optString("order_no", i + "")));
								photoBean.setPhoto_url(photoJson.optString("photo_url", ""));
								// Makes view i visible when the array has an i-th entry; entries
								// past the fifth get no view.
								for (int j = 0; j < imageViewList.length; j++) {
									if (i == j) {
										imageViewList[j].setVisibility(View.VISIBLE);
									}
								}
								local_photo_list.add(photoBean);
								change_phote_list.add((PhotoWallBean) photoBean.clone());
								
							}
							isEdit = false;
							notifiDataView();
						}
					} else if (bean.getAction().trim().equals(DELPHOTO)) {
						// A delete success rebuilds the server copy from the working list with
						// indexes renumbered in list order, as the handler does for uploads.
						local_photo_list.clear();
						for (int i = 0; i < change_phote_list.size(); i++) {
							change_phote_list.get(i).setImgItem(i);
							local_photo_list.add((PhotoWallBean) change_phote_list.get(i).clone());
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A deletion ends here, failed or not: once the last request is back the wall is loaded again.
		if (bean.getAction().trim().equals(DELPHOTO)) {
			requestTime--;
			if (requestTime == 0) {
				isEdit= false;
				getPhotos();
			}
		}
	}

	/**
	 * Draws the five slots from local_photo_list, not from the working list.
	 */
	private void notifiDataView() {
		if (isEdit) {
			boolean isExists = false;
			edit_text.setText("保存");
			back_text.setText("取消");
			show_text.setText("我的照片墙限定展示5张图片");
			// Edit mode puts each photo in the view matching its slot index, so unused indexes
			// show as placeholders between photos.
			for (int i = 0; i < imageViewList.length; i++) {
				for (int j = 0; j < local_photo_list.size(); j++) {
					final PhotoWallBean bean = local_photo_list.get(j);
					if (local_photo_list.get(j).getImgItem() == i) {
						isExists = true;
						imageViewList[i].setVisibility(View.VISIBLE);
						imageViewList[i].setImageResource(R.drawable.defaul_reading);
						ImageLoader.getInstance().displayImage("https://api.bond.example/" + bean.getPhoto_url(), imageViewList[i],
								options);
						break;
					}
				}
				if (!isExists) {
					imageViewList[i].setVisibility(View.VISIBLE);
					if (i == 0) {
						imageViewList[i].setImageResource(R.drawable.image_default);
					}else {
						imageViewList[i].setImageResource(R.drawable.btn_label_plus_select);
					}
				}
				isExists = false;
			}
		} else {
			edit_text.setText("编辑");
			back_text.setText("返回");
			show_text.setText("开始编辑封面和照片展示");
			
			// View mode packs the photos to the front in ascending slot order. Example: indexes 3,
			// 0, 1 sort to 0, 1, 3; the scan puts index 0 from list position 1 into view 0, index
			// 1 from position 2 into view 1, then wraps to position 0 for index 3 into view 2.
			int[] order = new int[local_photo_list.size()];
			for (int i = 0; i < local_photo_list.size(); i++) {
				order[i] = local_photo_list.get(i).getImgItem();
			}
			//对此数组进行排序(小-大)
			Arrays.sort(order);
			// With an empty list order has no items, so the loop test fails before the modulo by
			// zero could run.
			int loadingSzie = 0;
			// Goes round the list until each sorted value has had its photo shown, whatever the list's own order.
			for (int i = 0; loadingSzie < order.length; i = (i + 1) % local_photo_list.size()) {
				final PhotoWallBean bean = local_photo_list.get(i);
				if (bean.getImgItem() == order[loadingSzie]) {
					imageViewList[loadingSzie].setVisibility(View.VISIBLE);
					imageViewList[loadingSzie].setImageResource(R.drawable.defaul_reading);
					ImageLoader.getInstance().displayImage("https://api.bond.example/" + bean.getPhoto_url(), imageViewList[loadingSzie],
							options);
					loadingSzie++;
				}
			}
			// Views after the last photo are hidden, except the first, which shows image_default
			// when there are no photos.
			for (int i = loadingSzie; i < imageViewList.length; i++) {
				if (i == 0) {
					imageViewList[i].setImageResource(R.drawable.image_default);
				} else {
					imageViewList[i].setVisibility(View.GONE);
				}

			}
			
		}
	}

}
