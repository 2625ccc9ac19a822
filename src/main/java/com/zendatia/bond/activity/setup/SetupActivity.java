/*
 * Settings screen for the signed-in user, where every row and both popups report taps to one
 * shared click listener. On creation it posts a version-compare request and shows a cached update
 * flag. onAfterUIRun then stores the server's flag and download URL and toggles the update badge.
 * The popType field records which confirmation popup is open, so its single confirm button either
 * logs out (type 2) or starts an APK download. Share choices go through showShare, and the share
 * SDK callback posts to shareHander, which shows the result toast.
 */
package com.zendatia.bond.activity.setup;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.chat.EMChatManager;
import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.login.ModifyPasswordActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.ResultBean;
import com.zendatia.bond.utils.JsonUtils;
import com.zendatia.bond.utils.UpdateManager;
import com.zendatia.bond.utils.Utils;
import com.zendatia.bond.view.base.SharePopupWindow;
import com.zendatia.bond.view.base.VersionUpdatePopWindow;
import com.windwolf.common.utils.ToastUtils;
import com.windwolf.exchange.ExchangeBean;

import java.util.HashMap;

public class SetupActivity extends BaseActivity {

	private TextView back_text, mobile_txt, notice_count_txt,version_number_txt;
	private RelativeLayout bing_mobile_rl, modification_psw_rl, version_number_rl, about_rl, complaints_suggestions_rl,share_rl,
			cancellation_rl;
	/**
	 * One listener instance serves the layout rows and is also handed to both popups, so their
	 * buttons arrive in the same onClick switch.
	 */
	private mOnClickListener onClickListener = new mOnClickListener();
	private VersionUpdatePopWindow versionUpdatePopWindow;
	/**
	 * is_need_update starts from the cached preference and is replaced by the server's value once
	 * the compare reply arrives; "0" means no update.
	 */
	private String versionName,apkUrl,is_need_update;
	private SharePopupWindow sharePopupWindow;
	/**
	 * Stays 0 until a popup is opened; the version row sets 3 and the logout row sets 2, and the
	 * update_btn branch reads it to choose its action.
	 */
	private int popType=0;

	@Override
	protected void initUi() {
		setContentView(R.layout.setup_layout);
		back_text = (TextView) findViewById(R.id.back_text);
		mobile_txt = (TextView) findViewById(R.id.moblie_txt);
		notice_count_txt = (TextView) findViewById(R.id.notice_count_txt);
		version_number_txt = (TextView) findViewById(R.id.version_number_txt);
		bing_mobile_rl = (RelativeLayout) findViewById(R.id.bing_mobile_rl);
		modification_psw_rl = (RelativeLayout) findViewById(R.id.modification_psw_rl);
		version_number_rl = (RelativeLayout) findViewById(R.id.version_number_rl);
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);
		complaints_suggestions_rl = (RelativeLayout) findViewById(R.id.complaints_suggestions_rl);
		share_rl = (RelativeLayout) findViewById(R.id.share_rl);
		cancellation_rl = (RelativeLayout) findViewById(R.id.cancellation_rl);

		back_text.setOnClickListener(onClickListener);
		bing_mobile_rl.setOnClickListener(onClickListener);
		modification_psw_rl.setOnClickListener(onClickListener);
		version_number_rl.setOnClickListener(onClickListener);
		about_rl.setOnClickListener(onClickListener);
		complaints_suggestions_rl.setOnClickListener(onClickListener);
		share_rl.setOnClickListener(onClickListener);
		cancellation_rl.setOnClickListener(onClickListener);
		
