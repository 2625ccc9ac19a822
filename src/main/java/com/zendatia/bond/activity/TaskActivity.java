/*
 * Launched with an int extra "sys" (default 0), it maps that code to a start of WecomeActivity and
 * then finishes itself at once, leaving nothing on screen. For three codes it forwards the same
 * value as "sys", so the splash screen can route to the matching screen. Codes with no case,
 * including 0 and ACTIVIT_TEACHER_APPLY, start nothing and only finish.
 */
package com.zendatia.bond.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TaskActivity extends Activity {
	/**
	 * These values are compared against the "sys" extra here and in WecomeActivity's routing
	 * switch.
	 */
	public static final int ACTIVITY_SYS_MSG = 17;// 系统
	public static final int ACTIVITY_STUDENT_APPLY = 34;// 家长端申请详情
	public static final int ACTIVITY_TEACHER_ORDER = 51;// 教师端接到订单的推送
	public static final int ACTION_HAVE_TEACHER_GET_SMARTBOOK = 68;// 家长端根据老师选择推送--已被接单
	public static final int ACTIVIT_TEACHER_APPLY=35;//老师端已接受申请

	private String TAG = TaskActivity.class.getSimpleName();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int msg = getIntent().getIntExtra("sys", 0);
		switch (msg) {
		case ACTIVITY_SYS_MSG:// 系统
			// No "sys" extra is put on this intent, so WecomeActivity reads 0 and takes its
			// ordinary start path.
			Intent intent=new Intent(TaskActivity.this, WecomeActivity.class);
			intent.putExtra("", "");
			intent.putExtra("", "");
			startActivity(intent);
			break;
		case ACTIVITY_STUDENT_APPLY://家长申请详情
			Intent intentstudent = new Intent(TaskActivity.this,
					WecomeActivity.class);
			intentstudent.putExtra("sys", ACTIVITY_STUDENT_APPLY);
			startActivity(intentstudent);
			break;
		case ACTIVITY_TEACHER_ORDER:	//老师端接到订单
			Intent intentorder = new Intent(TaskActivity.this,
					WecomeActivity.class);
			intentorder.putExtra("sys", ACTIVITY_TEACHER_ORDER);
			startActivity(intentorder);
			break;
		case ACTION_HAVE_TEACHER_GET_SMARTBOOK:
			Intent intentgetsmartbook = new Intent(TaskActivity.this,
					WecomeActivity.class);
			intentgetsmartbook.putExtra("sys",
					ACTION_HAVE_TEACHER_GET_SMARTBOOK);
			startActivity(intentgetsmartbook);
			break;
		}
		// Runs after every branch, including unmatched codes.
		finish();

	}

}
