/*
 * Splash screen. It tints the status bar, starts the location and version services, and loads the
 * stored user and banner URL into the application's user cache. After 3000 ms, a logged-in user
 * goes to the home screen for their type. If a "sys" code came from TaskActivity, a two-screen
 * back stack is built instead. With no user, the stored "version" int is compared with the current
 * app version: a match opens HomeActivity as a tourist, otherwise the guide is shown. The activity
 * finishes after routing.
 */
package com.zendatia.bond.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.R;
import com.zendatia.bond.activity.home.HomeActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.SmartInvitationListActivity;
import com.zendatia.bond.activity.home.teacher.TeacherHomeActivity;
import com.zendatia.bond.activity.home.teacher.TeacherMyInvitationActivity;
import com.zendatia.bond.base.BaseActivity;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.service.LocationService;
import com.zendatia.bond.service.VersionService;
import com.zendatia.bond.utils.SystemBarTintManager;
import com.zendatia.bond.utils.Utils;

/**
 * 起始页
 */
@SuppressWarnings("unused")
public class WecomeActivity extends BaseActivity {
	
	private UserBean userBean;
	private int sys;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar tinting is applied only on KitKat (API 19) and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.white);
		}
		startService(new Intent(this, LocationService.class));
		startService(new Intent(this,VersionService.class));
		setContentView(R.layout.wecome_layout);
		// Same "user_id" key that BondApplication.getUser_2 reads.
		String id = BondApplication.getInstance().sp.getString("user_id", null);
		if (id != null){
			// queryUser may return null, in which case setUser below stores null.
			userBean = BondApplication.getInstance().getSqLiteManger().queryUser(id);
			if (userBean != null) {
				// The banner URL depends on the user's type and is attached only when the query
				// finds one.
				String url = BondApplication.getInstance().getSqLiteManger().queryBanUrl(userBean.getUserType());
				if (url != null) {
					userBean.setBanners(url);
				}
			}
			BondApplication.getInstance().setUser(userBean);
		}else {
			BondApplication.getInstance().setUser(null);
		}
		//消息推送
		if (getIntent().getExtras()!= null) {
			sys = getIntent().getIntExtra("sys", 0);
		}
		
		
		// Runs on the main thread 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			
			@SuppressLint("NewApi")
			@Override
			public void run() {
				if(userBean!=null){
					if (sys != 0) {
						switch (sys) {
						case TaskActivity.ACTIVITY_STUDENT_APPLY:
							// Only type "2" users get this stack. Any other type starts nothing
							// here but still finishes at the end.
							if (userBean.getUserType().equals("2")) {
								Intent[] intent_2 = {
										new Intent(WecomeActivity.this,
												TeacherHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
										new Intent(WecomeActivity.this,
												TeacherMyInvitationActivity.class)
								};
								// startActivities shows the last intent and places the earlier one
								// beneath it, so back from the invitation list returns to the home
								// screen.
								startActivities(intent_2);
							}
							break;
						case TaskActivity.ACTIVITY_TEACHER_ORDER:
							// Type "1" gets the student home plus MyInvitationActivity. Every
							// other type gets the teacher pair.
							if (userBean.getUserType().equals("1")) {
								
								Intent[] intent = {
										new Intent(WecomeActivity.this,
												HomeActivity.class).putExtra("loginType", HomeActivity.LOGIN_STUDENT).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
										new Intent(WecomeActivity.this,
												MyInvitationActivity.class)
								};
								startActivities(intent);
							} else {
								Intent[] intent_2 = {
										new Intent(WecomeActivity.this,
												TeacherHomeActivity.class).setFlags(
														Intent.FLAG_ACTIVITY_CLEAR_TOP),
										new Intent(WecomeActivity.this,
												TeacherMyInvitationActivity.class)
								};
								startActivities(intent_2);
							}
							break;
						case TaskActivity.ACTION_HAVE_TEACHER_GET_SMARTBOOK:
							// Only type "1" users are routed. Other types start nothing.
							if (userBean.getUserType().equals("1")) {
								Intent[] intent_3 = {
										new Intent(WecomeActivity.this,
												HomeActivity.class).putExtra("loginType", HomeActivity.LOGIN_STUDENT).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
										new Intent(WecomeActivity.this,
												SmartInvitationListActivity.class)
								};
								startActivities(intent_3);
							}
							break;
						}
					} else {
						// With no push code, type "1" opens the student home and any other type
						// opens the teacher home.
						if (userBean.getUserType().equals("1")) {
							Intent intent=new Intent(WecomeActivity.this, HomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("loginType", HomeActivity.LOGIN_STUDENT);
							startActivity(intent);
						}else{
							startActivity(new Intent(WecomeActivity.this, TeacherHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}
					}
				}else{
					
					// -1 means no version was ever stored. For example, stored 3 and current 4
					// shows the guide and saves 4, so the next launch without a user goes straight
					// to the tourist home.
					int storedVersion=BondApplication.getInstance().sp.getInt("version", -1);
					int currentVersion=Utils.getVersion(getApplicationContext());
					
					if (storedVersion==currentVersion) {
						Intent intent = new Intent(WecomeActivity.this,
								HomeActivity.class);
						intent.putExtra("loginType", HomeActivity.LOGIN_TOURISTS);
						startActivity(intent);
					}else{
						BondApplication.getInstance().sp.edit().putInt("version", currentVersion).commit();
						startActivity(new Intent(WecomeActivity.this,NavigationActivity.class));
					}
				}
				// Reached in every branch, even when no activity was started.
				WecomeActivity.this.finish();
			}
		}, 3000);
		
	}

	@Override
	protected void initUi() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass handler.
		return false;
	}

}
