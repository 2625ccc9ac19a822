/*
 * Turns a notification code, passed as the int extra "sys", into a screen. With no logged-in user
 * nothing happens; otherwise each known code opens one activity. When the app is in the
 * foreground, the matching list screen is opened directly. When it is not, TaskActivity is opened
 * with its own "sys" code so it can decide what to show. Work runs on the IntentService worker
 * thread, one intent at a time.
 */
package com.zendatia.bond.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.zendatia.bond.BondApplication;
import com.zendatia.bond.activity.TaskActivity;
import com.zendatia.bond.activity.home.MyMsgActivity;
import com.zendatia.bond.activity.home.student.MyInvitationActivity;
import com.zendatia.bond.activity.home.student.SmartInvitationListActivity;
import com.zendatia.bond.activity.home.teacher.TeacherMyInvitationActivity;
import com.zendatia.bond.utils.Utils;

public class TaskService extends IntentService{
	private String TAG = TaskService.class.getSimpleName();
	//系统消息
	public static final int ACTIVITY_SYS_MSG = 1;
	//老师订单
	public static final int ACTIVITY_TEACHER_ORDER = 17;
	//学生报名老师
	public static final int ACTIVITY_STUDENT_APPLY = 34;
	//智能找老师 老师接单
	public static final int ACTION_HAVE_TEACHER_GET_SMARTBOOK = 51;
	
	/**
	 * The name is given to the worker thread that IntentService creates.
	 */
	public TaskService() {
		super("TaskService");
	}

	@SuppressLint("NewApi") 
	@Override
	protected void onHandleIntent(Intent intent){
		Boolean isRuningForeground;
		Intent activityIntent;
		// A missing extra gives 0, which matches no case, so the switch does nothing.
		int msg = intent.getIntExtra("sys", 0);
		if (null == BondApplication.getInstance().getUser_2()) {
			return;
		}
		switch (msg) {
		case ACTIVITY_SYS_MSG:
			// FLAG_ACTIVITY_NEW_TASK is set on every intent here because a service is not an
			// activity context and cannot start an activity without it.
			isRuningForeground = Utils.isRunningForeground(getApplicationContext());
			if (isRuningForeground) {
				//读我的消息，第一个界面
				activityIntent = new Intent(this, MyMsgActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);
			}else{
				//读系统消息
				activityIntent = new Intent(this,TaskActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Code 1 is forwarded to TaskActivity as 17, not as 1.
				activityIntent.putExtra("sys", ACTIVITY_TEACHER_ORDER);//老师订单
				startActivity(activityIntent);
			}
			break;
		case ACTIVITY_TEACHER_ORDER:
			isRuningForeground = Utils.isRunningForeground(getApplicationContext());
			if (isRuningForeground) {
				// User type "1" gets the student invitation list; any other value gets the teacher
				// list.
				if (BondApplication.getInstance().getUser_2().getUserType().equals("1")) {
					//学生
					activityIntent = new Intent(this, MyInvitationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(activityIntent);
				}else{
					//老师
					activityIntent = new Intent(this, TeacherMyInvitationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(activityIntent);
				}
			}else{
				activityIntent = new Intent(this,TaskActivity.class);
				// Code 17 is forwarded as 51, while code 34 below is forwarded unchanged.
				activityIntent.putExtra("sys", ACTION_HAVE_TEACHER_GET_SMARTBOOK);//老师接单
				//有老师单抢了
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);
			}
			break;
		case ACTIVITY_STUDENT_APPLY:
			isRuningForeground = Utils.isRunningForeground(getApplicationContext());
			if (isRuningForeground) {
				activityIntent = new Intent(this, TeacherMyInvitationActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);
			}else{
				activityIntent = new Intent(this,TaskActivity.class);
				activityIntent.putExtra("sys", ACTIVITY_STUDENT_APPLY);//学生报名老师
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);
			}
			break;
		case ACTION_HAVE_TEACHER_GET_SMARTBOOK:
			isRuningForeground = Utils.isRunningForeground(getApplicationContext());
			if (isRuningForeground) {
				activityIntent = new Intent(this, SmartInvitationListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);
			}else{
				activityIntent = new Intent(this,TaskActivity.class);
				// Here the forwarded code is TaskActivity's own constant rather than this class's
				// 51.
				activityIntent.putExtra("sys", TaskActivity.ACTION_HAVE_TEACHER_GET_SMARTBOOK);//智能找老师
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);
			}
			break;
		}
	}
}