		// Sends the request asynchronously; the badge may change later when onAfterUIRun handles
		// the reply.
		compareVersion();
		// getVersionCode fills versionName as a side effect, which the label below needs; if it
		// throws, versionName stays null and string concatenation shows "Vnull".
		try {
			version=getVersionCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		version_number_txt.setText("V"+versionName);

		// Shows the last cached flag at once; the default "0" hides the badge until the server
		// answers.
		is_need_update = BondApplication.getInstance().sp.getString("is_need_update", "0");
		if(is_need_update.equals("0")){
			notice_count_txt.setVisibility(View.GONE);
		}else{
			notice_count_txt.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The phone number is read again on every resume rather than once in initUi, so it follows
		// the current user object each time the screen comes back.
		mobile_txt.setText(BondApplication.getInstance().getUser_2().getPhone());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the references are cleared here; the popups themselves are not dismissed.
		if (versionUpdatePopWindow != null)
			versionUpdatePopWindow = null;
		if (sharePopupWindow != null)
			sharePopupWindow = null;

	}

	// 获取版本号
	private int getVersionCode() throws Exception {
		// Flags 0 asks for basic package info; the int code returned is widened into the double
		// field version by the caller.
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		versionName = packInfo.versionName;
		return packInfo.versionCode;
	}

	private String ACTION_COMPARE_VERSION = "ACTION_COMPARE_VERSION";
	private double version = 0;

	private void compareVersion() {

		// Body is a one-key JSON object {"version": ...}; the action tag lets onAfterUIRun tell
		// this reply apart from the logout reply.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", "" + Utils.getVersion(getApplicationContext()));
		String json = JsonUtils.mapToJson(map);
		httpPost("https://yueke.example/settingAppController.do?compareVersion", ACTION_COMPARE_VERSION, json);
	}


	private String LOGINOUT = "LOGINOUT";
	@Override
	public void onAfterUIRun(ExchangeBean bean) {
		// The loading dialog is dismissed first for every reply; a null body is treated as a
		// network failure and only toasted.
		dissmissDialog();
		if (bean.getCallBackContent() != null) {
			Log.d("test", bean.getCallBackContent());
			if (bean.getAction().equals(ACTION_COMPARE_VERSION)) {
				// Only the three named keys are pulled from the response into the result map.
				ResultBean result = JsonUtils.jsonToMap(bean.getCallBackContent(), "apk_id", "apk_url","is_need_update");
				if (result.isSuccess()) {
					apkUrl = result.getMap().get("apk_url");
					is_need_update = result.getMap().get("is_need_update");
					// Any value other than "0", for example "1", shows the badge.
					if(is_need_update.equals("0")){
						notice_count_txt.setVisibility(View.GONE);
					}else{
						notice_count_txt.setVisibility(View.VISIBLE);
					}
				} else {
					showToast(result.getMsg());
				}
			} else if (bean.getAction().equals(LOGINOUT)) {

			}
		} else {
			showToast("网络不给力,请检查网络后重试");
		}
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_text:
				finish();
				break;

			// Confirm button inside VersionUpdatePopWindow; the same button serves both popups,
			// and popType decides what it does.
			case R.id.update_btn: // 弹窗按钮
				versionUpdatePopWindow.dismiss();
				// Logout order: the server request is posted with the loading dialog suppressed,
				// other screens get a finish broadcast, the stored user and push alias are
				// cleared, and the chat session is closed. Home is opened only after that.
				if(popType==2){//注销
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("token", BondApplication.getInstance().getUser_2().getToken());
					map.put("user_id", BondApplication.getInstance().getUser_2().getId());
					map.put("user_type", BondApplication.getInstance().getUser_2().getUserType());
					String json = JsonUtils.mapToJson(map);
					setDialogIsShow(false);
					httpPost("https://yueke.example/settingAppController.do?logout", LOGINOUT, json);
					sendBroadcast(new Intent(ACTION_FINISH_ALL_ACTIVITY));

					BondApplication.getInstance().setUser(null);
					BondApplication.getInstance().sp.edit().putString("user_id", null).commit();

					//极光推送，消除Alias
					BondApplication.getInstance().sp.edit().putString("Alias",null).commit();
					BondApplication.getInstance().removeJpushAlias();

					// The Home screen is started 100 ms later in tourist mode with CLEAR_TOP, so
					// the chat logout just below runs before this screen finishes.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(SetupActivity.this, HomeActivity.class);
							intent.putExtra("loginType", HomeActivity.LOGIN_TOURISTS);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}, 100);

					EMChatManager.getInstance().logout();
				}else{
				//更新版本
					String path = BondApplication.getInstance().sp.getString("apk_url", null);
					// The download path comes from the "apk_url" preference rather than the apkUrl
					// field; when it is absent nothing happens and the popup simply closes.
					if (path != null) {
						UpdateManager updateManager = new UpdateManager(SetupActivity.this, versionName);
						updateManager.setDownloadurl("https://yueke.example/" + path);
						updateManager.checkUpdate(SetupActivity.this);
					}
				}
				break;
			case R.id.bing_mobile_rl:
				startActivity(new Intent(SetupActivity.this, BindMoblieActivity.class));
				break;
			case R.id.modification_psw_rl:// 修改密码
				startActivity(new Intent(SetupActivity.this, ModifyPasswordActivity.class));
				break;
			case R.id.version_number_rl: // 检查版本升级
				// The update popup opens only when the flag is exactly "1"; any other value shows
				// the "already the latest version" toast.
				popType = 3;
				if(is_need_update.equals("1")) {
				    versionUpdatePopWindow = new VersionUpdatePopWindow(SetupActivity.this, onClickListener,popType);
					versionUpdatePopWindow.showAtLocation(version_number_rl, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
				}else{
					ToastUtils.showTextToast(SetupActivity.this, "现在是最新版本");
				}
				break;
			case R.id.about_rl: // 关于
				startActivity(new Intent(SetupActivity.this, AboutActivity.class));
				break;
			case R.id.complaints_suggestions_rl: // 投诉与建议
				startActivity(new Intent(SetupActivity.this, ComplaintSuggestionsActivity.class));
				break;
			case R.id.share_rl: // 分享
				// A new share popup is built on each tap; its four platform items report back to
				// this listener.
				sharePopupWindow = new SharePopupWindow(SetupActivity.this, onClickListener);
				sharePopupWindow.showAtLocation(share_rl, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
				break;
			case R.id.cancellation_rl: // 注销
				popType=2;
				versionUpdatePopWindow = new VersionUpdatePopWindow(SetupActivity.this, onClickListener,popType);
				versionUpdatePopWindow.showAtLocation(version_number_rl, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
				break;
			
			case R.id.share_wechat_ll:
				// Each share item needs the popup to exist; the share starts first, then the popup
				// is dismissed.
				if (sharePopupWindow != null){
					showShare(true, Wechat.NAME, null);
				sharePopupWindow.dismiss();
				}
				break;
			case R.id.share_circlefriend_ll:
				if (sharePopupWindow != null){
					showShare(true, WechatMoments.NAME, null);
				sharePopupWindow.dismiss();
				}
				break;
			case R.id.share_weibo_ll:
				if (sharePopupWindow != null){
					showShare(true, SinaWeibo.NAME, null);
				sharePopupWindow.dismiss();
				}
				break;
			case R.id.share_qqcircle_ll:
				if (sharePopupWindow != null){
					showShare(true, QQ.NAME, null);
				sharePopupWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}

	}
	
	
	/**
	 * Created while the activity is being constructed, so it handles messages on the main thread;
	 * what 1 is success and 2 is failure.
	 */
	Handler shareHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtils.showTextToast(SetupActivity.this, "分享成功！");
				break;
			case 2:
				ToastUtils.showTextToast(SetupActivity.this, "分享失败！");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	

	/**
	 * Sina Weibo gets the link appended to the text and no title; every other platform gets title
	 * and text separately. The share image is decoded from a drawable and written to the picture
	 * directory on every call, then passed by file path.
	 */
	private void showShare(boolean silent, String platform, String picPath) {
		ShareSDK.initSDK(getApplicationContext());
		OnekeyShare oks = new OnekeyShare();

		if(platform.equals(SinaWeibo.NAME)){
			oks.setText(getResources().getString(R.string.shareText_content) +"http://yueke.example/dingding/");
		}else{
			oks.setTitle(getResources().getString(R.string.shareText));
			oks.setText(getResources().getString(R.string.shareText_content));
		}

		oks.setTitleUrl("http://yueke.example/dingding/");
		oks.setUrl("http://yueke.example/dingding/");

		String path = BondApplication.getInstance().getPicPath() + "/ic_share_long.png";
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_long);
		Utils.saveFile(b, path);

		oks.setImagePath(path);// 确保SDcard下面存在此张图片
		oks.setSilent(false);
		oks.setShareFromQQAuthSupport(false);
		if (platform != null) {
			// Setting one platform sends the share straight to that service instead of showing a
			// platform list.
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize(); 

		// 设置分享回调
		oks.setCallback(new OneKeyShareCallback());
		// 直接分享
		oks.show(getApplicationContext());
	}

	/** 分享回调类 */
	public class OneKeyShareCallback implements PlatformActionListener {

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Log.e("", "--------------------分享成功---------------" + plat.getName());
			// SDK callbacks may not run on the UI thread, so the toast goes through the handler
			// rather than being shown here.
			shareHander.sendEmptyMessage(1);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			shareHander.sendEmptyMessage(2);
			Log.e("", "--------------分享失败--------------" + plat.getName());
		}

		@Override
		public void onCancel(Platform plat, int action) {
			// A cancelled share is only logged; no message is posted, so the user sees no toast.
			Log.e("", "-----------取消分享--------------" + plat.getName());

		}
	}

}
